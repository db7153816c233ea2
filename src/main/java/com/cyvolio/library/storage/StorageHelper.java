/*
 * Reads StatFs block size and available block count as long on any API level, using the long
 * getters from API 18 (JELLY_BEAN_MR2) on and the older int getters, widened to long, below it.
 */
package com.cyvolio.library.storage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;

public class StorageHelper {
    public static boolean isAtLeastSdk(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    @SuppressLint("NewApi")
    public static long getBlockSize(StatFs stat) {
        if (isAtLeastSdk(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            return stat.getBlockSizeLong();
        } else {
            return stat.getBlockSize();
        }
    }

    @SuppressLint("NewApi")
    public static long getAvailableBlocks(StatFs stat) {
        if (isAtLeastSdk(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            return stat.getAvailableBlocksLong();
        } else {
            return stat.getAvailableBlocks();
        }
    }
}
