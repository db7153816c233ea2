// Stand-in for the RollViewPager banner library: a pager that flips to the next page on a timer
// and shows a row of page hints along its bottom.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.IconHintView;

/**
 * A {@link ViewPager} filling this layout, with an optional hint view at the bottom. Given a play
 * delay it moves to the next page every play delay from its first show, going back to the first
 * after the last, until paused with {@link #pause()}; {@link #resume()} resumes it.
 */
public class RollPagerView extends RelativeLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private IconHintView hintView;
    private int hintPaddingLeft;
    private int hintPaddingTop;
    private int hintPaddingRight;
    private int hintPaddingBottom;

    private StaticPagerAdapter adapter;
    private int playDelay;
    private boolean playing = true;
    private boolean userDragging;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            showNextPage();
            schedule();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshHint();
            schedule();
        }

        @Override
        public void onInvalidated() {
            refreshHint();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
                // A new page restarts the wait, whether it came from the timer or a swipe.
                schedule();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // No flipping under the user's finger.
                userDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                schedule();
            }
        });
    }

    /**
     * Time each page stays before the next one, in ms; 0 or less turns flipping off.
     */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        schedule();
    }

    /**
     * Replaces the hint view shown along the bottom.
     */
    public void setHintView(IconHintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = hint;
        if (hint != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(hint, params);
            hint.setPadding(hintPaddingLeft, hintPaddingTop, hintPaddingRight, hintPaddingBottom);
            refreshHint();
        }
    }

    /**
     * Padding of the hint view, in px.
     */
    public void setHintPadding(int left, int top, int right, int bottom) {
        hintPaddingLeft = left;
        hintPaddingTop = top;
        hintPaddingRight = right;
        hintPaddingBottom = bottom;
        if (hintView != null) {
            hintView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Sets the pages. The hint view follows the adapter's page count from then on.
     */
    public void setAdapter(StaticPagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        refreshHint();
        schedule();
    }

    /**
     * Pauses flipping pages.
     */
    public void pause() {
        playing = false;
        handler.removeCallbacks(advance);
    }

    /**
     * Resumes flipping pages.
     */
    public void resume() {
        playing = true;
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    /**
     * (Re)starts the wait for the next page when playing, or clears it when not.
     */
    private void schedule() {
        handler.removeCallbacks(advance);
        if (playing && playDelay > 0 && !userDragging && adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(advance, playDelay);
        }
    }

    private void showNextPage() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = (viewPager.getCurrentItem() + 1) % count;
        viewPager.setCurrentItem(next, true);
    }

    private void refreshHint() {
        if (hintView == null) {
            return;
        }
        hintView.setCount(adapter == null ? 0 : adapter.getCount());
        hintView.setCurrent(viewPager.getCurrentItem());
    }
}
