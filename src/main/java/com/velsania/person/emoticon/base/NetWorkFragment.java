/*
 * Hosts a subclass's content layout inside a shared root that also holds a state layout for
 * loading, error and empty states. onCreateView inflates the root only once, with an optional
 * theme; bindViews then inflates the subclass content into a ViewStub and wires the retry clicks,
 * and initView runs last. Later calls return the cached rootView after detaching it from its old
 * parent. showProgress, showLoadFail and showContent switch between the content and the state
 * views. Retries and showProgress first check reachability, and if the network is down they show
 * the network error instead.
 */
package com.velsania.person.emoticon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.velsania.person.emoticon.R;
import com.velsania.person.util.TitleStateUtils;
import com.velsania.person.weight.StateLayout;
import com.cyvolio.library.log.Logger;
import com.cyvolio.library.network.NetworkHelper;

public abstract class NetWorkFragment extends BaseFragment {

    /**
     * Kept across view recreations so the inflated layout and bound views are reused; it is built
     * only on the first onCreateView.
     */
    protected View rootView;
    private View stateBgView;
    private TextView titleView;
    private StateLayout stateLayout;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached before being returned
        // for the new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // A positive theme id wraps the inflater so the root and the stub content use that
            // theme; the default 0 keeps the host's inflater.
            if (getThemeResId() > 0) {
                rootView = createContentView(inflater.cloneInContext(new ContextThemeWrapper(getActivity(), getThemeResId())), container);
            } else {
                rootView = createContentView(inflater, container);
            }
            bindViews(rootView);
            initView();
        }
        return rootView;
    }

    protected int getThemeResId() {
        return 0;
    }

    protected void initView() {

    }

    /**
     * Must be a positive layout id; bindViews throws a RuntimeException otherwise.
     */
    protected abstract int getContentLayoutRes();

    protected boolean hasTitleState() {
        return false;
    }

    /**
     * Runs only when hasTitleState is true, after both title views are found, and starts with the
     * loading title shown.
     */
    private void setupTitleState() {
        TitleStateUtils.init(this.stateBgView, this.titleView, this.context.getApplicationContext());
        setLoadingVisible(true);
    }

    /**
     * Only valid when hasTitleState is true, since the two views are bound only in that case.
     */
    public void setLoadingVisible(boolean visible) {
        this.stateBgView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void bindViews(View view) {
        if (hasTitleState()) {
            this.stateBgView = view.findViewById(R.id.state_bg_view);
            this.titleView = (TextView) view.findViewById(R.id.tv_main_title);
            this.setupTitleState();
        }
        // setLayoutResource has to come before inflate, which replaces the stub with the content
        // view kept in contentView.
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.stub_content);
        int contentViewRes = getContentLayoutRes();
        if (contentViewRes > 0) {
            viewStub.setLayoutResource(contentViewRes);
        } else {
            throw new RuntimeException("network base fragment has none valid sub content layout");
        }
        contentView = viewStub.inflate();

        stateLayout = (StateLayout) view.findViewById(R.id.state_layout);

        // Both retry hooks run only when the network is reachable; otherwise checkNetwork has
        // already switched to the network error state.
        stateLayout.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    onErrorRetry();
                }
            }
        });

        stateLayout.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    onEmptyRetry();
                }
            }
        });
    }

    /**
     * Showing the error here means callers only act on a true result and need not report the
     * failure themselves.
     */
    protected boolean checkNetwork() {
        boolean reachable = NetworkHelper.getInstance().isReachable();
        if (!reachable) showError(getString(R.string.net_work_error));
        return reachable;
    }

    /**
     * Nothing changes while the fragment is being removed; with no network the error state
     * replaces the loading state.
     */
    public void showProgress() {
        if (checkNetwork() && !isRemoving()) {
            contentView.setVisibility(View.GONE);
            if (stateLayout != null)
                stateLayout.showLoading();
            Logger.log("NetWorkFragment", "showProgress");
        }
    }

    public void showLoadFail() {
        showError(getString(R.string.load_fail));
    }

    private void showError(String hint) {
        if (!isRemoving()) {
            contentView.setVisibility(View.GONE);
            if (stateLayout != null)
                stateLayout.showError(hint);
        }
    }

    public void showContent() {
        // The title loading bar is hidden even while the fragment is being removed.
        if (hasTitleState()) {
            this.setLoadingVisible(false);
        }
        if (!isRemoving()) {
            contentView.setVisibility(View.VISIBLE);
            if (stateLayout != null)
                stateLayout.hideStates();
        }
    }

    protected abstract void onErrorRetry();

    protected abstract void onEmptyRetry();

    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return getRootLayoutRes() != 0 ? inflater.inflate(getRootLayoutRes(), container, false) : null;
    }

    protected int getRootLayoutRes() {
        return R.layout.net_work_base;
    }
}
