// Stand-in for the ShareSDK social sharing SDK: the callback a platform reports a share to.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how a {@link Platform#share(Platform.ShareParams)} went, on the thread that called share.
 * {@code action} is the kind of operation (sharing is 9).
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
