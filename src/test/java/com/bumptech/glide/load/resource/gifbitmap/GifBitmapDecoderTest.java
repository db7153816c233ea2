/*
 * Checks that the GIF-or-bitmap decoder, built from Glide's stream and file-descriptor bitmap
 * decoders and its GIF decoder on one shared bitmap pool, sends an animated GIF to the GIF
 * resource and a PNG or one-frame GIF to a bitmap resource. Each test decodes a classpath image
 * and checks which half of the wrapper is filled.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import static org.junit.Assert.*;

import android.graphics.*;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.*;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.*;
import com.bumptech.glide.load.resource.gif.GifResourceDecoder;
import com.velsania.person.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The decoder built on Glide's own, as Glide builds its GIF-or-bitmap decoder. */
@RunWith(RobolectricTestRunner.class)
public class GifBitmapDecoderTest {
    /**
     * 1 << 22 bytes is 4 MiB, and all three decoders share this pool.
     */
    final BitmapPool pool = new LruBitmapPool(1 << 22);
    final GifBitmapWrapperResourceDecoder decoder = new GifBitmapWrapperResourceDecoder(
            new ImageVideoBitmapDecoder(new StreamBitmapDecoder(pool), new FileDescriptorBitmapDecoder(pool, DecodeFormat.DEFAULT)),
            new GifResourceDecoder(Harness.app(), pool), pool);

    GifBitmapWrapper decode(String name) throws Exception {
        // Only the stream half of the ImageVideoWrapper is given and the file descriptor is null;
        // 64 x 64 is the requested size.
        return decoder.decode(new ImageVideoWrapper(getClass().getResourceAsStream("/images/" + name), null), 64, 64).get();
    }

    @Test
    public void animatedGifDecodesToTheGifResource() throws Exception {
        GifBitmapWrapper gif = decode("e03.gif");
        assertNull(gif.getBitmapResource());
        // A null bitmap half plus four frames shows e03.gif took the GIF path.
        assertEquals(4, gif.getGifResource().get().getFrameCount());
    }

    @Test
    public void pngAndOneFrameGifDecodeToBitmaps() throws Exception {
        // The one-frame GIF must land in the bitmap half with the PNG, not as a GIF resource.
        for (String name : new String[]{"e01.png", "e17.gif"}) {
            GifBitmapWrapper still = decode(name);
            assertNull(name, still.getGifResource());
            Bitmap bitmap = still.getBitmapResource().get();
            // The expected pixel comes from decoding the same file directly with BitmapFactory,
            // and the file name labels any failure.
            Bitmap expected = BitmapFactory.decodeStream(getClass().getResourceAsStream("/images/" + name));
            assertEquals(name, expected.getPixel(32, 32), bitmap.getPixel(32, 32));
        }
    }
}
