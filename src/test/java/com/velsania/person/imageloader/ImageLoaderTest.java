/*
 * Checks the app's ImageLoader against images served by the test server: the pool, disk folder and
 * memory cache Glide uses, the two ways of loading into views, the background bitmap load, and the
 * blur's software path. Loaded pixels are compared with the same PNG files read from the test
 * resources. shown waits until a view holds a GlideBitmapDrawable, taking the new layer out of a
 * cross-fade first. Each view is a fixed 64-by-64 ImageView, so loaded images have a known size.
 */
package com.velsania.person.imageloader;

import static org.junit.Assert.*;

import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.*;
import com.cyvolio.library.storage.DirectoryType;
import com.cyvolio.library.threadpool.TaskExecutor;
import com.velsania.person.Harness;
import com.velsania.person.NoRenderScript;
import com.velsania.person.app.StorageUtils;
import com.velsania.person.emoticon.R;
import com.velsania.person.weight.RoundedBitmapTransformation;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /** The image folder when Glide was set up (in this sandbox's first test). */
    static File imageDir;
    final ImageLoader loader = ImageLoader.getInstance();
    final Context app = Harness.app();

    @Before
    public void setUp() {
        Harness.server();
        if (imageDir == null) {
            imageDir = StorageUtils.getDirectory(DirectoryType.image);
            Glide.get(app);
        }
    }

    static String url(int id) {
        // %02d pads the id to two digits, so 5 becomes images/e05.png.
        return Harness.server().baseUrl() + String.format("images/e%02d.png", id);
    }

    ImageView view() {
        ImageView view = new ImageView(app);
        // The fixed 64-pixel layout gives the loaded image the 64-pixel width that assertImage
        // expects.
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return view;
    }

    static Drawable last(ImageView view) {
        Drawable d = view.getDrawable();
        // A cross-fade holds the old and new drawables; index 1 is the image that fades in.
        return d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
    }

    static Bitmap shown(ImageView view) {
        Harness.waitUntil("the image", () -> last(view) instanceof GlideBitmapDrawable);
        return ((GlideBitmapDrawable) last(view)).getBitmap();
    }

    /** Within RGB_565 rounding, the server's image. */
    static void assertImage(int id, Bitmap actual) {
        // The reference image is read from the test classpath under the same name the server uses.
        Bitmap expected = BitmapFactory.decodeStream(ImageLoaderTest.class.getResourceAsStream(String.format("/images/e%02d.png", id)));
        assertEquals(64, actual.getWidth());
        // Only three sample points are compared, not every pixel.
        for (int[] p : new int[][]{{32, 32}, {10, 20}, {50, 40}}) {
            int e = expected.getPixel(p[0], p[1]), a = actual.getPixel(p[0], p[1]);
            for (int s = 0; s < 32; s += 8) {
                // Shifts 0, 8, 16 and 24 pick the blue, green, red and alpha bytes of the ARGB
                // pixel, each allowed to differ by 8; an expected red of 200 accepts 192 to 208.
                assertEquals(p[0] + "," + p[1], e >>> s & 255, a >>> s & 255, 8);
            }
        }
    }

    /** Glide has the module's bitmap pool, image folder and memory cache, which trimMemory empties. */
    @Test
    public void loadShowsTheServersImageThroughTheModulesCaches() {
        // The loader's own pool must be the one Glide holds, which shows the app's module
        // configured Glide.
        assertSame(loader.bitmapPool, Glide.get(app).getBitmapPool());
        List<String> before = List.of(imageDir.list());
        ImageView view = view();
        loader.load(app, url(5), view);
        assertImage(5, shown(view));
        // A new file in the folder, other than Glide's journal files, shows the image went through
        // the disk cache there.
        assertTrue(List.of(imageDir.list()).stream().anyMatch(f -> !before.contains(f) && !f.startsWith("journal")));
        Glide.clear(view);
        // Clearing the view leaves the image in the memory cache, so the cache is non-empty before
        // the trim.
        assertTrue(loader.memoryCache.getCurrentSize() > 0);
        Harness.app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertEquals(0, loader.memoryCache.getCurrentSize());
    }

    @Test
    public void loadBitmapDeliversTheImageOffTheMainThreadOrNull() {
        CompletableFuture<Bitmap> image = new CompletableFuture<>(), missing = new CompletableFuture<>();
        // Both loads run off the main thread, and the futures carry each result back to the test.
        TaskExecutor.runOffMainThread(() -> image.complete(loader.loadBitmap(app, url(9), 64, 64)));
        TaskExecutor.runOffMainThread(() -> missing.complete(loader.loadBitmap(app, url(99), 64, 64)));
        Harness.waitUntil("both loads", () -> image.isDone() && missing.isDone());
        assertImage(9, image.join());
        // loadBitmap returns null for url(99) rather than a bitmap.
        assertNull(missing.join());
    }

    /** As the home cells (over a placeholder, cross-faded) and the share dialog show emoticons. */
    @Test
    public void loadWithOptionShowsThePlaceholderThenTheTransformedImage() {
        ImageView cell = view(), dialog = view();
        loader.loadWithOption(app, url(7), R.drawable.ic_default_emotion, cell, new RoundedBitmapTransformation(app));
        // The drawable is read right after the call, before the load finishes, so it is the
        // placeholder.
        Drawable placeholder = cell.getDrawable();
        assertNotNull(placeholder);
        // buildRequest returns a request that the caller completes with into; this is the dialog's
        // path, without a placeholder.
        loader.buildRequest(app, url(8), new RoundedBitmapTransformation(app, false)).into(dialog);
        assertEquals(64, shown(cell).getWidth());
        assertEquals(64, shown(dialog).getWidth());
        // The same placeholder object becomes the first layer of the cross-fade.
        assertSame(placeholder, ((TransitionDrawable) cell.getDrawable()).getDrawable(0));
    }

    @Test
    @Config(shadows = NoRenderScript.class)
    public void blurFallsBackToSoftwareWhereRenderScriptCannotRun() {
        int[] halves = new int[40 * 40];
        for (int i = 0; i < halves.length; i++) {
            // The left twenty columns are black and the right twenty white, so a blur has to mix
            // them near the edge at x=20. The test runs with the NoRenderScript shadow, matching
            // its name.
            halves[i] = i % 40 < 20 ? Color.BLACK : Color.WHITE;
        }
        Bitmap source = Bitmap.createBitmap(halves, 40, 40, Bitmap.Config.ARGB_8888);
        Bitmap out = new jp.mibenex.BlurTransformation(app, 25)
                .transform(BitmapResource.obtain(source, Glide.get(app).getBitmapPool()), 40, 40).get();
        for (int x : new int[]{15, 19, 20, 24}) {
            // Columns 15 to 24 around the edge must land near grey: red 128 with a tolerance of
            // 87, so 41 to 215, neither pure black nor pure white.
            assertEquals("x=" + x, 128, Color.red(out.getPixel(x, 20)), 87);
        }
    }
}
