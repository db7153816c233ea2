/*
 * A text sticker that draws a background drawable and a wrapped, centred text layout, both through
 * the sticker's matrix. Its size is the drawable's intrinsic size, and the text area, bounds, is
 * fixed to that size when constructed. Callers set text, colour and size, then call resizeText. It
 * shrinks the font in 2px steps until the wrapped text fits the bounds height, cuts the text with
 * an ellipsis if even the minimum size overflows, and builds the StaticLayout that draw uses. draw
 * needs resizeText to have run first, because layout starts out null.
 */
package com.velsania.person.emoticon.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.velsania.person.emoticon.R;

/**
 * 文字贴纸
 */
public class TextSticker extends Sticker {

    /**
     * Used only to load the default background and to read the display's scaledDensity for sp
     * conversion.
     */
    private Context context;
    private String text;
    private TextPaint textPaint;
    /**
     * Rebuilt by each full resizeText run as the bounds width by one font size high, in pixels.
     */
    public RectF textBounds;
    private Layout.Alignment alignment;
    private StaticLayout layout;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    //背景
    private boolean drawBackground = true;
    /**
     * Also sets the sticker's size: getWidth and getHeight return this drawable's intrinsic size.
     */
    private Drawable drawable;//文字背景
    private Rect drawableBounds;

    //贴纸的边框总信息
    private RectF bounds;
    private RectF scratchBounds;
    /**
     * Pixel floor for the shrink loop in resizeText, 6sp.
     */
    private float minTextSize;
    /**
     * Starting pixel size for every resizeText run; measuring changes the paint's own size, so
     * this field keeps the requested size.
     */
    private float textSize;
    /**
     * Height of the text wrapped at the drawable width at the current paint size, measured again
     * on each size change.
     */
    public int textHeight;

    public TextSticker(Context context) {
        this(context, null);
    }

