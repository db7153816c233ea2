package com.velsania.person.emoticon.base;

import android.content.Context;

public class StatisticsHelper {

    /**
     * Always passes the application context, so any Context may be given.
     */
    public static void reportEvent(Context context, String label) {
        com.a.a.b_2.a(context.getApplicationContext(), label);
    }
}
