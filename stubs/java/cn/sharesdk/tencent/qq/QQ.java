// Stand-in for the ShareSDK social sharing SDK: the QQ share target.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Shares to a QQ chat. Its client app is com.tencent.mobileqq.
 */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "com.tencent.mobileqq");
    }

    /**
     * What to share to QQ.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
