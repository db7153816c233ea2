// Stand-in for the ShareSDK social sharing SDK: the Sina Weibo share target.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Posts to Sina Weibo. Its client app is com.sina.weibo.
 */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, "com.sina.weibo");
    }

    /**
     * What to share to Sina Weibo.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
