/*
 * Glide module that sets up image caching once Glide reads it. It puts the disk cache in the app's
 * image directory and gives Glide the memory cache and bitmap pool owned by the ImageLoader
 * singleton.
 */
package com.velsania.person.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.velsania.person.app.StorageUtils;
import com.velsania.person.emoticon.R;
import com.cyvolio.library.storage.DirectoryType;

public class GlideGlobalConfig implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide keeps its request on each view under this id, so the view's plain setTag stays
        // free for app code.
        ViewTarget.setTagId(R.id.glide_tag);
        String localCache = StorageUtils.getDirectory(DirectoryType.image).getAbsolutePath();
        // Integer.MAX_VALUE as the size leaves the disk cache without any practical size limit.
        builder.setDiskCache(new DiskLruCacheFactory(localCache, "", Integer.MAX_VALUE));

        // Sharing ImageLoader's instances means trimMemory and its logging report on the same
        // cache that Glide fills.
        LruResourceCache memoryCache = ImageLoader.getInstance().memoryCache;
        builder.setMemoryCache(memoryCache);

        //glide bitmap pool
        LruBitmapPool bitmapPool = ImageLoader.getInstance().bitmapPool;
        builder.setBitmapPool(bitmapPool);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
