// Stand-in for the SpringView pull-to-refresh library: base class of a pull-up footer.
package com.liaoinstan.springview.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A footer shown by {@link com.liaoinstan.springview.widget.SpringView} when the content is
 * pulled up past its end. The view calls these methods as the gesture goes on.
 */
public abstract class a_2 {

    /**
     * Inflates the footer into {@code viewGroup} (attached) and returns the footer root.
     */
    public abstract View a(LayoutInflater inflater, ViewGroup viewGroup);

    /**
     * Called once when a pull begins, before the first {@link #a(View, int)}.
     */
    public abstract void a(View rootView);

    /**
     * Called on every move while pulling; {@code dis} is how far the footer is pulled, in px.
     */
    public abstract void a(View rootView, int dis);

    /**
     * Called when the pull crosses the footer height: true once a release would load more, false
     * when pulled back under it.
     */
    public abstract void a(View rootView, boolean flag);

    /**
     * Called when loading more starts (released past the limit).
     */
    public abstract void a();

    /**
     * Called when loading finishes and the footer goes away.
     */
    public abstract void b();
}
