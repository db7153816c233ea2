/*
 * A Glide bitmap transformation that copies the source into a new bitmap of the same size, clipped
 * to a rounded rectangle, with an optional thin blue border. roundBitmap takes a same-size
 * ARGB_8888 bitmap from the pool, or allocates one, and fills a rounded rectangle using a shader
 * over the source. drawBorder then strokes the outline. getId folds the radius and the border flag
 * into the cache key, so bordered and plain results are cached apart.
 */
package com.velsania.person.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角 Transformation
 */

public class RoundedBitmapTransformation extends BitmapTransformation {
    private float radius = 10f;
    private float strokeWidth = 1f;
    /**
     * Defaults to true; only the two-argument constructor can turn the border off.
     */
    private boolean drawBorder = true;

    public RoundedBitmapTransformation(Context context) {
        super(context);
    }
    public RoundedBitmapTransformation(Context context,boolean drawBorder) {
        super(context);
        this.drawBorder = drawBorder;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // outWidth and outHeight are not passed on, so the result always has the source bitmap's
        // own dimensions.
        return roundBitmap(pool,bitmap);
    }

    /**
     * 首先绘制一个圆角矩形
     * 然后使用bitmap为其填充
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap){
        Bitmap result;
        if (bitmap==null){
            result = null;
        }else {
            // Tries to reuse a pooled bitmap of the same size and config and allocates a new one
            // only when the pool returns null.
            result = pool.get(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            //复用复用池中的bitmap
            if (result==null){
                result = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // With CLAMP on both axes and no matrix, the shader maps source pixels one-to-one from
            // the canvas origin, so the rounded rectangle is painted with the source's own pixels.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // Insets the fill by 1 px on every side, with corner radius 11. For a 100x80 source
            // the rectangle is (1,1)-(99,79), leaving a 1 px transparent rim.
            RectF rectF = new RectF(1f,1f,bitmap.getWidth()-1,bitmap.getHeight()-1);
            canvas.drawRoundRect(rectF,radius+1,radius+1,paint);
            //是否有边框
            if (drawBorder){
                drawBorder(canvas,bitmap.getWidth(),bitmap.getHeight(), Color.rgb(97,155,248));
            }
        }
        return result;
    }

    private void drawBorder(Canvas canvas,int width,int height ,int color){
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        //内缩半个线宽，使边框完整显示
        RectF rectF = new RectF(strokeWidth/2, strokeWidth/2, width-strokeWidth/2, height-strokeWidth/2);
        // The border uses radius 10, one less than the fill's 11.
        canvas.drawRoundRect(rectF,radius,radius,paint);
    }

    @Override
    public String getId() {
        // For a borderless instance the id ends in "10false", so changing radius or drawBorder
        // yields a distinct cache entry.
        return getClass().getName()+Math.round(radius)+drawBorder;
    }
}