    /**
     * The drawable must be assigned before drawableBounds and bounds are built, since getWidth and
     * getHeight read it; a null drawable is replaced with the default text background. Text starts
     * at 32sp, centred, with a 6sp floor.
     */
    public TextSticker(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
        if (drawable == null) {
            this.drawable = ContextCompat.getDrawable(context, R.drawable.emoticon_add_text_text_background);
        }
        matrix = new Matrix();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        drawableBounds = new Rect(0, 0, getWidth(), getHeight());
        bounds = new RectF(0f, 0f, getWidth(), getHeight());
        scratchBounds = new RectF();
        minTextSize = spToPx(6);
        textSize = spToPx(32);
        alignment = Layout.Alignment.ALIGN_CENTER;
        textPaint.setTextSize(textSize);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isDrawBackground()) {
            drawBackground(canvas);
        }
        drawTextLayout(canvas);
    }

    private void drawTextLayout(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // When bounds span the full drawable width, the text is centred in the drawable height;
        // otherwise it starts at bounds.left and is centred in the bounds. For example, drawable
        // height 200 and layout height 80 give an offset of 100 - 40 = 60; both halves use integer
        // division.
        if (bounds.width() == getWidth()) {
            canvas.translate(0, getHeight() / 2 - layout.getHeight() / 2);
        } else {
            canvas.translate((int) bounds.left, (int) (bounds.top + bounds.height() / 2 - layout.getHeight() / 2));
        }
        layout.draw(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(drawableBounds);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTextSize(float size) {
        setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * The size is always converted as sp through spToPx and stored in textSize, so the next
     * resizeText starts from it.
     */
    public void setTextSizeWithUnit(int unit, float size) {
        textPaint.setTextSize(spToPx(size));
        this.textSize = textPaint.getTextSize();
        //重新测量高度
        textHeight = measureTextHeight(text, getWidth());

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Fits the text into bounds by height. It measures the wrapped height at textSize, then steps
     * the size down. If the minimum size still overflows, the last line that fits is cut so an
     * ellipsis fits on it, and everything after it is dropped. Finally the paint keeps the chosen
     * size, and a new StaticLayout of the possibly shortened text is built with the set alignment.
     */
    public void resizeText() {
        Log.d("Sticker", "resizeText: ");
        final int availableHeightPixel = (int) bounds.height();
        final int availableWidthPixel = (int) bounds.width();
        final CharSequence text = getText();

        // Safety check
        // (Do not resize if the view does not have dimensions or if there is no text; empty text
        // still replaces the layout, so a cleared caption draws nothing)
        if (text == null
                || availableHeightPixel <= 0
                || availableWidthPixel <= 0
                || textSize <= 0) {
            return;
        }

        // Get the desired height at the given textSize
        float targetTextSize = textSize;
        int targetTextHeight = measureLayoutHeight(text, availableWidthPixel, targetTextSize);

        // Example with scaledDensity 3: textSize is 96px and the floor is 18px; the loop tries 94,
        // 92 and so on, stopping at the first size whose height fits, or at 18. The max() turns a
        // step from 19 into 18 rather than 17.
        while (targetTextHeight > availableHeightPixel && targetTextSize > minTextSize) {
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
            targetTextHeight = measureLayoutHeight(text, availableWidthPixel, targetTextSize);
        }

        // Reached only when the floor size still overflows; this measurement uses a copy of the
        // paint, set to the floor size.
        if (targetTextSize == minTextSize && targetTextHeight > availableHeightPixel) {
            // Start with a TextPaint and set the text size
            final TextPaint textPaint = new TextPaint(this.textPaint);
            textPaint.setTextSize(targetTextSize);

            // Use a StaticLayout to format the string.
            final StaticLayout staticLayout = new StaticLayout(text, textPaint,
                    availableWidthPixel, Layout.Alignment.ALIGN_NORMAL,
                    lineSpacingMultiplier, lineSpacingExtra,
                    false);

            // Check that we have a least one line of rendered text
            if (staticLayout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be cut off,
                // we must trim up to the previous line
                final int lastLine = staticLayout.getLineForVertical(availableHeightPixel) - 1;

                // getLineForVertical gives the line that holds the bottom edge, which is cut off,
                // so the line before it is the last whole one; -1 means not even the first line
                // fits, and the text is left as it is.
                if (lastLine >= 0) {
                    // Get the last line and calculate new text start/end
                    final int start = staticLayout.getLineStart(lastLine);
                    final int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    // The ellipsis is measured at the floor size, the same size the trimmed line
                    // is measured at.
                    float ellipseWidth = textPaint.measureText("…");

                    int textEnd = end;

                    // Trim characters off until we have enough room to draw the ellipsis
                    while (availableWidthPixel < lineWidth + ellipseWidth) {
                        // Each pass drops one character from the end of that line and measures
                        // again from the line start, until the line plus the ellipsis fits the
                        // width.
                        lineWidth = textPaint.measureText(text.subSequence(start, --textEnd + 1).toString());
                    }

                    // Update text
                    setText(text.subSequence(0, textEnd) + "…");
                }
            }
        }

        // The shared paint keeps the chosen size, and the layout is built from this.text, which
        // setText above may have replaced with the shortened version, not from the local copy.
        textPaint.setTextSize(targetTextSize);
        textBounds = new RectF(0, 0, (int) bounds.width(), textPaint.getTextSize());
        layout = new StaticLayout(this.text, textPaint, (int) bounds.width(), alignment,
                lineSpacingMultiplier, lineSpacingExtra, true);

        // Note: Do not reset textPaint size here, do it at the start a resize call
    }

    /**
     * Sets the shared paint to the trial size as a side effect, so after resizeText's loop the
     * paint holds the last size tried.
     */
    private int measureLayoutHeight(CharSequence text, int availableWidthPixel, float targetTextSize) {
        // Update textPaint with the given targetTextSize
        textPaint.setTextSize(targetTextSize);
        // Use a StaticLayout instance to measure the text
        StaticLayout staticLayout = new StaticLayout(text, textPaint, availableWidthPixel,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra,
                true);
        return staticLayout.getHeight();
    }

    /**
     * For example, 32sp at scaledDensity 3 gives 96px.
     */
    private float spToPx(float sp) {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        return sp * displayMetrics.scaledDensity;
    }

    /**
     * Measures with fixed spacing of 1.0 and 0 extra and with centre alignment, unlike resizeText,
     * which uses the line spacing fields.
     */
    private int measureTextHeight(String text, int width) {
        StaticLayout staticLayout = new StaticLayout(
                text,
                textPaint,
                width,
                Layout.Alignment.ALIGN_CENTER,
                1.0f,
                0.0f,
                false);
        return staticLayout.getHeight();
    }

    /**
     * 只画文字
     *
     * @param canvas
     */
    public void drawText(Canvas canvas) {
        drawTextLayout(canvas);
    }

    public boolean isDrawBackground() {
        return drawBackground;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }


}
