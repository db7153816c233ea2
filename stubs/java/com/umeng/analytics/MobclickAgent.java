// Stand-in for the Umeng analytics SDK: records page views, sessions and events to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Analytics calls. Each is written to the log under the tag "Analytics".
 */
public final class MobclickAgent {

    private static final String TAG = "Analytics";

    private MobclickAgent() {
    }

    /**
     * A page (activity or fragment) became visible.
     */
    public static void onPageStart(String page) {
        Log.i(TAG, "pageStart " + page);
    }

    /**
     * A page went away.
     */
    public static void onPageEnd(String page) {
        Log.i(TAG, "pageEnd " + page);
    }

    /**
     * An activity resumed.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    /**
     * An activity paused.
     */
    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    /**
     * A named event happened.
     */
    public static void onEvent(Context context, String label) {
        Log.i(TAG, "event " + label);
    }
}
