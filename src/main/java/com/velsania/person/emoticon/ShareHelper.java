/*
 * Shares either an emoticon image or an app landing link through ShareSDK to QQ, QZone, Wechat,
 * WechatMoments or SinaWeibo. Each public method builds that platform's ShareParams, attaches the
 * single shared listener and calls share. The listener turns success, error and cancel callbacks
 * into a ShareResult code and hands it to ShareHandler, which shows a toast. release clears
 * handler messages and drops the listener, so it belongs at the end of the helper's use.
 */
package com.velsania.person.emoticon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.velsania.person.util.ToastUtils;
import com.cyvolio.library.log.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ShareHelper {
    /**
     * Application context only, so a helper held past an Activity's life does not retain that
     * Activity.
     */
    private Context context;

    private ShareHandler handler;

    /**
     * One listener serves every platform; its callbacks reduce each outcome to code 10 (success),
     * 11 (error) or 12 (cancel).
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Logger.debug("ShareSDKHelper", "share suc,Platform:%s", platform.getName());
            dispatchResult(10, platform.getName(), null);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Logger.debug("ShareSDKHelper", "share error,Platform:%s,Error:%s", platform.getName(), throwable.getMessage());
            // Only the throwable's class name is passed on, so ShareHandler can match it against
            // the Wechat exception classes by string comparison.
            dispatchResult(11, platform.getName(), throwable.getClass().getName());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Logger.debug("ShareSDKHelper", "share cancel,Platform:%s", platform.getName());
            dispatchResult(12, platform.getName(), null);
        }

        private void dispatchResult(int code, String platformName, String errorClass) {
            ShareResult result = new ShareResult();
            result.code = code;
            result.platform = platformName;
            result.errorClass = errorClass;
            Message msg = Message.obtain();
            msg.obj = result;
            // dispatchMessage calls handleMessage directly on the thread that delivered the
            // ShareSDK callback, rather than queuing the message.
            handler.dispatchMessage(msg);
        }
    };

    /**
     * The Handler superclass is built without an explicit Looper and binds to the constructing
     * thread's Looper, so the helper must be created on a thread that has one, such as the main
     * thread.
     */
    public ShareHelper(Context context) {
        this.context = context.getApplicationContext();
        handler = new ShareHandler(this.context, this);
    }

    /**
     * Image variants pass the path or URL with shareApk false; the Apk variants pass null, so no
     * image share type is set and only the link fields apply.
     */
    public void shareToQq(String imageUrl) {
        shareQq(imageUrl, false);
    }

    public void shareApkToQq() {
        shareQq(null, true);
    }

    public void shareToWechat(String imageUrl) {
        shareWechat(imageUrl, false);
    }

    public void shareApkToWechat() {
        shareWechat(null, true);
    }

    public void shareToWeibo(String imageUrl) {
        shareWeibo(imageUrl, false);
    }

    public void shareApkToWeibo() {
        shareWeibo(null, true);
    }

    public void shareToMoments(String imageUrl) {
        shareMoments(imageUrl, false);
    }

    public void shareApkToMoments() {
        shareMoments(null, true);
    }

    /**
     * QZone has only a link variant; it reuses the QQ install check before sending title, landing
     * URL and launcher icon.
     */
    public void shareApkToQzone() {
        if (!isQqInstalled()) {
            ToastUtils.show(context, R.string.qq_client_unavailable, false);
        } else {
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setTitle(context.getString(R.string.share_apk_text));
            sp.setTitleUrl("http://app.example/landing/?cnzz=YOUR_CNZZ_ID&source=android");
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(listener);
            qzone.share(sp);
        }
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        listener = null;
    }

    private void shareQq(String imageUrl, boolean shareApk) {
        if (!isQqInstalled()) {
            ToastUtils.show(context, R.string.qq_client_unavailable, false);
        } else {
            QQ.ShareParams params = new QQ.ShareParams();
            if (!TextUtils.isEmpty(imageUrl)) {
                params.setShareType(Platform.SHARE_IMAGE);
                if (isHttpUrl(imageUrl)) {
                    params.setImageUrl(imageUrl);
                } else {
                    params.setImagePath(imageUrl);
                }
            }

            if (shareApk) {
                params.setTitle(context.getString(R.string.share_apk_text));
                params.setTitleUrl("http://app.example/landing/?cnzz=YOUR_CNZZ_ID&source=android");
                params.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(listener);
            qq.share(params);
        }
    }

    /**
     * getPackageInfo throws when the package is absent; the catch leaves qq null, so the result is
     * false. It is true only when the installed version code is at least 110.
     */
    private boolean isQqInstalled() {
        PackageInfo qq = null;
        try {
            qq = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qq != null && qq.versionCode >= 110;
    }

    /**
     * Has no install check, unlike QQ; a WechatClientNotExistException reported to the listener is
     * mapped by ShareHandler to the Wechat-unavailable message. Images are sent with the emoji
     * share type here.
     */
    private void shareWechat(String imageUrl, boolean shareApk) {
        Wechat.ShareParams params = new Wechat.ShareParams();
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setShareType(Platform.SHARE_EMOJI);
            if (isHttpUrl(imageUrl)) {
                params.setImageUrl(imageUrl);
            } else {
                params.setImagePath(imageUrl);
            }
        }

        if (shareApk) {
            params.title = context.getString(R.string.share_apk_text);
            params.url = "http://app.example/landing/?cnzz=YOUR_CNZZ_ID&source=android";
            params.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            // The share type is set after the image branch, so for a link share it ends as webpage
            // even if an image type was set above.
            params.setShareType(Platform.SHARE_WEBPAGE);
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(params);
    }

    /**
     * SinaWeibo gets text with an image; for a link share the landing URL is appended to the text,
     * because no separate URL field is set.
     */
    private void shareWeibo(String imageUrl, boolean shareApk) {

        SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();

        if (!TextUtils.isEmpty(imageUrl)) {
            params.setShareType(Platform.SHARE_IMAGE);
            params.setText(context.getString(R.string.share_apk_text));
            if (isHttpUrl(imageUrl)) {
                params.setImageUrl(imageUrl);

            } else {
                params.setImagePath(imageUrl);
            }
        }

        if (shareApk) {
            // Overwrites the text set in the image branch when both an image and shareApk are
            // given.
            params.setText(context.getString(R.string.share_apk_text) + "http://app.example/landing/?cnzz=YOUR_CNZZ_ID&source=android");
            params.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(listener);
        weibo.share(params);
    }

    /**
     * Same flow as shareWechat, except that images use the plain image share type instead of
     * emoji.
     */
    private void shareMoments(String imageUrl, boolean shareApk) {

        WechatMoments.ShareParams params = new WechatMoments.ShareParams();

        if (!TextUtils.isEmpty(imageUrl)) {
            params.setShareType(Platform.SHARE_IMAGE);

            if (isHttpUrl(imageUrl)) {
                params.setImageUrl(imageUrl);
            } else {
                params.setImagePath(imageUrl);
            }
        }

        if (shareApk) {
            params.title = context.getString(R.string.share_apk_text);
            params.url = "http://app.example/landing/?cnzz=YOUR_CNZZ_ID&source=android";
            params.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            params.setShareType(Platform.SHARE_WEBPAGE);
        }

        Platform pf = ShareSDK.getPlatform(WechatMoments.NAME);


        pf.setPlatformActionListener(listener);
        pf.share(params);
    }

    /**
     * Any string starting with "http", https included, counts as remote; everything else is
     * treated as a local file path.
     */
    private static boolean isHttpUrl(String src) {
        return !TextUtils.isEmpty(src) && (src.startsWith("http") || src.startsWith("https"));
    }

    /**
     * Holds the helper only weakly so pending results do not keep it alive; toasts use the stored
     * application context.
     */
    private static class ShareHandler extends Handler {
        private WeakReference<ShareHelper> helperRef;
        private Context context;

        ShareHandler(Context context, ShareHelper helper) {
            helperRef = new WeakReference<>(helper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            ShareHelper helper = helperRef.get();
            // A collected helper means nobody is waiting on the result, so it is dropped.
            if (helper == null) {
                return;
            }

            ShareResult result = (ShareResult) msg.obj;
            if (result == null) {
                return;
            }

            switch (result.code) {
                case 10: {
                    ToastUtils.show(context, R.string.share_suc, false);
                }
                break;
                case 12: {
                    ToastUtils.show(context, R.string.share_cancel, false);
                }
                break;
                // Defaults to the generic failure text; an error whose class name matches either
                // Wechat exception class shows the Wechat-unavailable text instead.
                case 11: {
                    int messageRes = R.string.share_fail;
                    if (TextUtils.equals(WechatClientNotExistException.class.getName(), result.errorClass)) {
                        messageRes = R.string.wechat_client_unavailable;
                    } else if (TextUtils.equals(WechatClientNotExistException.class.getName(), result.errorClass)) {
                        messageRes = R.string.wechat_client_unavailable;
                    } else if (TextUtils.equals(WechatTimelineNotSupportedException.class.getName(), result.errorClass)) {
                        messageRes = R.string.wechat_client_unavailable;
                    }

                    ToastUtils.show(context, messageRes, false);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Plain carrier from listener to handler: code, platform name, and the error's class name
     * (null unless code is 11).
     */
    private static class ShareResult {
        String platform;
        String errorClass;
        int code;
    }
}
