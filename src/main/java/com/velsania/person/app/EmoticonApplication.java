package com.velsania.person.app;

import android.app.Application;

import com.cyvolio.library.network.NetworkHelper;
import com.velsania.person.imageloader.ImageLoader;
import com.velsania.person.util.FavoriteManager;

/**
 * Application class named in the manifest. It sets up the helpers that nothing else starts.
 */
public class EmoticonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        StorageUtils.init(this);
        FavoriteManager.init(this);
        NetworkHelper.getInstance().register(this);
    }

    /**
     * Lets the image cache shrink when the system is short of memory.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.getInstance().trimMemory(this, level);
    }
}
