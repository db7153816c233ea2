/*
 * Sends a named analytics event to MobclickAgent with the application context.
 */
package com.velsania.person.emoticon.base;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class StatisticsHelper {

    public static void reportEvent(Context context, String label) {
        MobclickAgent.onEvent(context.getApplicationContext(), label);
    }
}
