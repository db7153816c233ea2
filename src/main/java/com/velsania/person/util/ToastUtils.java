package com.velsania.person.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Shows the string resource, long or short.
     */
    public static void show(Context context, int resId, boolean isLong) {
        Toast.makeText(context, resId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text, long or short.
     */
    public static void show(Context context, String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
