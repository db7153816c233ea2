// Stand-in for the SpringView pull-to-refresh library: a frame around one scrolling child that
// pulls a header in from the top (refresh) and a footer in from the bottom (load more).
package com.liaoinstan.springview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.BaseFooter;
import com.liaoinstan.springview.container.BaseHeader;

/**
 * Wraps exactly one scrolling child (given in XML). When the child cannot scroll further up, a
 * downward drag pulls the header into view; releasing once the header is fully shown starts a
 * refresh. When the child cannot scroll further down, an upward drag shows the footer in the same
 * way and starts loading more. {@link #onFinishFreshAndLoad()} ends either and hides header and footer again.
 */
public class SpringView extends FrameLayout {

    /**
     * How the content moves while pulling.
     */
    public enum Type {
        /** The content stays put and the header / footer slide over it. */
        OVERLAP,
        /** The content moves along with the header / footer. */
        FOLLOW
    }

    /**
     * Told when a pull is released past the limit. May be left unset.
     */
    public interface OnFreshListener {
        /** Pulled down far enough: refresh. */
        void onRefresh();

        /** Pulled up far enough: load more. */
        void onLoadmore();
    }

    /** Fraction of the finger movement the content follows, so pulling feels resisted. */
    private static final float FRICTION = 0.5f;
    private static final int SETTLE_DURATION = 250;
    private static final int INVALID_POINTER = -1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private final int touchSlop;

    private Type type = Type.FOLLOW;
    private OnFreshListener listener;

    private BaseHeader header;
    private BaseFooter footer;
    private FrameLayout headerContainer;
    private FrameLayout footerContainer;
    private View headerView;
    private View footerView;

    private int state = STATE_IDLE;
    /** Current pull in px: positive shows the header, negative shows the footer. */
    private float offset;
    private boolean pastLimit;

    private int activePointerId = INVALID_POINTER;
    private float downY;
    private float dragStartY;
    private float dragStartOffset;

    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    //########### public API

