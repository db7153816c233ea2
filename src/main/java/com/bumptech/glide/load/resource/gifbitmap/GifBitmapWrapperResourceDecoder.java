/*
 * Decodes an image source into a wrapper that holds either an animated GIF resource or a bitmap
 * resource. The public decode borrows a byte array from the shared pool. When the source has a
 * stream, that stream is wrapped in a buffered stream backed by the borrowed array. Its header
 * type is read and the stream rewound, and GIF data goes to the GIF decoder first. A one-frame GIF
 * is kept as a bitmap of its first frame. Non-GIF data, or a GIF the GIF decoder returns null for,
 * falls back to the bitmap decoder. Sources without a stream go straight to the bitmap decoder.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class GifBitmapWrapperResourceDecoder
        implements com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, GifBitmapWrapper> {
    /**
     * Shared by every instance built with the public constructor; neither default holds per-call
     * state.
     */
    private static final ImageTypeParser DEFAULT_PARSER = new ImageTypeParser();
    private static final BufferedStreamFactory DEFAULT_STREAM_FACTORY = new BufferedStreamFactory();
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private final com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder;
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder;
    /**
     * Built on the first getId call and reused afterwards.
     */
    private String id;
    private final BufferedStreamFactory streamFactory;
    private final ImageTypeParser parser;

    public GifBitmapWrapperResourceDecoder(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder,
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, DEFAULT_PARSER, DEFAULT_STREAM_FACTORY);
    }

    /**
     * Package-private so the header parser and stream factory can be swapped for other
     * implementations of the two nested classes.
     */
    GifBitmapWrapperResourceDecoder(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder,
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, ImageTypeParser typeParser, BufferedStreamFactory streamFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.parser = typeParser;
        this.streamFactory = streamFactory;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height)
            throws IOException {
        GifBitmapWrapper wrapped;
        // The array is only borrowed for this call: the finally block returns it to the pool even
        // when a decoder throws, so nothing built on it may be kept past return.
        com.bumptech.glide.util.ByteArrayPool pool = com.bumptech.glide.util.ByteArrayPool.get();
        byte[] bytes = pool.getBytes();
        try {
            wrapped = decode(source, width, height, bytes);
            if (wrapped != null) {
                return new GifBitmapWrapperResource(wrapped);
            }
            // Null means the chosen decoders produced no resource, and it is passed on to the
            // caller as is.
            return null;
        } finally {
            pool.releaseBytes(bytes);
        }
    }

    private GifBitmapWrapper decode(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height,
            byte[] bytes) throws IOException {
        // Without a stream, decoding relies on whatever else the wrapper carries, which only the
        // bitmap decoder receives.
        if (source.getStream() != null) {
            return decodeStream(source, width, height, bytes);
        }
        return decodeBitmapWrapper(source, width, height);
    }

    private GifBitmapWrapper decodeStream(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height,
            byte[] bytes) throws IOException {
        InputStream bis = this.streamFactory.build(source.getStream(), bytes);
        // Mark so the stream can be rewound after the header has been sniffed.
        bis.mark(2048);
        ImageHeaderParser.ImageType type = this.parser.parse(bis);
        // Rewinds to the mark so the chosen decoder reads from the first byte rather than after
        // the header bytes the parser consumed.
        bis.reset();
        GifBitmapWrapper result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = decodeGifWrapper(bis, width, height);
        }
        // Covers both non-GIF data and a GIF the GIF decoder could not decode.
        if (result == null) {
            // Passes the buffered stream instead of the original so bytes already pulled into the
            // buffer are not skipped; the file descriptor is carried over unchanged.
            result = decodeBitmapWrapper(new com.bumptech.glide.load.model.ImageVideoWrapper(bis, source.getFileDescriptor()), width, height);
        }
        return result;
    }

    private GifBitmapWrapper decodeGifWrapper(InputStream bis, int width, int height) throws IOException {
        Resource<com.bumptech.glide.load.resource.gif.GifDrawable> decoded = this.gifDecoder.decode(bis, width, height);
        if (decoded == null) {
            return null;
        }
        com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = decoded.get();
        // Two or more frames keep the animated drawable; exactly one frame falls through to the
        // bitmap path below.
        if (gifDrawable.getFrameCount() > 1) {
            return new GifBitmapWrapper(null, decoded);
        }
        // A single-frame GIF is handled as a plain bitmap.
        return new GifBitmapWrapper(
                new com.bumptech.glide.load.resource.bitmap.BitmapResource(gifDrawable.getFirstFrame(), this.bitmapPool), null);
    }

    private GifBitmapWrapper decodeBitmapWrapper(com.bumptech.glide.load.model.ImageVideoWrapper wrapper, int width, int height)
            throws IOException {
        // A null result from the bitmap decoder becomes a null wrapper, not a wrapper with two
        // empty slots.
        Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(wrapper, width, height);
        if (bitmapResource != null) {
            return new GifBitmapWrapper(bitmapResource, null);
        }
        return null;
    }

    @Override
    public String getId() {
        if (this.id == null) {
            // GIF decoder id first, then bitmap decoder id, so "a" and "b" give "ab".
            this.id = this.gifDecoder.getId() + this.bitmapDecoder.getId();
        }
        return this.id;
    }

    /**
     * Wraps header parsing so the package-private constructor can substitute it.
     */
    static class ImageTypeParser {
        public ImageHeaderParser.ImageType parse(InputStream stream) throws IOException {
            return new ImageHeaderParser(stream).getType();
        }
    }

    static class BufferedStreamFactory {
        public InputStream build(InputStream stream, byte[] bytes) {
            return new RecyclableBufferedInputStream(stream, bytes);
        }
    }
}
