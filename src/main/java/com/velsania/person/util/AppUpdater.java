package com.velsania.person.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AppUpdater {

    private AppUpdater() {
    }

    /**
     * Opens the new package's address, usually in the browser, which downloads it. An empty url
     * or no app to handle it does nothing.
     */
    public static void startUpdate(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
