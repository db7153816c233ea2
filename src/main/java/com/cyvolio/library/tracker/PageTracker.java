/*
 * Logs the simple class name of each shown activity or fragment at info level, under one fixed
 * tag, prefixed with its kind.
 */
package com.cyvolio.library.tracker;

import com.cyvolio.library.log.Logger;

/**
 * Records which page is shown, by logging it.
 */
public class PageTracker {

    private static final String TAG = "PageTracker";

    private PageTracker() {
    }

    public static void trackActivity(Class<?> activityClass) {
        // No format arguments are passed, so Logger writes this text as it is, without
        // String.format.
        Logger.info(TAG, "activity " + activityClass.getSimpleName());
    }

    public static void trackFragment(Class<?> fragmentClass) {
        Logger.info(TAG, "fragment " + fragmentClass.getSimpleName());
    }
}
