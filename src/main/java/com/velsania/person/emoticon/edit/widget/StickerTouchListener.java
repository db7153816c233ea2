package com.velsania.person.emoticon.edit.widget;

import android.view.MotionEvent;

/**
 * Receives the touches that land on a sticker of a {@link StickerView}.
 */
public interface StickerTouchListener {

    /**
     * A finger went down on a sticker, which is now the view's current sticker.
     */
    void onTouchDown(StickerView stickerView, MotionEvent event);

    /**
     * The finger moved beyond the touch slop.
     */
    void onTouchMove(StickerView stickerView, MotionEvent event);

    /**
     * The finger went up without moving beyond the touch slop.
     */
    void onTap(StickerView stickerView, MotionEvent event);
}
