/*
 * Saves an edited emoticon as a file in the app's cache directory and reports the file path to the
 * view. saveSticker first decides whether the typed text should be drawn. A still image takes the
 * static path: the text is drawn onto a copy of the background and written as a JPEG. A GIF takes
 * the GIF path: the text is rendered once into a square bitmap, and every frame is re-encoded with
 * that bitmap drawn over it. Both paths do the file work on an RxJava io thread and end in
 * view.onSuccess with the path or in view.onSaveFailed.
 */
package com.velsania.person.emoticon.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.base.BasePresenter;
import com.velsania.person.emoticon.edit.util.CenterOffsets;
import com.velsania.person.emoticon.edit.widget.StickerView;
import com.velsania.person.emoticon.edit.widget.TextSticker;
import com.velsania.person.util.CacheDirs;
import com.cyvolio.library.storage.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

class StartEditPresenter extends BasePresenter {
    private Context context;

    private EmoticonEditContract.EditView view;

    StartEditPresenter(Context context, EmoticonEditContract.EditView view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Renders the text layer at the image's resolution. The canvas is scaled so that text laid out
     * in the square sticker view fills a bitmap whose side is the image's longer side. For a
     * 600x400 image and a 300-pixel view, the bitmap is 600x600 and the scale is 2, so text at
     * view x=150 lands at x=300.
     */
    private static Bitmap renderSquareBitmap(int width, int height, int squareSize, TextSticker textSticker) {
        int srcSize = Math.max(width, height);
        float scale = (float) srcSize / (float) squareSize;
        Bitmap result = Bitmap.createBitmap(srcSize, srcSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        textSticker.drawText(canvas);
        return result;
    }

    /**
     * Returns the written GIF path, or null on any failure, in which case the partly written file
     * is deleted. A null sticker re-encodes the frames unchanged.
     */
    @Nullable
    private static String generateGif(Context context, GifDrawable gif, Bitmap sticker) {
        GifDecoder gifDecoder = gif.getDecoder();
        // Resetting and then advancing once puts the decoder on the first frame, so the first
        // getNextFrame in the loop returns frame 0.
        gifDecoder.resetFrameIndex();
        gifDecoder.advance();
        String path = null;
        FileUtils.ensureDirectory(CacheDirs.getDir(context));
        // The millisecond timestamp gives each save its own file name in the cache directory.
        String name = CacheDirs.getDir(context) + File.separator + System.currentTimeMillis() + ".gif";

        AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
        if (!gifEncoder.start(name)) {
            Log.d("StartEditPresenter", "generateGifSticker: create file failed");
        } else {
            Bitmap[] buffers = null;
            Canvas[] bufferCanvases = null;

            Bitmap buffer;
            Canvas canvas;
            // Buffers come from Glide's shared pool and are returned to it in the finally block.
            BitmapPool pool = Glide.get(context).getBitmapPool();
            try {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
                for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
                    Bitmap frame = gifDecoder.getNextFrame();
                    if (sticker != null) {
                        if (buffers == null) {
                            buffers = new Bitmap[2];
                            bufferCanvases = new Canvas[2];
                        }
                        // even and odd frames alternate between two buffers
                        int index;
                        if ((i & 0x01) == 0) {
                            index = 0;
                        } else {
                            index = 1;
                        }
                        if (buffers[index] == null) {
                            // getDirty may hand back a bitmap holding old pixels. Each buffer is
                            // sized from the first frame it receives and is reused for every later
                            // frame of the same parity.
                            buffers[index] = pool.getDirty(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                            if (buffers[index] == null) {
                                Log.d("StartEditPresenter", "encodeGifSync: the pool has no re-use memory " + index);
                                buffers[index] = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                            }
                            Log.d("StartEditPresenter", "encodeGifSync: create buffer " + index);
                        }
                        buffer = buffers[index];
                        if (buffer == null) {
                            return null;
                        }
                        if (bufferCanvases[index] == null) {
                            bufferCanvases[index] = new Canvas(buffer);
                        }
                        canvas = bufferCanvases[index];

                        // Clearing is required because pooled or reused buffers still hold earlier
                        // pixels, which would show through transparent areas of the frame.
                        buffer.eraseColor(Color.TRANSPARENT);
                        canvas.drawBitmap(frame, 0, 0, paint);
                        // The square sticker is centred on the frame. For a 200x300 frame,
                        // offsetX gives -50 and offsetY gives 0.
                        canvas.drawBitmap(sticker,
                                CenterOffsets.offsetX(frame.getWidth(), frame.getHeight()),
                                CenterOffsets.offsetY(frame.getWidth(), frame.getHeight()), paint);

                        // From here on the composited buffer, not the decoder's frame, is what
                        // gets encoded.
                        frame = buffer;
                    }
                    // Each output frame keeps the source frame's own delay.
                    gifEncoder.setDelay(gifDecoder.getDelay(gifDecoder.getCurrentFrameIndex()));
                    if (!gifEncoder.addFrame(frame)) {
                        Log.d("StartEditPresenter", "generateGifSticker: encoder add frame failed");
                        return null;
                    }

                    // Advancing at the end of the iteration lets the next getNextFrame return the
                    // following frame.
                    gifDecoder.advance();
                }

                if (!gifEncoder.finish()) {
                    Log.d("StartEditPresenter", "generateGifSticker: encoder finish failed");
                    return null;
                }

                // path is set only after finish succeeds. The finally block treats a null path as
                // the failure marker.
                path = name;

            } catch (Exception e) {
                // Any exception leaves path null, so the file is removed and null is returned.
                Log.d("StartEditPresenter", "generateGifSticker: " + e);
            } finally {
                // This also runs after an early return null. A failed encode still closes its file,
                // which is then removed. Buffers are handed back to the pool, and any the pool
                // rejects are recycled.
                if (path == null) {
                    gifEncoder.finish();
                    new File(name).delete();
                }
                if (buffers != null) {
                    for (Bitmap bm : buffers) {
                        // a single-frame gif only allocates the first buffer
                        if (bm == null) {
                            continue;
                        }
                        if (!pool.put(bm)) {
                            Log.d("StartEditPresenter", "encodeGifSync: recycle bitmap  " + bm);
                            bm.recycle();
                        }
                    }
                }
                System.gc();
            }
        }

        if (path != null) {
            Log.d("StartEditPresenter", "generateGifSticker: " + path);
        }
        return path;
    }

    /**
     * A null background saves nothing and reports the failure to the view.
     */
    void saveSticker(Bitmap background, ImageView foreground, StickerView stickerView, TextSticker textSticker) {
        if (background == null) {
            view.onSaveFailed();
        } else {
            // Text is drawn only when it differs from the placeholder string, so an untouched
            // placeholder is never saved.
            boolean hasText = !context.getString(R.string.emoticon_add_text_click_edit_text).equals(textSticker.getText());
            final Drawable drawable = foreground.getDrawable();
            if (drawable instanceof GifDrawable) {
                final GifDrawable gifDrawable = (GifDrawable) drawable;
                foreground.setImageBitmap(gifDrawable.getFirstFrame());
                // The foreground shows a still first frame while the GIF is re-encoded. The text
                // bitmap is built here on the calling thread.
                saveGifSticker(gifDrawable,
                        hasText ? renderSquareBitmap(background.getWidth(), background.getHeight(),
                                stickerView.getWidth(), textSticker) : null);
            } else {
                saveStaticSticker(background, stickerView, textSticker, hasText);
            }
        }
    }

    /**
     * Draws the text directly onto a copy of the background, then writes that copy as a JPEG on an
     * io thread.
     */
    private void saveStaticSticker(Bitmap background, StickerView stickerView, TextSticker textSticker, boolean drawText) {
        int stickerWidth = background.getWidth();
        int stickerHeight = background.getHeight();
        int maxSize = Math.max(stickerWidth, stickerHeight);
        float finalScale = (float) maxSize / stickerView.getWidth();

        // A mutable copy is needed for Canvas drawing and leaves the caller's bitmap untouched.
        // writeJpeg recycles this copy, so it must not be used after the write.
        final Bitmap copy = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

        //==========transform canvas===========
        canvas.translate(CenterOffsets.offsetX(stickerWidth, stickerHeight),
                CenterOffsets.offsetY(stickerWidth, stickerHeight));
        // The translation is applied before the scale, so it is in image pixels. For a 400x600
        // image and a 300-pixel view, the canvas shifts left by 100 and scales by 2, centring the
        // 600-pixel square on the image.
        canvas.scale(finalScale, finalScale);
        //==========transform end===========

        if (drawText) {
            textSticker.drawText(canvas);
        }
        view.showProgress();

        clearSubscriptions();
        // No observeOn is applied, so the subscriber's callbacks, and the view calls inside them,
        // run on the io thread that did the work.
        subscribe(
                Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        produceJpeg((Subscriber) o);
                    }

                    // A null result becomes onError. Otherwise the single path is emitted and the
                    // stream completes.
                    public void produceJpeg(Subscriber<? super String> subscriber) {
                        String path = writeJpeg(context, copy);
                        if (path == null) {
                            subscriber.onError(new Exception("Generate jpg Failed"));
                        } else {
                            subscriber.onNext(path);
                            subscriber.onCompleted();
                        }
                    }
                }).subscribeOn(Schedulers.io()),
                new Subscriber() {
                    // Holds the path from onNext until onCompleted passes it to the view.
                    private String path = null;

                    public void setPath(String path) {
                        this.path = path;
                    }

                    @Override
                    public void onCompleted() {
                        view.onSuccess(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onSaveFailed();
                    }

                    @Override
                    public void onNext(Object o) {
                        setPath((String) o);
                    }
                }
        );
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and returns the path. An IOException on writing
     * or closing turns the result into null. The bitmap is recycled in either case.
     */
    private String writeJpeg(Context context, Bitmap jpg) {
        String path = null;

        FileUtils.ensureDirectory(CacheDirs.getDir(context));
        path = CacheDirs.getDir(context) + File.separator + System.currentTimeMillis() + ".jpg";

        OutputStream os = null;
        try {
            os = new FileOutputStream(path);
            jpg.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }

        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                path = null;
            }
        }

