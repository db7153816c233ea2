package com.cyvolio.library.storage;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the directory, with any missing parents, if it does not exist yet. Returns true when
     * a directory exists at the path afterwards; false for an empty path or when a plain file is
     * in the way.
     */
    public static boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }
}
