// Stand-in for the ShareSDK social sharing SDK: the WeChat (friends) share target.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * Shares to a WeChat chat. Its client app is com.tencent.mm.
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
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
     * What to share to WeChat (friends).
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}
