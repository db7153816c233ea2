// Stand-in for the third-party SDK configuration switch: records its calls to the log.
package com.sdk.config;

import android.content.Context;
import android.util.Log;

/**
 * SDK-wide settings. Each call is written to the log under the tag "SdkConfig".
 */
public final class SdkConfig {

    private static final String TAG = "SdkConfig";

    private SdkConfig() {
    }

    /**
     * Turns the SDK on or off.
     */
    public static void setEnabled(boolean enabled) {
        Log.i(TAG, "enabled " + enabled);
    }

    /**
     * The app is exiting.
     */
    public static void onAppExit(Context context) {
        Log.i(TAG, "appExit");
    }
}
