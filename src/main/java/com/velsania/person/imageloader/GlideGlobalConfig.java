package com.velsania.person.imageloader;

import android.content.Context;

import com.bumptech.glide.f.b.k;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.a.f;
import com.bumptech.glide.load.b.b.d;
import com.bumptech.glide.load.b.b.g;
import com.velsania.person.app.DirManager;
import com.velsania.person.emoticon.R;
import com.cyvolio.library.file.DirType;

public class GlideGlobalConfig implements com.bumptech.glide.d.a_2 {

    @Override
    public void a(Context context, h_2 builder) {
        k.a(R.id.glide_tag);
        String localCache = DirManager.getDirPath(DirType.image);
        builder.a(new d(localCache, "", Integer.MAX_VALUE));

        g memoryCache = ImageLoader.getInstance().memoryCache;
        builder.a(memoryCache);

        //glide bitmap pool
        f bitmapPool = ImageLoader.getInstance().bitmapPool;
        builder.a(bitmapPool);
    }

    @Override
    public void a(Context context, g_2 glide) {
    }

}
