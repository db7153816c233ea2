/*
 * Resizes an activity's first content child when the soft keyboard opens. On each global layout it
 * measures the window's visible frame. If that height has changed, it sets the child's height to
 * the visible height or back to the full root height.
 */
package com.velsania.person.emoticon.edit.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardAdjuster {
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void attach(Activity activity) {
        // Only the listener registered in the constructor holds a reference to the instance.
        new SoftKeyboardAdjuster(activity);
    }

    private SoftKeyboardAdjuster(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustForKeyboard();
                    }
                });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustForKeyboard() {
        int usableFrameHeight = getVisibleFrameHeight();
        // Only a change in visible height triggers requestLayout, so the layout pass this causes
        // does not resize again.
        if (usableFrameHeight != lastVisibleHeight) {
            int totalHeight = contentView.getRootView().getHeight();
            int keyboardHeight = totalHeight - usableFrameHeight;
            // A drop of more than a quarter of the root height counts as a keyboard. For a root of
            // 2000 and a visible height of 1200, the drop is 800, which exceeds 500, so the height
            // becomes 1200. Smaller drops restore the full height.
            if (keyboardHeight > (totalHeight / 4)) {
                contentLayoutParams.height = totalHeight - keyboardHeight;
            } else {
                contentLayoutParams.height = totalHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = usableFrameHeight;
        }
    }

    private int getVisibleFrameHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
