package com.velsania.person.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.a.f;
import com.bumptech.glide.load.b.b.g;
import com.bumptech.glide.load.b.k;
import com.cyvolio.library.log.LogUtils;

public class ImageLoader {
    final g memoryCache;
    final f bitmapPool;

    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    private static final int cacheSize = (maxMemory / 6);

    private ImageLoader() {
        memoryCache = new ImageMemoryCache(cacheSize);
        bitmapPool = new f(cacheSize);
    }

    /**
     * 获取当前单例
     *
     * @return ImageLoader
     */
    public static ImageLoader getInstance() {
        return SingletonHolder.instance;
    }


    public void trimMemory(Context context, int level) {
        int before = memoryCache.b();
        LogUtils.d("GlideGlobalConfig", "before trimMemory level: %d, cache: %dMB", level, before >> 20);
        g_2.a(context).a(level);
        int second = memoryCache.b();
        LogUtils.d("GlideGlobalConfig", "after trimMemory level: %d, cache: %dMB", level, second >> 20);
    }

    public void load(Context context, String url, ImageView imageView) {

        loadWithTransform(context, url, 0, imageView);
    }

    public void loadWithOption(Context context, String url, int placeholder, ImageView imageView,
                               com.bumptech.glide.load.g transform) {
        createRequest(context, url, 0)
                .a(placeholder)
                .a(new com.bumptech.glide.load.g[]{transform})
                .c()
                .a(imageView);
    }

    public c_2 buildRequest(Context context, String url, com.bumptech.glide.load.g transform) {

        return createRequest(context, url, 0)
                .a(new com.bumptech.glide.load.g[]{transform})
                .c();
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
                .c()
                .a(imageView);
    }

    public Bitmap loadBitmap(Context context, String url, int w, int h) {
        Bitmap bitmap = null;
        try {
            bitmap = g_2.b(context)
                    .a(url)
                    .j()
                    .c(w, h)
                    .get();
        } catch (Exception e) {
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
    private c_2 createRequest(Context context, String url, int type) {

        c_2 requestBuilder =
                g_2.b(context).a(url).a(com.bumptech.glide.load.b.b_2.SOURCE);

        switch (type) {
            case 1:
                requestBuilder = requestBuilder
                        .b();
                break;
            case 2:
                requestBuilder = requestBuilder
                        .a();
                break;
            default:
                break;
        }

        return requestBuilder;
    }


    private static class SingletonHolder {
        private static ImageLoader instance = new ImageLoader();
    }

    private static class ImageMemoryCache extends g {

        public ImageMemoryCache(int size) {
            super(size);
        }

        @Override
        protected void a(com.bumptech.glide.load.c_2 key, k<?> oldValue) {
            Object obj = oldValue.b();
            int size = oldValue.c();
            int before = b();
            LogUtils.d("GlideGlobalConfig", "onResourceRemoved %s, size: %dMB, cache: %dMB", obj, size >> 20, before >> 20);
            super.a(key, oldValue);
        }
    }
}
