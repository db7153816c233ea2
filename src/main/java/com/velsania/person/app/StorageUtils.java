package com.velsania.person.app;

import android.content.Context;

import com.cyvolio.library.storage.DirectoryType;

import java.io.File;

/**
 * App directories, one per {@link DirectoryType}, under the cache directory.
 */
public class StorageUtils {

    private static Context appContext;

    private StorageUtils() {
    }

    /**
     * Keeps the application context. Called by the Application before anything asks for a
     * directory.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Returns the directory named after the type under the external cache directory, or under the
     * internal one when external storage is unavailable. It is created if missing.
     */
    public static File getDirectory(DirectoryType type) {
        File base = appContext.getExternalCacheDir();
        if (base == null) {
            base = appContext.getCacheDir();
        }
        File dir = new File(base, type.name());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
