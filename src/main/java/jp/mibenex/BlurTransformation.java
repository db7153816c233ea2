/*
 * Glide bitmap transformation that shrinks the source by the sampling factor onto a pooled or new
 * ARGB_8888 bitmap, blurs that smaller copy with the given radius, and wraps the result in a
 * resource tied to the same pool. On JELLY_BEAN_MR2 and later RenderScript does the blur, falling
 * back to the software blur if it throws RSRuntimeException; older levels use the software blur
 * directly. getId encodes radius and sampling so results with different settings are keyed apart.
 */
package jp.mibenex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import jp.image.glide.transformations.internal.RenderScriptBlur;
import jp.image.glide.transformations.internal.SoftwareBlur;

public class BlurTransformation implements Transformation<Bitmap> {
    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private Context context;

    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        this.context = context.getApplicationContext();

        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // sampling must not be zero, or the integer division throws; for example, 1000x600 with
        // sampling 4 gives a 250x150 target, and any remainder is dropped.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the full-size source into the smaller bitmap, and
        // the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        Bitmap blurred = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurred = RenderScriptBlur.blur(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                blurred = SoftwareBlur.blur(bitmap, radius, true);
            }
        } else {
            blurred = SoftwareBlur.blur(bitmap, radius, true);
        }
        return BitmapResource.obtain(blurred, bitmapPool);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
