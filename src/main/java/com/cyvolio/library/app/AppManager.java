package com.cyvolio.library.app;

import android.app.Activity;

import com.cyvolio.library.activity.ActivityRegistry;

import java.util.List;

public class AppManager {

    private AppManager() {
    }

    /**
     * Finishes every registered activity. It works on a copy, because each activity unregisters
     * itself as it is destroyed.
     */
    public static void exitApp() {
        List<Activity> activities = ActivityRegistry.getActivities();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
