package com.velsania.person.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

/**
 * Sizes the view that sits behind the transparent status bar, so the title below it is not
 * covered.
 */
public class TitleStateUtils {

    private TitleStateUtils() {
    }

    /**
     * Gives stateView the status bar's height. The status bar is transparent only from KITKAT
     * (see BaseActivity.setStatusBarTransparent), so on older releases the height is 0. The title
     * view is left as it is.
     */
    public static void init(View stateView, TextView titleView, Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        boolean transparent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && resId > 0;
        stateView.getLayoutParams().height = transparent ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
