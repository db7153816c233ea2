/*
 * Base Activity for screens with the shared title bar. onCreate sets activity_base_title, inflates
 * the subclass's getContentLayoutId into its stub, and looks up the toolbar, title, favorite heart
 * and edit text. It then runs initToolbar, initData, the click bindings and finally
 * onContentCreated. Subclasses react through onFavoriteClick, onEditClick and showBackButton, and
 * use the protected setters to change title, icons and visibility. The setters use views found in
 * onCreate, so they work only after it has run.
 */
package com.velsania.person.emoticon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsania.person.emoticon.R;

/**
 * 标题栏的基类,所有使用标题栏的都需要继承这个类
 */

public abstract class TitleBaseActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;//标题
    private ImageView favoriteView;//收藏按钮
    private TextView editView;//编辑

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏
        setContentView(R.layout.activity_base_title);
        setStatusBarTransparent();
        //填充布局
        int contentLayoutId = getContentLayoutId();
        View contentView;
        // A non-positive id throws, so every subclass must supply a layout.
        if (contentLayoutId > 0) {
            ViewStub contentStub = (ViewStub) findViewById(R.id.stub_content);
            contentStub.setLayoutResource(contentLayoutId);
            contentView = contentStub.inflate();
        } else {
            throw new RuntimeException("network base fragment has none valid sub content layout");
        }

        //TitleBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        favoriteView = (ImageView) findViewById(R.id.favorite);
        editView = (TextView) findViewById(R.id.tv_edit);
        //侦听
        initToolbar();
        // initData runs after the title views exist but before onContentCreated, so setup done
        // there, such as NetworkActivity's sub layout and state views, hasn't happened yet.
        initData();
        bindFavoriteListener();
        bindEditListener();
        onContentCreated(savedInstanceState, contentView);
    }

    protected void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置点击编辑的文字点击侦听器
     */
    private void bindEditListener() {
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick();
            }
        });
    }

    /**
     * 设置编辑的文本
     *
     * @param resId
     */
    protected void setEditText(int resId) {
        editView.setText(resId);
    }

    /**
     * 设置文本的大小
     *
     * @param textSize
     */
    protected void setEditTextSize(int textSize) {
        // TextView.setTextSize with a plain number uses sp units.
        editView.setTextSize(textSize);
    }

    /**
     * 点击编辑的文本
     */
    protected void onEditClick() {

    }

    /**
     * 点击心
     */
    protected void bindFavoriteListener() {
        // Protected so subclasses can replace the binding. The default forwards to
        // onFavoriteClick, which does nothing.
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFavoriteClick();
            }
        });
    }

    protected void onFavoriteClick() {

    }

    /**
     * 设置编辑开关
     *
     * @param visible
     */
    protected void setEditVisible(boolean visible) {
        editView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置心开关
     *
     * @param visible
     */
    protected void setFavoriteVisible(boolean visible) {
        favoriteView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置切换图标
     *
     * @param favorite
     */
    protected void setFavorite(boolean favorite) {
        // Every call with true also reports the statistics event, including calls that only
        // restore an already-favorited state.
        favoriteView.setImageResource(favorite ? R.drawable.ic_bar_favorite : R.drawable.ic_bar_unfavorite);

        //当设置收藏表单时候，就该进行数据收集了
        if (favorite) {
            StatisticsHelper.reportEvent(this, "YY_bqb_sc");
        }
    }

    /**
     * 对标题栏设值
     *
     * @param titleId
     */
    protected void setTitleRes(int titleId) {
        titleView.setText(titleId);
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so getSupportActionBar is non-null here. The
        // built-in title is hidden, and titleView shows the text instead.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (showBackButton()) {
            // The arrow runs onBackPressed, so a subclass that overrides it also handles the
            // toolbar arrow.
            toolbar.setNavigationIcon(R.drawable.ic_title_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Override to return false to omit the navigation icon and its listener.
     */
    protected boolean showBackButton() {
        return true;
    }

    protected void setToolbarColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    protected abstract void initData();

    /**
     * 做完一切准备操作后执行这个方法
     *
     * @param savedInstanceState
     * @param contentView
     */
    protected abstract void onContentCreated(Bundle savedInstanceState, View contentView);

    protected abstract int getContentLayoutId();
}
