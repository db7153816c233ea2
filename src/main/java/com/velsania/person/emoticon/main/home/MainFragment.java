/*
 * Shows the home screen as a three-column grid of banner, title bar, pack headers, emoticons and
 * tips, fed by MainPresenter. initView builds the adapter and grid, wires pull-to-refresh, and
 * creates the presenter before the first loadData. The presenter answers through showEmoticons or
 * showError. onResume and onPause reach the banner holder through the adapter to control its
 * autoplay, and onDestroy releases the presenter.
 */
package com.velsania.person.emoticon.main.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.base.NetWorkFragment;
import com.velsania.person.emoticon.base.StateCallback;
import com.velsania.person.emoticon.main.MainContract.MainPresenterBase;
import com.velsania.person.emoticon.main.MainContract.MainView;
import com.velsania.person.emoticon.main.MainPresenter;
import com.velsania.person.weight.MeituanHeaderView;
import com.liaoinstan.springview.widget.SpringView;

import java.util.List;

/**
 * 主页
 */
public class MainFragment extends NetWorkFragment implements MainView {

    private RecyclerView recyclerView;
    /**
     * Assigned in initView. setPresenter may also replace it, and it rejects null.
     */
    private MainPresenterBase presenter;
    private EmotionAdapter adapter;
    private SpringView      springView;


    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        springView = (SpringView) view.findViewById(R.id.spring_view);
    }

    @Override
    protected void onEmptyRetry() {
        loadData();
    }

    @Override
    protected void initView() {
        Context context = this.context;
        adapter = new EmotionAdapter(context);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // For example, an emoticon cell gets span 1, so three sit side by side. A banner,
                // title bar, pack header or tips row gets span 3 and fills the row.
                int spanSize = 3;
                switch (type) {
                    case R.layout.item_holder_emotion:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        springView.setHeader(new MeituanHeaderView(getContext()));
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls the presenter directly, skipping the network check and
                // progress view that loadData adds.
                presenter.start();
            }

            @Override
            public void onLoadmore() {

            }
        });
        // The presenter must exist before loadData runs, since loadData calls presenter.start.
        presenter = new MainPresenter(context, MainFragment.this);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            // Each return to the screen scrolls the list back to the top.
            recyclerView.scrollToPosition(0);
        }
        // Null until the banner row has been bound; in that case nothing is resumed.
        StateCallback bannerCallback = adapter.getBannerCallback();
        if (bannerCallback != null) {
            bannerCallback.onHide();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        StateCallback bannerCallback = adapter.getBannerCallback();
        if (bannerCallback != null) {
            // onShow pauses the pager's autoplay while the fragment is not in front.
            bannerCallback.onShow();
        }
    }

    @Override
    protected boolean hasTitleState() {
        return true;
    }

    private void loadData() {
        // Nothing is requested unless checkNetwork passes.
        if (checkNetwork()) {
            showProgress();
            presenter.start();
        }
    }

    @Override
    protected void onErrorRetry() {
        loadData();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_main;
    }

    @Override
    public void showEmoticons(List<AdapterItem> list) {
        // Ends the refresh animation, whether the load came from a pull or from loadData.
        springView.onFinishFreshAndLoad();
        showContent();
        adapter.setItems(list);
    }

    @Override
    public void showError() {
        springView.onFinishFreshAndLoad();
        // A failed load keeps the current list on screen. The failure view only appears when there
        // is nothing to show.
        if (adapter.getItems().isEmpty()) {
            showLoadFail();
        }
    }

    @Override
    public void setPresenter(MainPresenterBase presenter) {
        if (presenter == null) {
            throw new RuntimeException("set presenter exception");
        }
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }


}
