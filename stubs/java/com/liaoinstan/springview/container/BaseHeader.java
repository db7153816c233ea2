// Stand-in for the SpringView pull-to-refresh library: base class of a pull-down header.
package com.liaoinstan.springview.container;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A header shown by {@link com.liaoinstan.springview.widget.SpringView} when the content is
 * pulled down. The view calls these methods as the gesture goes on.
 */
public abstract class BaseHeader {

    /**
     * Inflates the header into {@code viewGroup} (attached) and returns the header root.
     */
    public abstract View getView(LayoutInflater inflater, ViewGroup viewGroup);

    /**
     * Called once when a pull begins, before the first {@link #onDropAnim(View, int)}.
     */
    public abstract void onPreDrag(View rootView);

    /**
     * Called on every move while pulling; {@code dis} is how far the header is pulled, in px.
     */
    public abstract void onDropAnim(View rootView, int dis);

    /**
     * Called when the pull crosses the header height: true once a release would refresh, false
     * when pulled back under it.
     */
    public abstract void onLimitDes(View rootView, boolean flag);

    /**
     * Called when a refresh starts (released past the limit).
     */
    public abstract void onStartAnim();

    /**
     * Called when the refresh finishes and the header goes away.
     */
    public abstract void onFinishAnim();
}
