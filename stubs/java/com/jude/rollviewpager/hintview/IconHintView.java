// Stand-in for the RollViewPager banner library: the row of page dots under the banner.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A horizontal row of icons, one per page: the current page shows the focus icon, the others the
 * normal icon.
 */
public class IconHintView extends LinearLayout {

    private final int focusResId;
    private final int normalResId;
    private final int size;
    private int current = -1;

    /**
     * @param focusResId drawable for the current page
     * @param normalResId drawable for the other pages
     * @param size width and height of each icon in px
     */
    public IconHintView(Context context, int focusResId, int normalResId, int size) {
        super(context);
        this.focusResId = focusResId;
        this.normalResId = normalResId;
        this.size = size;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the row with one icon per page. The focus stays on the current page when it still
     * exists, else moves to the first.
     */
    public void setCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(icon, new LayoutParams(size, size));
        }
        int focus = current >= 0 && current < count ? current : 0;
        current = -1;
        setCurrent(focus);
    }

    /**
     * Moves the focus icon to page {@code position}.
     */
    public void setCurrent(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? focusResId : normalResId);
        }
        current = position;
    }

    /**
     * The page whose icon has focus, or -1 before any.
     */
    public int getCurrent() {
        return current;
    }
}
