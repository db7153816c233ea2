package com.velsania.person.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store in the "favorite" preferences. Besides favorite flags (keyed by pack id or
 * by the hash of an emoticon URL) it holds a few app flags and times, such as the last update
 * check.
 */
public class FavoriteManager {

    private static final String PREFS_NAME = "favorite";

    private static final FavoriteManager INSTANCE = new FavoriteManager();

    private volatile SharedPreferences preferences;

    private FavoriteManager() {
    }

    public static FavoriteManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the preferences. Called once by the Application.
     */
    public static void init(Context context) {
        INSTANCE.preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public boolean getFavorite(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * Written with commit(), so the value is stored when this returns.
     */
    public void setFavorite(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    private SharedPreferences prefs() {
        return preferences;
    }
}
