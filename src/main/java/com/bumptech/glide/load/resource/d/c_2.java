package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.n;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a source into a result whose first constructor argument carries a Bitmap resource and
 * second the GIF decoder's resource; this class only ever fills one of them.
 */
public class c_2
        implements com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, com.bumptech.glide.load.resource.d.a_2> {
    /**
     * Shared defaults. Both nested types keep no state, so every instance can use the same ones.
     */
    private static final b_2 a = new b_2();
    private static final a_2 b = new a_2();
    private final com.bumptech.glide.load.b.a.c_2 e;
    private final com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> c;
    private final com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> d;
    private String h;
    private final a_2 g;
    private final b_2 f;

    public c_2(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> gifDecoder,
            com.bumptech.glide.load.b.a.c_2 bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a, b);
    }

    /**
     * Package-private so the header parser and stream factory can be replaced.
     */
    c_2(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> gifDecoder,
            com.bumptech.glide.load.b.a.c_2 bitmapPool, b_2 typeParser, a_2 streamFactory) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = typeParser;
        this.g = streamFactory;
    }

    @Override
    public k<com.bumptech.glide.load.resource.d.a_2> a(com.bumptech.glide.load.c.g source, int width, int height)
            throws IOException {
        com.bumptech.glide.load.resource.d.a_2 wrapped;
        // The buffer is borrowed from a shared pool and handed back in the finally block, even
        // when decoding throws.
        com.bumptech.glide.h.a_2 pool = com.bumptech.glide.h.a_2.a();
        byte[] bytes = pool.b();
        try {
            wrapped = a(source, width, height, bytes);
            if (wrapped != null) {
                return new com.bumptech.glide.load.resource.d.b_2(wrapped);
            }
            // Null when neither decoder produced anything.
            return null;
        } finally {
            pool.a(bytes);
        }
    }

    private com.bumptech.glide.load.resource.d.a_2 a(com.bumptech.glide.load.c.g source, int width, int height,
            byte[] bytes) throws IOException {
        // Without a stream there is nothing to sniff, so only the bitmap decoder is tried.
        if (source.a() != null) {
            return b(source, width, height, bytes);
        }
        return b(source, width, height);
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.c.g source, int width, int height,
            byte[] bytes) throws IOException {
        InputStream bis = this.g.a(source.a(), bytes);
        // Mark so the stream can be rewound after the header has been sniffed.
        bis.mark(2048);
        // The parser must read no more than the 2048-byte mark limit, or the reset below can
        // throw.
        ImageHeaderParser.ImageType type = this.f.a(bis);
        bis.reset();
        com.bumptech.glide.load.resource.d.a_2 result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }
        // Non-GIF data, or a GIF the decoder rejected, falls back to the bitmap decoder on the
        // same wrapped stream.
        if (result == null) {
            result = b(new com.bumptech.glide.load.c.g(bis, source.b()), width, height);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.d.a_2 a(InputStream bis, int width, int height) throws IOException {
        k<com.bumptech.glide.load.resource.c.b_2> decoded = this.d.a(bis, width, height);
        if (decoded == null) {
            return null;
        }
        com.bumptech.glide.load.resource.c.b_2 gifDrawable = decoded.b();
        // More than one frame keeps the animated resource.
        if (gifDrawable.f() > 1) {
            return new com.bumptech.glide.load.resource.d.a_2(null, decoded);
        }
        // A single-frame GIF is handled as a plain bitmap.
        return new com.bumptech.glide.load.resource.d.a_2(
                new com.bumptech.glide.load.resource.bitmap.c_2(gifDrawable.b(), this.e), null);
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.c.g wrapper, int width, int height)
            throws IOException {
        k<Bitmap> bitmapResource = this.c.a(wrapper, width, height);
        if (bitmapResource != null) {
            return new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null);
        }
        return null;
    }

    @Override
    public String a() {
        // Built once and cached. Order matters: the GIF decoder's id comes first, then the bitmap
        // decoder's.
        if (this.h == null) {
            this.h = this.d.a() + this.c.a();
        }
        return this.h;
    }

    static class b_2 {
        public ImageHeaderParser.ImageType a(InputStream stream) throws IOException {
            return new ImageHeaderParser(stream).b();
        }
    }

    static class a_2 {
        public InputStream a(InputStream stream, byte[] bytes) {
            return new n(stream, bytes);
        }
    }
}
