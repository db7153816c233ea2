// Stand-in for the analytics SDK: records page views, sessions and events to the log.
package com.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Analytics calls. Each is written to the log under the tag "Analytics".
 */
public final class b_2 {

    private static final String TAG = "Analytics";

    private b_2() {
    }

    /**
     * A page (activity or fragment) became visible.
     */
    public static void a(String page) {
        Log.i(TAG, "pageStart " + page);
    }

    /**
     * A page went away.
     */
    public static void b(String page) {
        Log.i(TAG, "pageEnd " + page);
    }

    /**
     * An activity resumed.
     */
    public static void b(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    /**
     * An activity paused.
     */
    public static void a(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    /**
     * A named event happened.
     */
    public static void a(Context context, String label) {
        Log.i(TAG, "event " + label);
    }
}