        // This method takes ownership of the bitmap and frees it even when the write failed.
        if (jpg != null && !jpg.isRecycled()) {
            jpg.recycle();
        }

        return path;
    }

    private void saveGifSticker(final GifDrawable gifDrawable, final Bitmap sticker) {
        Log.d("StartEditPresenter", "generateGifSticker: ");
        // The animation is stopped before the encoder reads frames through the drawable's decoder.
        gifDrawable.stop();
        view.showProgress();

        clearSubscriptions();
        subscribe(
                Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        produceGif((Subscriber) o);
                    }

                    public void produceGif(Subscriber<? super String> subscriber) {
                        String result = generateGif(context, gifDrawable, sticker);
                        if (result == null) {
                            subscriber.onError(new Exception("Generate Gif Failed"));
                        } else {
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        }
                    }
                }).subscribeOn(Schedulers.io()),
                new Subscriber() {
                    private String path = null;

                    public void setPath(String path) {
                        this.path = path;
                    }

                    @Override
                    public void onCompleted() {
                        view.onSuccess(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Besides the failure report, onLoadImage is called again, the same call
                        // that start makes, because the foreground was switched to a still frame
                        // before saving.
                        view.onSaveFailed();
                        view.onLoadImage();
                    }

                    @Override
                    public void onNext(Object o) {
                        setPath((String) o);
                    }
                }
        );
    }

    @Override
    public void start() {
        view.onLoadImage();
    }


    @Override
    public void destroy() {
        // The view reference is cleared before unsubscribing.
        view = null;
        unsubscribe();
    }
}
