package com.velsania.person.emoticon.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyvolio.library.tracker.PageTracker;

/**
 * Fragment的基类
 */

public class BaseFragment extends Fragment {

    /**
     * Null until onAttach, then holds the attaching Context.
     */
    protected Context context;

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, unlike BaseActivity, which tracks once in onCreate.
        PageTracker.trackFragment(getClass());

        com.a.a.b_2.a(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.a.a.b_2.b(getClass().getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
