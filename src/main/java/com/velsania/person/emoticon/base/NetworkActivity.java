/*
 * Middle layer between TitleBaseActivity and list screens. It supplies activity_net_work_base as
 * the title page's content, inflates the subclass's getSubLayoutId into it, and switches between
 * that content and a StateLayout showing loading, empty or error. Clicks on the error and empty
 * states go to subclass hooks. Every show method returns early once the activity is finishing.
 */
package com.velsania.person.emoticon.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.velsania.person.emoticon.R;
import com.velsania.person.weight.StateLayout;

/**
 * 网络请求页面的基类Activity
 */

public abstract class NetworkActivity extends TitleBaseActivity {

    private ViewStub contentStub;//填充的布局
    private StateLayout stateLayout;//状态布局
    private View contentView;//填充后view的根布局

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_net_work_base;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View rootView) {

        int subContentLayoutId = getSubLayoutId();
        // Subclasses must return a positive layout id; anything else throws a RuntimeException
        // during creation.
        if (subContentLayoutId > 0) {
            contentStub = (ViewStub) findViewById(R.id.stub_content);
            contentStub.setLayoutResource(subContentLayoutId);
            contentView = contentStub.inflate();
        } else {
            throw new RuntimeException("network base activity has none valid sub content layout");
        }

        //设置网络布局
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        stateLayout.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorClick();
            }
        });

        //设置点击空布局的点击
        stateLayout.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyClick();
            }
        });
    }

    /**
     * 显示网络异常
     */
    protected void showNetworkError() {
        // Uses the same error state as a load failure and differs only in text, so both are
        // retried through onErrorClick.
        showError(getString(R.string.net_work_error));
    }

    public void showContent() {
        // A finishing screen skips state changes, so a result that arrives while the activity
        // closes changes nothing.
        if (isFinishing()) {
            return;
        }
        if (stateLayout != null) {
            stateLayout.hideStates();
        }
        // After inflation, a ViewStub forwards setVisibility to the inflated view, so this toggles
        // the same view as contentView in the other show methods.
        contentStub.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
        contentStub.setVisibility(View.GONE);
    }

    protected void showEmpty(String message) {
        if (isFinishing()) {
            return;
        }
        if (stateLayout != null) {
            // A null or empty message falls back to load_empty.
            stateLayout.showEmpty(TextUtils.isEmpty(message) ? getString(R.string.load_empty) : message);
        }
        contentView.setVisibility(View.GONE);
    }

    public void showLoadFail() {
        showError(getString(R.string.load_fail));
    }

    protected void showError(String errorMsg) {
        if (isFinishing()) {
            return;
        }
        if (stateLayout != null) {
            stateLayout.showError(errorMsg);
        }
        contentView.setVisibility(View.GONE);
    }

    //###########内部方法

    protected abstract void onEmptyClick();

    protected abstract void onErrorClick();

    protected abstract int getSubLayoutId();


}
