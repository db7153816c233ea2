package com.cyvolio.library.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive. An activity registers itself in onCreate and hands the
 * returned entry back in onDestroy.
 */
public class ActivityRegistry {

    private static final List<Entry> entries = new ArrayList<Entry>();

    private ActivityRegistry() {
    }

    /**
     * One registration of an activity.
     */
    public static class Entry {
        private final Activity activity;

        Entry(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * Adds the activity and returns the entry to pass to {@link #unregister(Entry)}.
     */
    public static Entry register(Activity activity) {
        Entry entry = new Entry(activity);
        synchronized (entries) {
            entries.add(entry);
        }
        return entry;
    }

    /**
     * Removes the entry. Unknown or null entries are ignored.
     */
    public static void unregister(Entry entry) {
        if (entry == null) {
            return;
        }
        synchronized (entries) {
            entries.remove(entry);
        }
    }

    /**
     * A snapshot of the registered activities, oldest first. Changing the registry afterwards does
     * not affect the returned list.
     */
    public static List<Activity> getActivities() {
        synchronized (entries) {
            List<Activity> activities = new ArrayList<Activity>(entries.size());
            for (Entry entry : entries) {
                activities.add(entry.activity);
            }
            return activities;
        }
    }
}
