package com.velsania.person.emoticon.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * FrameLayout that draws stickers over its children and lets the user drag them. Touches that
 * land on a sticker go to a {@link StickerTouchListener}, {@link DefaultStickerTouchListener}.
 */
public class StickerView extends FrameLayout {

    /**
     * Callbacks for what the user does with a sticker.
     */
    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;

    private Sticker currentSticker;
    private boolean locked;
    private OnStickerOperationListener onStickerOperationListener;
    private final StickerTouchListener stickerTouchListener = new DefaultStickerTouchListener();

    private float downX;
    private float downY;
    /**
     * Set once the current gesture has gone beyond the touch slop; from then on it is a drag.
     */
    private boolean dragging;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds the sticker scaled so its width is scale times this view's width, centred in the view.
     * It becomes the current sticker. Call it once the view has been laid out.
     */
    public void addSticker(Sticker sticker, float scale) {
        if (sticker == null) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        float factor = width > 0 ? scale * viewWidth / width : 1f;

        sticker.matrix.reset();
        sticker.matrix.postScale(factor, factor);
        sticker.matrix.postTranslate((viewWidth - width * factor) / 2f, (viewHeight - height * factor) / 2f);

        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    /**
     * A locked view keeps its stickers where they are; taps are still reported.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }

    /**
     * Moves the current sticker by how far the finger has moved since it went down. Does nothing
     * when locked or without a current sticker.
     */
    public void handleMoveEvent(MotionEvent event) {
        if (locked || currentSticker == null) {
            return;
        }
        currentSticker.matrix.set(downMatrix);
        currentSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Sticker touched = findStickerAt(event.getX(), event.getY());
                if (touched == null) {
                    return false;
                }
                currentSticker = touched;
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(touched.matrix);
                dragging = false;
                stickerTouchListener.onTouchDown(this, event);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    dragging = dx * dx + dy * dy > touchSlop * touchSlop;
                }
                // Small moves within the slop still count as a tap and leave the sticker still.
                if (dragging) {
                    stickerTouchListener.onTouchMove(this, event);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (!dragging) {
                    stickerTouchListener.onTap(this, event);
                } else if (!locked && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerDragFinished(currentSticker);
                }
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * The topmost sticker whose mapped bounds contain the point, or null.
     */
    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }
}
