package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a source into a result whose first constructor argument carries a Bitmap resource and
 * second the GIF decoder's resource; this class only ever fills one of them.
 */
public class c_2
        implements com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> {
    /**
     * Shared defaults. Both nested types keep no state, so every instance can use the same ones.
     */
    private static final b_2 a = new b_2();
    private static final a_2 b = new a_2();
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool e;
    private final com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> c;
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> d;
    private String h;
    private final a_2 g;
    private final b_2 f;

    public c_2(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder,
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a, b);
    }

    /**
     * Package-private so the header parser and stream factory can be replaced.
     */
    c_2(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder,
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, b_2 typeParser, a_2 streamFactory) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = typeParser;
        this.g = streamFactory;
    }

    @Override
    public Resource<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> decode(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height)
            throws IOException {
        com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper wrapped;
        // The buffer is borrowed from a shared pool and handed back in the finally block, even
        // when decoding throws.
        com.bumptech.glide.util.ByteArrayPool pool = com.bumptech.glide.util.ByteArrayPool.get();
        byte[] bytes = pool.getBytes();
        try {
            wrapped = a(source, width, height, bytes);
            if (wrapped != null) {
                return new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource(wrapped);
            }
            // Null when neither decoder produced anything.
            return null;
        } finally {
            pool.releaseBytes(bytes);
        }
    }

    private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper a(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height,
            byte[] bytes) throws IOException {
        // Without a stream there is nothing to sniff, so only the bitmap decoder is tried.
        if (source.getStream() != null) {
            return b(source, width, height, bytes);
        }
        return b(source, width, height);
    }

    private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper b(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height,
            byte[] bytes) throws IOException {
        InputStream bis = this.g.a(source.getStream(), bytes);
        // Mark so the stream can be rewound after the header has been sniffed.
        bis.mark(2048);
        // The parser must read no more than the 2048-byte mark limit, or the reset below can
        // throw.
        ImageHeaderParser.ImageType type = this.f.a(bis);
        bis.reset();
        com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }
        // Non-GIF data, or a GIF the decoder rejected, falls back to the bitmap decoder on the
        // same wrapped stream.
        if (result == null) {
            result = b(new com.bumptech.glide.load.model.ImageVideoWrapper(bis, source.getFileDescriptor()), width, height);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper a(InputStream bis, int width, int height) throws IOException {
        Resource<com.bumptech.glide.load.resource.gif.GifDrawable> decoded = this.d.decode(bis, width, height);
        if (decoded == null) {
            return null;
        }
        com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = decoded.get();
        // More than one frame keeps the animated resource.
        if (gifDrawable.getFrameCount() > 1) {
            return new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(null, decoded);
        }
        // A single-frame GIF is handled as a plain bitmap.
        return new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(
                new com.bumptech.glide.load.resource.bitmap.BitmapResource(gifDrawable.getFirstFrame(), this.e), null);
    }

    private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper b(com.bumptech.glide.load.model.ImageVideoWrapper wrapper, int width, int height)
            throws IOException {
        Resource<Bitmap> bitmapResource = this.c.decode(wrapper, width, height);
        if (bitmapResource != null) {
            return new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(bitmapResource, null);
        }
        return null;
    }

    @Override
    public String getId() {
        // Built once and cached. Order matters: the GIF decoder's id comes first, then the bitmap
        // decoder's.
        if (this.h == null) {
            this.h = this.d.getId() + this.c.getId();
        }
        return this.h;
    }

    static class b_2 {
        public ImageHeaderParser.ImageType a(InputStream stream) throws IOException {
            return new ImageHeaderParser(stream).getType();
        }
    }

    static class a_2 {
        public InputStream a(InputStream stream, byte[] bytes) {
            return new RecyclableBufferedInputStream(stream, bytes);
        }
    }
}
