// Stand-in for the ShareSDK social sharing SDK: the error for a missing WeChat client.
package cn.sharesdk.wechat.utils;

/**
 * Reported to a share listener when WeChat is not installed.
 */
public class WechatClientNotExistException extends Exception {

    private static final long serialVersionUID = 1L;

    public WechatClientNotExistException() {
        super("WeChat client not installed");
    }
}
