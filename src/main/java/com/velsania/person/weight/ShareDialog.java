/*
 * A dialog that shows one emoticon full-width with share, download, favorite and add-text actions.
 * onCreate inflates the layout and calls initViews, bindListeners and loadImageAndSetup in that
 * order. bindListeners needs the views from initViews, and it also builds the spinner and reads
 * the saved favorite state. loadImageAndSetup loads the image through Glide, installs the cancel
 * cleanup and registers with EventBus. A favorite click only sends a request; the icon and stored
 * state change when a matching FavoriteEvent arrives on the main thread. Download writes a PNG to
 * the cache directory on a background thread and reports back through a Handler that holds the
 * dialog weakly.
 */
package com.velsania.person.weight;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.ShareHelper;
import com.velsania.person.emoticon.action.EmoticonAction;
import com.velsania.person.emoticon.base.StatisticsHelper;
import com.velsania.person.emoticon.edit.StartEditActivity;
import com.velsania.person.emoticon.main.home.EmotionItem.EmotionInfo;
import com.velsania.person.emoticon.main.person.FavoriteActivity;
import com.velsania.person.imageloader.ImageLoader;
import com.velsania.person.util.AppUtils;
import com.velsania.person.util.CacheDirs;
import com.velsania.person.util.FavoriteManager;
import com.velsania.person.util.HashUtils;
import com.velsania.person.util.ToastUtils;
import com.cyvolio.library.threadpool.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private EmotionInfo emoticonInfo;

    private View weChatView;
    private View friendView;
    private View qqView;
    private View weiboView;
    private View downloadView;
    private ImageView emoticonImage;
    private View loadingBg;
    private ObjectAnimator spinAnimator;

    private boolean favorited;//收藏状态
    private ImageView favoriteIcon;
    private ImageView addTextIcon;
    private EmoticonAction actions;
    private SaveImageHandler saveHandler;

    /**
     * Snapshot taken when the dialog opens, compared on cancel to decide whether the favorites
     * screen needs a refresh event.
     */
    private boolean initialFavorited;//初始状态

    private View guideView;
    private String imageName;

    private ShareHelper shareHelper;


    public ShareDialog(Context context, EmotionInfo emoticonInfo) {
        super(context, R.style.SimpleDialog);
        this.emoticonInfo = emoticonInfo;
    }


    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Forces the window to the full screen width with content height on every start.
        attributes.width = metrics.widthPixels;
        window.setAttributes(attributes);
        // spinAnimator is created in bindListeners during onCreate, which Dialog runs before the
        // first onStart.
        spinAnimator.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        initViews();
        bindListeners();
        loadImageAndSetup();

    }

    private void loadImageAndSetup() {
        Context context = getContext();
        // Loads with the rounded transformation and no border; the spinning background stays
        // visible until the resource is ready.
        ImageLoader.getInstance().buildRequest(context, emoticonInfo.url, new RoundedBitmapTransformation(context, false))
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(emoticonImage) {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        loadingBg.setVisibility(View.GONE);
                    }
                });

        // Runs only when the dialog is cancelled (back, outside touch or cancel()). It posts a
        // refresh event if needed, releases the share helper, unregisters from EventBus and drops
        // queued save results.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Compares net change only, so favoriting and then unfavoriting in one session
                // posts nothing.
                if (initialFavorited != favorited) {
                    EventBus.getDefault().post(new FavoriteActivity.FavoriteEvent());
                }
                if (shareHelper != null) {
                    shareHelper.release();
                }
                EventBus.getDefault().unregister(ShareDialog.this);
                if (saveHandler != null) {
                    // Removing queued messages keeps a background save that has already finished
                    // from showing a toast after the dialog is cancelled.
                    saveHandler.removeCallbacksAndMessages(null);
                }
            }
        });

        actions = new EmoticonAction(getContext(), emoticonInfo.packId);
        // Paired with the unregister in the cancel listener.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoriteEvent event) {
        // Events for any other packId are ignored; the cancelled flag picks the unfavorite failure
        // text.
        if (event.emoticonId == emoticonInfo.packId) {
            Context context = getContext();
            String failMessage = event.cancelled ?
                    context.getString(R.string.cancel_favorite_fail) :
                    context.getString(R.string.favorite_fail);
            showFavoriteResult(event.success, event.message, failMessage);
        }
    }

    private void showFavoriteResult(boolean success, String successMessage, String failMessage) {
        Context context = getContext();
        if (!success) {
            ToastUtils.show(context, failMessage, false);
            return;
        }

        // Flips the local state instead of reading it from the event, so each successful event
        // must answer exactly one favorite or unfavorite request.
        favorited = !favorited;
        // Stored under the URL hash, the same key bindListeners reads when the dialog next opens.
        FavoriteManager.getInstance().setFavorite(imageName, favorited); // 保存状态供下次进入时使用
        ToastUtils.show(context, successMessage, false);
        updateFavoriteIcon(favorited);
    }

    private void initViews() {
        weChatView = findViewById(R.id.we_chat);
        friendView = findViewById(R.id.friend);
        qqView = findViewById(R.id.qq);
        weiboView = findViewById(R.id.wei_bo);
        downloadView = findViewById(R.id.down_load);
        addTextIcon = (ImageView) findViewById(R.id.emoticon_add_text_iv);
        emoticonImage = (ImageView) findViewById(R.id.img_emotion);
        loadingBg = findViewById(R.id.img_load_bg);
        favoriteIcon = (ImageView) findViewById(R.id.favorite_select);
    }

    private void bindListeners() {
        weChatView.setOnClickListener(this);
        friendView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        addTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartEditActivity.start(getContext(), emoticonInfo.displayUrl, emoticonInfo.url);
            }
        });

        // One full linear turn every 700 ms, repeated until onStop cancels it.
        spinAnimator = ObjectAnimator.ofFloat(loadingBg, "rotation", 0, 360);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setDuration(700);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setRepeatMode(ValueAnimator.RESTART);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on key up only. While the guide is showing, back hides it and is consumed;
                // otherwise returning false lets the dialog handle back as usual, which cancels
                // it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (isGuideShowing()) {
                        hideAddTextGuide();
                        return true;
                    }
                }
                return false;
            }
        });


        // This hash is both the favorite-state key and the file name saveImage writes.
        imageName = HashUtils.hash(emoticonInfo.url);
        favorited = FavoriteManager.getInstance().getFavorite(imageName, false);
        initialFavorited = favorited;

        updateFavoriteIcon(favorited);
        showAddTextGuide();
    }

    private void showAddTextGuide() {
        // The flag is stored under this fixed key, so the guide appears at most once; it is set
        // when the guide is shown, not when it is closed.
        if (FavoriteManager.getInstance().getFavorite("emoticon_add_text_showed", false)) {
            return;
        }

        // A ViewStub can be inflated only once; the flag check above keeps this from running
        // twice.
        guideView = ((ViewStub) findViewById(R.id.emoticon_add_text_guide_stub)).inflate();
        final View shadow = guideView.findViewById(R.id.emoticon_add_text_iv_shadow);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAddTextGuide();
            }
        });

        ViewTreeObserver vto = guideView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the positioning run a single time, after the
                // first layout pass has given the icon its position.
                guideView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] location = {0, 0};
                // Places the shadow's top-left at the icon's window coordinates so the highlight
                // sits over the add-text icon.
                addTextIcon.getLocationInWindow(location);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadow.getLayoutParams();
                params.leftMargin = location[0];
                params.topMargin = location[1];
                shadow.setLayoutParams(params);
            }
        });

        // Turning off outside-touch cancelling lets an outside tap reach onTouchEvent and close
        // the guide instead of the dialog.
        setCanceledOnTouchOutside(false);
        FavoriteManager.getInstance().setFavorite("emoticon_add_text_showed", true);
    }

    private void hideAddTextGuide() {
        if (guideView != null) {
            ViewGroup parent = (ViewGroup) guideView.getParent();
            if (parent != null) {
                parent.removeView(guideView);
                // Restores outside-touch cancelling once the guide is gone.
                setCanceledOnTouchOutside(true);
            }

            // isGuideShowing tests this field, so clearing it ends guide handling for back and
            // touch.
            guideView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the release of a touch outside the window while the guide is up, so the tap
        // closes the guide and nothing else.
        if (isGuideShowing() && event.getAction() == MotionEvent.ACTION_UP) {
            hideAddTextGuide();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isGuideShowing() {
        return guideView != null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Created on the first click and released in the cancel listener.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getContext());
        }
        String url = emoticonInfo.url;
        switch (id) {
            case R.id.we_chat:
                shareHelper.shareToWechat(url);
                actions.share();
                // All four share buttons report the same event name; download reports its own, and
                // favorite reports only when adding.
                StatisticsHelper.reportEvent(getContext(), "YY_bq_fx");
                break;
            case R.id.friend:
                shareHelper.shareToMoments(url);
                actions.share();
                StatisticsHelper.reportEvent(getContext(), "YY_bq_fx");
                break;
            case R.id.wei_bo:
                shareHelper.shareToWeibo(url);
                actions.share();
                StatisticsHelper.reportEvent(getContext(), "YY_bq_fx");
                break;
            case R.id.down_load:
                saveImage();
                actions.reportDownload();
                StatisticsHelper.reportEvent(getContext(), "YY_bq_xz");
                break;
            case R.id.qq:
                shareHelper.shareToQq(url);
                actions.share();
                StatisticsHelper.reportEvent(getContext(), "YY_bq_fx");
                break;
            case R.id.favorite_select:
                // Only sends the request; the icon and state change later in onMessageEvent.
                if (favorited) {
                    actions.unfavorite();
                } else {
                    actions.favorite();
                    StatisticsHelper.reportEvent(getContext(), "YY_bq_sc");
                }
                break;
        }
    }

    private void saveImage() {
        String cacheDir = CacheDirs.getCacheDir(getContext());
        // With no usable cache directory the download does nothing and shows no message.
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }

        File dirFile = new File(cacheDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        final File targetFile = new File(cacheDir, imageName + ".png");
        final Context context = getContext();
        // A file that already exists for this URL hash counts as saved, and the saved message with
        // the directory is shown again.
        if (targetFile.exists()) {
            ToastUtils.show(context, context.getResources().getString(R.string.save_pic) + cacheDir, false);
            return;
        }

        boolean create = false;
        try {
            // Creating the empty file on the main thread claims the name before the background
            // write; a false result or an IOException ends with the failure toast.
            create = targetFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!create) {
            ToastUtils.show(context, R.string.download_pic_fail, false);
            return;
        }

        if (saveHandler == null) {
            // Built on the main thread here, so the Handler binds to the main looper and
            // showSaveResult runs on the UI thread.
            saveHandler = new SaveImageHandler(cacheDir, this);
        }

        TaskExecutor.runOffMainThread(new Runnable() {
            @Override
            public void run() {
                // Fetches the image as a 200 dp square, in pixels, off the main thread.
                int size = AppUtils.dp2px(context.getApplicationContext(), 200);
                Bitmap bitmap = ImageLoader.getInstance().loadBitmap(context, emoticonInfo.url, size, size);
                CacheDirs.saveBitmap(targetFile, bitmap);
                Message message = Message.obtain();
                // The reported result is whether a bitmap was loaded.
                message.obj = bitmap != null;
                saveHandler.sendMessage(message);
            }
        });
    }


    private static class SaveImageHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding the dialog in memory; results are
         * dropped once it is gone.
         */
        private WeakReference<ShareDialog> shareDialog;
        private String savePath;

        SaveImageHandler(String savePath, ShareDialog shareDialog) {
            this.shareDialog = new WeakReference<>(shareDialog);
            this.savePath = savePath;
        }

        @Override
        public void handleMessage(Message msg) {
            ShareDialog dialog = shareDialog.get();
            if (dialog != null) {
                dialog.showSaveResult(savePath, (Boolean) msg.obj);
            }
        }
    }

    private void showSaveResult(String cacheDir, boolean success) {
        Context context = getContext();
        Resources resources = context.getResources();
        String savePicText = resources.getString(R.string.save_pic);
        // Both outcomes end with the cache directory, e.g. the failure text followed by the path.
        String prefix = !success ? resources.getString(R.string.download_pic_fail) : savePicText;
        ToastUtils.show(context, prefix + cacheDir, false);
    }

    private void updateFavoriteIcon(boolean isFavorite) {
        favoriteIcon.setImageResource(isFavorite ? R.drawable.ic_favorite_select : R.drawable.ic_favorite_unselect);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the endless spin that onStart began.
        spinAnimator.cancel();
    }

    /**
     * Carries the outcome of a favorite request; this dialog reads emoticonId, success, cancelled
     * and message.
     */
    public static class FavoriteEvent {
        public int emoticonId;
        public boolean success;
        public boolean cancelled;
        public String message;
        public String emoticonName;
    }
}
