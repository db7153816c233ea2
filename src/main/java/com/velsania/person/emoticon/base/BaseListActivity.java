/*
 * Pull-to-refresh list screen built on NetworkActivity. It wires a RecyclerView and SpringView
 * from the sub layout, asks subclasses for the adapter, layout manager, header and footer choice
 * and ListPresenter, then requests the first page. The presenter calls back showList, appendList
 * or showError; these fill the adapter, switch the state layout and always end the spring's
 * refresh or load animation. Pull down restarts from the first page and pull up asks for the next
 * one. Each network-dependent entry point checks reachability first.
 */
package com.velsania.person.emoticon.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.weight.MeituanFooterView;
import com.velsania.person.weight.MeituanHeaderView;
import com.liaoinstan.springview.widget.SpringView;
import com.cyvolio.library.network.NetworkHelper;

import java.util.List;

/**
 * 列表网络请求的基类
 */

public abstract class BaseListActivity extends NetworkActivity implements ListContract.ListContractView {

    protected SpringView springView;
    protected EmoticonAdapter<AdapterItem> adapter;
    private RecyclerView recyclerView;
    private ListPresenter presenter;

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View rootView) {
        // super inflates getSubLayoutId into the page and wires the state layout, so it must run
        // before the views are looked up. loadData must come last because it needs the presenter
        // that initList creates.
        super.onContentCreated(savedInstanceState, rootView);
        setStatusBarTransparent();
        initViews();
        initList();
        loadData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        springView = (SpringView) findViewById(R.id.spring_view);
    }

    private void initList() {
        // The adapter is created before the presenter, so it already exists when list callbacks
        // arrive.
        adapter = createAdapter();

        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //下拉刷新的设置
        springView.setType(SpringView.Type.FOLLOW);
        boolean hasHeader = hasHeader();
        if (hasHeader) {
            springView.setHeader(new MeituanHeaderView(this));
        }
        boolean hasFooter = hasFooter();
        if (hasFooter) {
            springView.setFooter(new MeituanFooterView(this));
        }

        //判断是否刷新
        if (hasHeader || hasFooter) {
            // With neither header nor footer no listener is set, so the list has no pull gestures.
            springView.setListener(new SpringView.OnFreshListener() {
                //下拉刷新
                @Override
                public void onRefresh() {
                    refresh();
                }

                //上拉加载更多
                @Override
                public void onLoadmore() {
                    // Offline, no request goes out, but the load-more animation is still ended so
                    // the footer doesn't stay open.
                    if (NetworkHelper.getInstance().isReachable()) {
                        presenter.loadMore();
                    } else {
                        springView.onFinishFreshAndLoad();
                    }
                }
            });
        }

        // A ListPresenter constructor also calls setPresenter with itself, so the field ends up
        // set either way. refresh, load more and loadData all need it.
        presenter = createPresenter();
    }

    /**
     * Without network no request is made, but springView.onFinishFreshAndLoad() is still called.
     */
    public void refresh() {
        if (NetworkHelper.getInstance().isReachable()) {
            presenter.start();
        } else {
            springView.onFinishFreshAndLoad();
        }
    }

    @Override
    public void setPresenter(ListPresenter presenter) {
        // Rejects null with a RuntimeException, so the presenter is never cleared through this
        // method.
        if (presenter == null) {
            throw new RuntimeException("set presenter exception");
        }
        this.presenter = presenter;
    }

    /**
     * Offline, this shows the network-error state and sends no request. Online, start runs before
     * showLoading. Results are delivered through the main-thread scheduler, so they arrive after
     * this method returns and showLoading can't overwrite them.
     */
    public void loadData() {
        if (!NetworkHelper.getInstance().isReachable()) {
            showNetworkError();
        } else {
            presenter.start();
            showLoading();
        }
    }

    @Override
    public void showError() {
        // Keeps already-loaded rows visible after a failed refresh. The failure page appears only
        // when the list is empty.
        springView.onFinishFreshAndLoad();
        if (adapter.getItems().isEmpty()) {
            showLoadFail();
        }
    }

    @Override
    public void showList(List<AdapterItem> items) {
        // On an empty result the adapter keeps its old rows, because setItems ignores empty lists;
        // only the state layout changes.
        if (items == null || items.isEmpty()) {
            showEmpty(getEmptyMessage());
        } else {
            showContent();
            adapter.setItems(items);
        }
        springView.onFinishFreshAndLoad();
    }

    /**
     * Null makes showEmpty fall back to the load_empty string.
     */
    protected String getEmptyMessage() {
        return null;
    }

    @Override
    public void appendList(List<AdapterItem> items) {
        // A null or empty page adds nothing, because the parse methods return null when there is
        // no data. The animation is still finished.
        adapter.addItems(items);
        springView.onFinishFreshAndLoad();
    }

    @Override
    protected void onEmptyClick() {
        loadData();
    }

    @Override
    protected void onErrorClick() {
        // Both retry paths reload from scratch through loadData.
        onEmptyClick();
    }

    @Override
    protected int getSubLayoutId() {
        return R.layout.fragment_main;
    }

    //###########内部方法

    protected abstract ListPresenter createPresenter();

    protected abstract boolean hasHeader();

    protected abstract boolean hasFooter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract EmoticonAdapter<AdapterItem> createAdapter();
}
