package com.velsania.person.emoticon.edit.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Something drawn on a {@link StickerView}. The sticker draws itself in its own coordinates,
 * (0, 0) to (getWidth(), getHeight()), and its matrix places it in the view.
 */
public abstract class Sticker {

    /**
     * Maps sticker coordinates to view coordinates. Subclasses apply it when drawing.
     */
    protected Matrix matrix = new Matrix();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * The sticker's bounds mapped through its matrix, in view coordinates.
     */
    public RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Whether the view point lies inside the mapped bounds.
     */
    public boolean contains(float x, float y) {
        return getMappedBounds().contains(x, y);
    }
}
