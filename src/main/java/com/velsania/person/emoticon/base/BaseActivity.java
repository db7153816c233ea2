/*
 * Base Activity that reports each screen to PageTracker and MobclickAgent. It registers itself
 * with ActivityRegistry for its lifetime and unregisters in onDestroy.
 */
package com.velsania.person.emoticon.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyvolio.library.activity.ActivityRegistry;
import com.cyvolio.library.tracker.PageTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity的基类
 */

public class BaseActivity extends AppCompatActivity {

    ActivityRegistry.Entry registryEntry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracked before the framework's onCreate and before any subclass code that follows its
        // super call.
        PageTracker.trackActivity(getClass());

        super.onCreate(savedInstanceState);
        registryEntry = ActivityRegistry.register(this);
    }

    /**
     * 设置状态栏透明
     */
    protected void setStatusBarTransparent() {
        // The layout flags need KITKAT, and setStatusBarColor exists only from LOLLIPOP. Below
        // LOLLIPOP the content is laid out under the bar, but the bar keeps its color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each MobclickAgent call here has a counterpart in onPause with the same argument, so keep
        // them paired.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The entry is set only once onCreate has reached register, so unregistering is skipped
        // otherwise.
        if(registryEntry != null){
            ActivityRegistry.unregister(registryEntry);
        }
        super.onDestroy();
    }

}
