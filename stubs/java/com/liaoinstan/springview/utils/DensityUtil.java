// Stand-in for the SpringView pull-to-refresh library: its small unit-conversion helper.
package com.liaoinstan.springview.utils;

import android.content.Context;

/**
 * Unit helpers.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Converts density-independent pixels to whole pixels for the given context's display,
     * rounding to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