    public void setType(Type type) {
        this.type = type == null ? Type.FOLLOW : type;
        applyOffset(offset);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(BaseHeader header) {
        this.header = header;
        headerContainer = new FrameLayout(getContext());
        headerView = attach(header, headerContainer, Gravity.TOP);
        applyOffset(offset);
    }

    public void setFooter(BaseFooter footer) {
        this.footer = footer;
        footerContainer = new FrameLayout(getContext());
        footerView = attach(footer, footerContainer, Gravity.BOTTOM);
        applyOffset(offset);
    }

    /**
     * Adds the (hidden) container at the edge and lets the header or footer inflate into it;
     * returns the view its calls get.
     */
    private View attach(BaseHeader part, FrameLayout container, int gravity) {
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        container.setVisibility(INVISIBLE);
        View view = part.getView(LayoutInflater.from(getContext()), container);
        return view != null ? view : container;
    }

    /**
     * Ends a refresh or load: runs the finish step of header and footer and slides them away.
     * A drag that is still under the finger is left alone.
     */
    public void onFinishFreshAndLoad() {
        if (header != null) {
            header.onFinishAnim();
        }
        if (footer != null) {
            footer.onFinishAnim();
        }
        if (state == STATE_PULL_DOWN || state == STATE_PULL_UP) {
            return;
        }
        state = STATE_IDLE;
        pastLimit = false;
        animateTo(0);
    }

    //########### touch handling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || (header == null && footer == null)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (isDragging()) {
                    return true;
                }
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                return tryStartDrag(y - downY, y);
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        return isDragging();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || (header == null && footer == null)) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reaches here only when no child took the down event.
                activePointerId = ev.getPointerId(0);
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return true;
                }
                float y = ev.getY(index);
                if (!isDragging() && !tryStartDrag(y - downY, y)) {
                    return true;
                }
                float next = dragStartOffset + (y - dragStartY) * FRICTION;
                if (state == STATE_PULL_DOWN) {
                    next = Math.max(0, next);
                } else {
                    next = Math.min(0, next);
                }
                applyOffset(next);
                reportPull();
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                activePointerId = ev.getPointerId(index);
                rebase(ev.getY(index));
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER;
                release(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER;
                release(false);
                return true;
            default:
                return true;
        }
    }

    private boolean isDragging() {
        return state == STATE_PULL_DOWN || state == STATE_PULL_UP;
    }

    /**
     * Starts a pull when the finger has moved past the touch slop in a direction the content can
     * no longer scroll.
     */
    private boolean tryStartDrag(float dy, float y) {
        if (state != STATE_IDLE || Math.abs(dy) <= touchSlop) {
            return false;
        }
        View content = findContent();
        if (dy > 0 && header != null && (content == null || !content.canScrollVertically(-1))) {
            beginDrag(STATE_PULL_DOWN, y);
            return true;
        }
        if (dy < 0 && footer != null && (content == null || !content.canScrollVertically(1))) {
            beginDrag(STATE_PULL_UP, y);
            return true;
        }
        return false;
    }

    private void beginDrag(int mode, float y) {
        cancelAnimation();
        state = mode;
        pastLimit = false;
        dragStartY = y;
        dragStartOffset = offset;
        if (mode == STATE_PULL_DOWN) {
            headerContainer.setVisibility(VISIBLE);
            header.onPreDrag(headerView);
        } else {
            footerContainer.setVisibility(VISIBLE);
            footer.onPreDrag(footerView);
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Tells the header or footer how far it is pulled and whether the pull crossed its height.
     */
    private void reportPull() {
        if (state == STATE_PULL_DOWN) {
            int dis = (int) offset;
            header.onDropAnim(headerView, dis);
            boolean past = dis >= headerHeight();
            if (past != pastLimit) {
                pastLimit = past;
                header.onLimitDes(headerView, past);
            }
        } else if (state == STATE_PULL_UP) {
            int dis = (int) -offset;
            footer.onDropAnim(footerView, dis);
            boolean past = dis >= footerHeight();
            if (past != pastLimit) {
                pastLimit = past;
                footer.onLimitDes(footerView, past);
            }
        }
    }

    /**
     * Finger lifted: past the limit the pull sticks at the header / footer height and the
     * listener is told; otherwise everything slides back.
     */
    private void release(boolean mayTrigger) {
        int mode = state;
        if (mode != STATE_PULL_DOWN && mode != STATE_PULL_UP) {
            return;
        }
        boolean trigger = mayTrigger && pastLimit;
        pastLimit = false;
        if (!trigger) {
            state = STATE_IDLE;
            animateTo(0);
            return;
        }
        if (mode == STATE_PULL_DOWN) {
            state = STATE_REFRESHING;
            animateTo(headerHeight());
            header.onStartAnim();
            if (listener != null) {
                listener.onRefresh();
            }
        } else {
            state = STATE_LOADING;
            animateTo(-footerHeight());
            footer.onStartAnim();
            if (listener != null) {
                listener.onLoadmore();
            }
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == activePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newIndex);
            rebase(ev.getY(newIndex));
        }
    }

    private void rebase(float y) {
        downY = y;
        dragStartY = y;
        dragStartOffset = offset;
    }

    //########### layout and movement

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Heights are known now: put header and footer just outside the edges again.
        applyOffset(offset);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The first child that is not the header or footer holder: the scrolling content.
     */
    private View findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerContainer && child != footerContainer) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        return headerContainer == null ? 0 : headerContainer.getMeasuredHeight();
    }

    private int footerHeight() {
        return footerContainer == null ? 0 : footerContainer.getMeasuredHeight();
    }

    private void applyOffset(float value) {
        offset = value;
        View content = findContent();
        if (content != null) {
            content.setTranslationY(type == Type.FOLLOW ? value : 0);
        }
        if (headerContainer != null) {
            headerContainer.setTranslationY(value - headerHeight());
        }
        if (footerContainer != null) {
            footerContainer.setTranslationY(value + footerHeight());
        }
    }

    private void hideIfSettled() {
        if (offset == 0 && state == STATE_IDLE) {
            if (headerContainer != null) {
                headerContainer.setVisibility(INVISIBLE);
            }
            if (footerContainer != null) {
                footerContainer.setVisibility(INVISIBLE);
            }
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        if (offset == target) {
            applyOffset(target);
            hideIfSettled();
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(offset, target);
        anim.setDuration(SETTLE_DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                if (!canceled) {
                    hideIfSettled();
                }
            }
        });
        animator = anim;
        anim.start();
    }
}
