// Stand-in for the ShareSDK social sharing SDK: a share target. Shares go to the target's own
// client app through a plain ACTION_SEND intent.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * One social platform. {@link #share(ShareParams)} checks that the platform's client app is
 * installed, hands the content to it and reports the outcome to the listener, synchronously.
 */
public abstract class Platform {

    /** Share an image (by URL or local path). */
    public static final int SHARE_IMAGE = 1;
    /** Share an image as a sticker / emoji. */
    public static final int SHARE_EMOJI = 2;
    /** Share a link with a title. Any image URL or path is left out. */
    public static final int SHARE_WEBPAGE = 3;

    /** The action code passed to the listener for a share. */
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    /**
     * The listener for later shares; null means nobody is told.
     */
    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sends {@code params} to the platform's client app. Reports onError when the SDK is not
     * initialised, the client is missing or cannot be started; onComplete once it is started.
     */
    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        Context context = ShareSDK.getContext();
        if (context == null) {
            fail(l, new IllegalStateException("ShareSDK.initSDK has not been called"));
            return;
        }
        if (params == null) {
            fail(l, new IllegalArgumentException("no share params"));
            return;
        }
        if (!isClientInstalled(context)) {
            fail(l, clientNotInstalled());
            return;
        }
        try {
            context.startActivity(buildIntent(params));
        } catch (RuntimeException e) {
            fail(l, e);
            return;
        }
        if (l != null) {
            l.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * The error reported when the platform's client app is not installed.
     */
    protected Throwable clientNotInstalled() {
        return new RuntimeException(name + " client not installed");
    }

    private boolean isClientInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void fail(PlatformActionListener l, Throwable t) {
        if (l != null) {
            l.onError(this, ACTION_SHARE, t);
        }
    }

    private Intent buildIntent(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(clientPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!TextUtils.isEmpty(params.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        String body = TextUtils.isEmpty(params.text) ? params.title : params.text;
        body = appendLink(body, params.titleUrl);
        body = appendLink(body, params.url);
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }

        Uri image = null;
        if (params.shareType != SHARE_WEBPAGE) {
            if (!TextUtils.isEmpty(params.imageUrl)) {
                image = Uri.parse(params.imageUrl);
            } else if (!TextUtils.isEmpty(params.imagePath)) {
                image = Uri.fromFile(new File(params.imagePath));
            }
        }
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }

    /**
     * Adds {@code link} on a new line unless it is empty or already in the text.
     */
    private static String appendLink(String text, String link) {
        if (TextUtils.isEmpty(link)) {
            return text;
        }
        if (TextUtils.isEmpty(text)) {
            return link;
        }
        if (text.contains(link)) {
            return text;
        }
        return text + "\n" + link;
    }

    /**
     * What to share. Platforms subclass it as their own ShareParams.
     */
    public static class ShareParams {
        public String title;
        public String url;
        private String text;
        private String titleUrl;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;

        public ShareParams() {
        }

        /**
         * One of {@link Platform#SHARE_IMAGE}, {@link Platform#SHARE_EMOJI},
         * {@link Platform#SHARE_WEBPAGE}.
         */
        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        /** An http(s) image; wins over the image path. */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /** A local image file. */
        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /** The link the title leads to; sent after the text. */
        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * A thumbnail for link shares. A plain send intent cannot carry it, so it is kept here
         * only.
         */
        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
