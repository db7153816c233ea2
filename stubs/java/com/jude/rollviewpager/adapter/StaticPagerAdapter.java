// Stand-in for the RollViewPager banner library: the page adapter its banner pager takes.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link PagerAdapter} whose pages are plain views made by {@link #getView(ViewGroup, int)}.
 * Subclasses still supply {@link #getCount()}.
 */
public abstract class StaticPagerAdapter extends PagerAdapter {

    /**
     * Makes the page view for {@code position}. It is added to {@code container} by the adapter,
     * so do not add it yourself. Returning null leaves an empty page.
     */
    public abstract View getView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = getView(container, position);
        if (page == null) {
            page = new View(container.getContext());
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on every data change, since the data behind a position may have changed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
