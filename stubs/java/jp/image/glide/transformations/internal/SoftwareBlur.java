// Stand-in for the Glide transformations library's internal CPU blur.
package jp.image.glide.transformations.internal;

import android.graphics.Bitmap;

/**
 * Blur on the CPU for when RenderScript is not available: three passes of a box blur in each
 * direction, which together come close to a Gaussian blur of the same strength as RenderScript's
 * for the given radius.
 */
public final class SoftwareBlur {

    private static final int PASSES = 3;

    private SoftwareBlur() {
    }

    /**
     * Blurs a bitmap.
     *
     * @param sentBitmap        the source
     * @param radius            blur radius in px, as for RenderScript; below 1 nothing is blurred
     * @param canReuseInBitmap  true to blur {@code sentBitmap} itself (when it is mutable), false
     *                          to leave it alone and blur a copy
     * @return the blurred bitmap, or null when the source is null or cannot be copied
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig();
            bitmap = sentBitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
            if (bitmap == null) {
                return null;
            }
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }

        int boxRadius = boxRadiusFor(radius);
        int[] pixels = new int[w * h];
        int[] scratch = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < PASSES; pass++) {
            // Rows into scratch, then columns back into pixels.
            boxBlur(pixels, scratch, w, h, 1, w, boxRadius);
            boxBlur(scratch, pixels, h, w, w, 1, boxRadius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Box radius whose three passes give about the spread of RenderScript's blur at
     * {@code radius}: that blur's sigma is 0.4 * radius + 0.6, and three boxes of radius r give a
     * variance of r * (r + 1).
     */
    private static int boxRadiusFor(int radius) {
        double sigma = 0.4 * radius + 0.6;
        int r = (int) Math.round((Math.sqrt(1 + 4 * sigma * sigma) - 1) / 2);
        return Math.max(1, r);
    }

    /**
     * One box pass along lines of {@code length} pixels. Pixels of a line are {@code step} apart;
     * line starts are {@code lineStep} apart. Colours are weighted by alpha, so transparent
     * pixels do not darken their neighbours. Past the ends the edge pixel repeats.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int step, int lineStep,
                                int radius) {
        int window = 2 * radius + 1;
        int last = length - 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            long sumA = 0;
            long sumR = 0;
            long sumG = 0;
            long sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = src[start + clamp(i, last) * step];
                int a = c >>> 24;
                sumA += a;
                sumR += ((c >> 16) & 0xff) * a;
                sumG += ((c >> 8) & 0xff) * a;
                sumB += (c & 0xff) * a;
            }
            for (int i = 0; i < length; i++) {
                int outA = (int) ((sumA + window / 2) / window);
                int outR = 0;
                int outG = 0;
                int outB = 0;
                if (sumA > 0) {
                    outR = (int) ((sumR + sumA / 2) / sumA);
                    outG = (int) ((sumG + sumA / 2) / sumA);
                    outB = (int) ((sumB + sumA / 2) / sumA);
                }
                dst[start + i * step] = (outA << 24) | (outR << 16) | (outG << 8) | outB;

                // Slide the window one pixel on.
                int out = src[start + clamp(i - radius, last) * step];
                int in = src[start + clamp(i + radius + 1, last) * step];
                int aOut = out >>> 24;
                int aIn = in >>> 24;
                sumA += aIn - aOut;
                sumR += ((in >> 16) & 0xff) * aIn - ((out >> 16) & 0xff) * aOut;
                sumG += ((in >> 8) & 0xff) * aIn - ((out >> 8) & 0xff) * aOut;
                sumB += (in & 0xff) * aIn - (out & 0xff) * aOut;
            }
        }
    }

    private static int clamp(int i, int last) {
        return i < 0 ? 0 : (i > last ? last : i);
    }
}
