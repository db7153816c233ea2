/*
 * A FrameLayout that overlays centered loading, empty and error views on its content. The layout
 * for each can be set in XML, with defaults. The loading view is inflated and added in the
 * constructor, so the layout starts out showing it. The empty and error views sit in ViewStubs and
 * are inflated on first use. Each show method hides the other two, reveals its own and sets
 * optional text. Children declared in XML are added after these views, so they come later in
 * drawing order.
 */
package com.velsania.person.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velsania.person.emoticon.R;

/**
 * 可扩展的状态布局，实现了加载中，加载失败，空布局的功能
 */

public class StateLayout extends FrameLayout {

    private ViewStub errorStub;
    private View errorView;
    private TextView loadingDesc;
    private ViewStub emptyStub;
    private View loadingView;
    private View emptyView;

    private View.OnClickListener errorClickListener;
    private View.OnClickListener emptyClickListener;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 根据自定义属性设置各种状态标识的布局
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // One centered, wrap-content params object is shared by all three state views.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // defStyleAttr is not passed on; only attributes set directly on the tag are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateLayout, 0, 0);
        // When an attribute is absent, the matching built-in layout is used.
        int emptyResId = typedArray.getResourceId(R.styleable.StateLayout_emptyLayout, R.layout.layout_empty);
        int errorResId = typedArray.getResourceId(R.styleable.StateLayout_errorLayout, R.layout.layout_error);
        int loadingResId = typedArray.getResourceId(R.styleable.StateLayout_loadingLayout, R.layout.layout_loading);
        loadingView = View.inflate(context, loadingResId, null);
        // A custom loading layout must contain a TextView with id loading_desc. Empty and error
        // layouts likewise need empty_desc and error_desc.
        loadingDesc = (TextView) loadingView.findViewById(R.id.loading_desc);
        addView(loadingView, params);
        emptyStub = createStub(context, params, emptyResId);
        errorStub = createStub(context, params, errorResId);
        typedArray.recycle();
    }

    /**
     * 新建 ViewStub
     */
    private ViewStub createStub(Context context, FrameLayout.LayoutParams params, int layoutId) {
        ViewStub viewStub = new ViewStub(context);
        viewStub.setLayoutParams(params);
        viewStub.setLayoutResource(layoutId);
        // The stub holds the slot; on inflate, the inflated view takes the stub's place and
        // params.
        addView(viewStub, params);
        return viewStub;
    }

    /**
     * 展示加载中视图
     * @param desc 要显示的文字
     */
    public void showLoading(String desc) {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        loadingView.setVisibility(VISIBLE);
        // Null or empty text keeps whatever the description showed before.
        if (!TextUtils.isEmpty(desc)) {
            loadingDesc.setText(desc);
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * 展示空视图
     * @param desc 要显示的文字
     */
    public void showEmpty(String desc) {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (emptyView == null) {
            // The first call inflates the stub, whose content is visible by default; later calls
            // just make it visible again.
            emptyView = emptyStub.inflate();
        } else {
            emptyView.setVisibility(VISIBLE);
        }
        TextView emptyDesc = (TextView) emptyView.findViewById(R.id.empty_desc);
        if (!TextUtils.isEmpty(desc)) {
            emptyDesc.setText(desc);
        }
        if (emptyClickListener != null) {
            // The listener goes on the description text, not the whole view, and only if it was
            // set before this call.
            emptyDesc.setOnClickListener(emptyClickListener);
        }
    }

    /**
     * 展示错误视图
     * @param desc 要显示的文字
     */
    public void showError(String desc) {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView == null) {
            errorView = errorStub.inflate();
        } else {
            errorView.setVisibility(VISIBLE);
        }
        TextView errorDesc = (TextView) errorView.findViewById(R.id.error_desc);
        if (!TextUtils.isEmpty(desc)) {
            errorDesc.setText(desc);
        }
        if (errorClickListener != null) {
            errorDesc.setOnClickListener(errorClickListener);
        }
    }

    /**
     * 隐藏所有视图
     */
    public void hideStates() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        // loadingView is created in the constructor, so it needs no null check here.
        loadingView.setVisibility(GONE);
    }

    public void setErrorClickListener(OnClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }

    /**
     * Takes effect on the next showEmpty call, not on an empty view already shown.
     */
    public void setEmptyClickListener(OnClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }
}
