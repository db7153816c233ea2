package com.velsania.person.emoticon.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayDeque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.util.ReflectionHelpers;

/**
 * Legacy graphics (what runs on x86 and Arm alike) draws no text and pastes bitmaps whole. Here
 * each text run inks a block of its colour, its measured width by its size above the baseline, and
 * bitmaps skip clear pixels, both through the canvas's matrix.
 */
@Implements(Canvas.class)
public class InkCanvas extends ShadowLegacyCanvas {
    private Matrix m = new Matrix();
    private final ArrayDeque<Matrix> saved = new ArrayDeque<>();

    @Implementation
    protected int save() {
        saved.push(new Matrix(m));
        return super.save();
    }

    @Implementation
    protected void restore() {
        m = saved.isEmpty() ? m : saved.pop();
        super.restore();
    }

    @Implementation
    protected void translate(float x, float y) {
        m.preTranslate(x, y);
    }

    @Implementation
    protected void scale(float x, float y) {
        m.preScale(x, y);
    }

    @Implementation
    protected void concat(Matrix c) {
        m.preConcat(c);
    }

    @Implementation
    protected void drawText(CharSequence t, int s, int e, float x, float y, Paint p) {
        RectF r = new RectF(x, y - p.getTextSize(), x + p.measureText(t, s, e), y);
        m.mapRect(r);
        Bitmap b = ReflectionHelpers.getField(this, "targetBitmap");
        for (int j = Math.round(r.top); b != null && j < Math.round(r.bottom); j++) {
            for (int i = Math.round(r.left); i < Math.round(r.right); i++) {
                if (i >= 0 && j >= 0 && i < b.getWidth() && j < b.getHeight()) {
                    b.setPixel(i, j, p.getColor());
                }
            }
        }
    }

    @Implementation
    protected void drawBitmap(Bitmap src, float left, float top, Paint p) {
        float[] o = {left, top};
        m.mapPoints(o);
        Bitmap b = ReflectionHelpers.getField(this, "targetBitmap");
        for (int j = 0; b != null && j < src.getHeight(); j++) {
            for (int i = 0; i < src.getWidth(); i++) {
                int x = i + Math.round(o[0]), y = j + Math.round(o[1]), c = src.getPixel(i, j);
                if (c >>> 24 != 0 && x >= 0 && y >= 0 && x < b.getWidth() && y < b.getHeight()) {
                    b.setPixel(x, y, c);
                }
            }
        }
    }

    /** Legacy paints copy neither colour nor size in set(), which layouts draw with. */
    @Implements(Paint.class)
    public static class InkPaint extends ShadowPaint {
        @Implementation
        protected void set(Paint src) {
            setColor(src.getColor());
            setTextSize(src.getTextSize());
        }
    }
}
