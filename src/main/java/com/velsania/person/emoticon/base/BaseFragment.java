/*
 * Base Fragment that keeps the attached Context and reports page start and end to MobclickAgent on
 * each resume and pause. It also tracks the class with PageTracker on every resume.
 */
package com.velsania.person.emoticon.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyvolio.library.tracker.PageTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment的基类
 */

public class BaseFragment extends Fragment {

    /**
     * Null until onAttach runs.
     */
    protected Context context;

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.trackFragment(getClass());

        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
