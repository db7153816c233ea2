/*
 * Wraps Glide for loading images into views or as bitmaps. It owns the memory cache and bitmap
 * pool that GlideGlobalConfig installs into Glide. Each load goes through createRequest, which
 * applies SOURCE disk caching and an optional crop mode. trimMemory forwards memory pressure to
 * Glide and logs the cache size before and after.
 */
package com.velsania.person.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.cyvolio.library.log.Logger;

public class ImageLoader {
    /**
     * Package-private so GlideGlobalConfig can hand this cache and the pool below to GlideBuilder.
     */
    final LruResourceCache memoryCache;
    final LruBitmapPool bitmapPool;

    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * One sixth of the heap limit; for example, a 192 MB heap gives 32 MB each for cache and pool,
     * so 64 MB combined.
     */
    private static final int cacheSize = (maxMemory / 6);

    private ImageLoader() {
        memoryCache = new ImageMemoryCache(cacheSize);
        bitmapPool = new LruBitmapPool(cacheSize);
    }

    /**
     * 获取当前单例
     *
     * @return ImageLoader
     */
    public static ImageLoader getInstance() {
        // The holder class is loaded on first call, and the JVM runs its initializer only once.
        return SingletonHolder.instance;
    }


    public void trimMemory(Context context, int level) {
        int before = memoryCache.getCurrentSize();
        // Shifting right by 20 turns bytes into whole MB; for example, 50331648 >> 20 = 48.
        Logger.debug("GlideGlobalConfig", "before trimMemory level: %d, cache: %dMB", level, before >> 20);
        Glide.get(context).trimMemory(level);
        int after = memoryCache.getCurrentSize();
        Logger.debug("GlideGlobalConfig", "after trimMemory level: %d, cache: %dMB", level, after >> 20);
    }

    public void load(Context context, String url, ImageView imageView) {

        // Type 0 skips both crop modes and keeps only SOURCE disk caching and the cross-fade.
        loadWithTransform(context, url, 0, imageView);
    }

    /**
     * Same as load, with a placeholder shown while loading and one bitmap transformation applied.
     */
    public void loadWithOption(Context context, String url, int placeholder, ImageView imageView,
                               com.bumptech.glide.load.Transformation transform) {
        createRequest(context, url, 0)
                .placeholder(placeholder)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{transform})
                .crossFade()
                .into(imageView);
    }

    /**
     * Returns the builder without a target, so the caller picks where the image goes.
     */
    public DrawableRequestBuilder buildRequest(Context context, String url, com.bumptech.glide.load.Transformation transform) {

        return createRequest(context, url, 0)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{transform})
                .crossFade();
    }

    /**
     * 加载传递图
     *
     * @param context context
     * @param url 地址
     * @param transformType 类型
     * @param imageView view
     */
    public void loadWithTransform(Context context, String url, int transformType, ImageView imageView) {
        createRequest(context, url, transformType)
                .crossFade()
                .into(imageView);
    }

    public Bitmap loadBitmap(Context context, String url, int w, int h) {
        Bitmap bitmap = null;
        try {
            // get() blocks the calling thread until Glide delivers a w-by-h bitmap.
            bitmap = Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(w, h)
                    .get();
        } catch (Exception e) {
            // Any failure is printed and null is returned, so callers must check the result.
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 创建请求
     *
     * @param context context
     * @param url 地址
     * @param type 类型
     * @return 请求builder
     */
    private DrawableRequestBuilder createRequest(Context context, String url, int type) {

        DrawableRequestBuilder requestBuilder =
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE);

        // 1 selects centerCrop, 2 selects fitCenter, and any other value keeps Glide's default
        // scaling.
        switch (type) {
            case 1:
                requestBuilder = requestBuilder
                        .centerCrop();
                break;
            case 2:
                requestBuilder = requestBuilder
                        .fitCenter();
                break;
            default:
                break;
        }

        return requestBuilder;
    }


    private static class SingletonHolder {
        private static ImageLoader instance = new ImageLoader();
    }

    /**
     * Memory cache that logs each eviction with the evicted object and sizes in MB.
     */
    private static class ImageMemoryCache extends LruResourceCache {

        public ImageMemoryCache(int size) {
            super(size);
        }

        @Override
        protected void onItemEvicted(com.bumptech.glide.load.Key key, Resource<?> oldValue) {
            Object evicted = oldValue.get();
            int size = oldValue.getSize();
            int before = getCurrentSize();
            Logger.debug("GlideGlobalConfig", "onResourceRemoved %s, size: %dMB, cache: %dMB", evicted, size >> 20, before >> 20);
            // Called after logging so the base eviction handling still runs.
            super.onItemEvicted(key, oldValue);
        }
    }
}
