// Stand-in for the ShareSDK social sharing SDK: the error for a WeChat that cannot post to
// Moments.
package cn.sharesdk.wechat.utils;

/**
 * Reported to a share listener when the installed WeChat cannot post to Moments.
 */
public class WechatTimelineNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    public WechatTimelineNotSupportedException() {
        super("WeChat client does not support Moments");
    }
}
