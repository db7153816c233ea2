// Stand-in for the SpringView pull-to-refresh library: base class of a pull-up footer.
package com.liaoinstan.springview.container;

/**
 * A footer shown by {@link com.liaoinstan.springview.widget.SpringView} when the content is
 * pulled up past its end. It gets the same calls as a header, with the pull measured upwards.
 */
public abstract class BaseFooter extends BaseHeader {
}
