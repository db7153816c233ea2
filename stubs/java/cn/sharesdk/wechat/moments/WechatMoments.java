// Stand-in for the ShareSDK social sharing SDK: the WeChat Moments share target.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * Posts to WeChat Moments. Its client app is com.tencent.mm.
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME, "com.tencent.mm");
    }

    /**
     * A missing WeChat is reported as {@link WechatClientNotExistException}.
     */
    @Override
    protected Throwable clientNotInstalled() {
        return new WechatClientNotExistException();
    }

    /**
     * What to share to WeChat Moments.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
