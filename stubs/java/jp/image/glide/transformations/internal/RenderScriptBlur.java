// Stand-in for the Glide transformations library's internal RenderScript blur.
package jp.image.glide.transformations.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur on RenderScript's blur intrinsic.
 */
public final class RenderScriptBlur {

    /** The largest radius the blur intrinsic accepts. */
    private static final int MAX_RADIUS = 25;

    private RenderScriptBlur() {
    }

    /**
     * Blurs {@code bitmap} in place (it must be mutable ARGB_8888) and returns it. The radius is
     * capped at 25; below 1 the bitmap is returned untouched.
     *
     * @throws RSRuntimeException when RenderScript cannot run here; callers fall back to a
     *                            software blur
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        if (radius < 1) {
            return bitmap;
        }
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        try {
            rs = RenderScript.create(context);
            if (rs == null) {
                throw new RSRuntimeException("RenderScript is not available");
            }
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(Math.min(radius, MAX_RADIUS));
            script.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (RSRuntimeException e) {
            throw e;
        } catch (RuntimeException e) {
            throw wrap(e);
        } catch (LinkageError e) {
            // Missing native library or class: RenderScript is not usable on this runtime.
            throw wrap(e);
        } finally {
            release(rs, input, output, script);
        }
    }

    private static RSRuntimeException wrap(Throwable cause) {
        RSRuntimeException e = new RSRuntimeException("RenderScript failed: " + cause);
        e.initCause(cause);
        return e;
    }

    /**
     * Frees what was created; a failure here must not hide the result or the original error.
     */
    private static void release(RenderScript rs, Allocation input, Allocation output,
                                ScriptIntrinsicBlur script) {
        try {
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (script != null) {
                script.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        } catch (RuntimeException ignored) {
            // Nothing more to free.
        } catch (LinkageError ignored) {
            // Nothing more to free.
        }
    }
}
