// Stand-in for the ShareSDK social sharing SDK: its entry point, holding the context shares are
// started from and handing out the platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Call {@link #initSDK(Context)} before sharing and {@link #stopSDK(Context)} when done.
 */
public final class ShareSDK {

    private static Context context;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    /**
     * Keeps the application context of {@code context}; shares are started from it.
     */
    public static synchronized void initSDK(Context context) {
        Context app = context.getApplicationContext();
        ShareSDK.context = app != null ? app : context;
    }

    /**
     * Forgets the context and the platforms handed out; shares fail until the next initSDK.
     */
    public static synchronized void stopSDK(Context context) {
        platforms.clear();
        ShareSDK.context = null;
    }

    /**
     * The platform called {@code name} (one of the platforms' NAME constants), the same object on
     * every call until stopSDK; null for an unknown name.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = create(name);
            if (platform != null) {
                platforms.put(name, platform);
            }
        }
        return platform;
    }

    static synchronized Context getContext() {
        return context;
    }

    private static Platform create(String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }
}
