/*
 * Two view helpers. One makes a view square with a side equal to the display width. The other sets
 * the enabled state on a view and, recursively, on every descendant.
 */
package com.velsania.person.emoticon.edit.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.velsania.person.util.AppUtils;

public class LayoutUtils {
    public static void setSquareLayout(Activity activity, View sticker) {
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(activity);
        ViewGroup.LayoutParams lp = sticker.getLayoutParams();
        // With no existing params, plain ViewGroup.LayoutParams are created. Otherwise the
        // existing object is edited in place, which keeps its subclass type.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels);
        } else {
            lp.height = lp.width = displayMetrics.widthPixels;
        }
        sticker.setLayoutParams(lp);
    }

    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, n = group.getChildCount(); i < n; ++i) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }
}
