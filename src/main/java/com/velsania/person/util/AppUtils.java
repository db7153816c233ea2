package com.velsania.person.util;

import android.content.Context;
import android.util.DisplayMetrics;


public class AppUtils {

    private AppUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = getDisplayMetrics(context).density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * True only for an http:// or https:// address with something after the scheme. A pack id
     * such as "2", an empty string or null is not a URL.
     */
    public static boolean isUrl(String text) {
        return text != null && text.matches("(?i)https?://[^/\\s].*");
    }
}
