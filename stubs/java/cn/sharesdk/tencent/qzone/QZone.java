// Stand-in for the ShareSDK social sharing SDK: the QZone share target.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Shares to the QQ user's QZone. Its client app is com.tencent.mobileqq.
 */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME, "com.tencent.mobileqq");
    }

    /**
     * What to share to QZone.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
