/*
 * Default sticker touch reactions: press-down does nothing, a move goes to the sticker view's own
 * move handling, and a tap passes the current sticker to the view's operation listener when one is
 * set.
 */
package com.velsania.person.emoticon.edit.widget;

import android.view.MotionEvent;

public class DefaultStickerTouchListener implements StickerTouchListener {
    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent event) {
        stickerView.handleMoveEvent(event);
    }

    @Override
    public void onTap(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerClicked(stickerView.getCurrentSticker());
        }
    }
}
