/*
 * First editing screen: it shows an emoticon as a square image with a text sticker on top. start
 * passes the display and download URLs, and onContentCreated builds the EmoticonInfo and the
 * presenter. Each onStart disables the whole window and calls presenter.start; onLoadImage
 * re-enables it once Glide finishes or fails. Tapping the sticker opens EditActivity, whose text
 * comes back under request code 1. The edit action hands the image and sticker to saveSticker,
 * which replies through showProgress, onSuccess or onSaveFailed. onSuccess opens EndEditActivity
 * under request code 2, and this screen finishes when that screen asks it to.
 */
package com.velsania.person.emoticon.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.target.Target;
import com.umeng.analytics.MobclickAgent;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.base.TitleBaseActivity;
import com.velsania.person.emoticon.edit.util.DialogUtils;
import com.velsania.person.emoticon.edit.util.LayoutUtils;
import com.velsania.person.emoticon.edit.widget.Sticker;
import com.velsania.person.emoticon.edit.widget.StickerView;
import com.velsania.person.emoticon.edit.widget.TextSticker;

public class StartEditActivity extends TitleBaseActivity implements EmoticonEditContract.EditView {

    private StickerView stickerView;
    private TextSticker stickerText;
    private StartEditPresenter presenter;
    private ImageView imageView;
    private EmoticonInfo emoticonInfo;
    private Dialog progressDialog;
    /**
     * Copy of the first bitmap Glide decoded, made mutable so it can be saved; it is made only
     * once and handed to Glide's bitmap pool in onDestroy.
     */
    private Bitmap copiedBitmap;

    public static void start(Context context, String displayUrl, String downloadUrl) {
        Intent intent = new Intent(context, StartEditActivity.class);
        intent.putExtra("emoticon_display_url_key", displayUrl);
        intent.putExtra("emoticon_download_url_key", downloadUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View rootView) {
        initPresenter();
        initStickerView();
    }

    /**
     * The sticker is added on the first global layout, once the sticker view has a size, and the
     * listener removes itself.
     */
    private void initStickerView() {
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                addStickerText();
            }
        });

        imageView = (ImageView) findViewById(R.id.iv);
        // The image view's drawing cache is enabled; this view is passed to saveSticker.
        imageView.setDrawingCacheEnabled(true);

        LayoutUtils.setSquareLayout(this, imageView);
    }

    @Override
    protected void initData() {
        setToolbarColor(Color.BLACK);
        setTitleRes(R.string.emoticon_add_text);
        setEditVisible(true);
    }

    /**
     * super.onEditClick runs before the save. copiedBitmap stays null until the first Glide
     * transform has run.
     */
    @Override
    protected void onEditClick() {
        super.onEditClick();
        presenter.saveSticker(copiedBitmap, imageView, stickerView, stickerText);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activiyt_start_edit;
    }

    private void addStickerText() {
        stickerText = new TextSticker(this);
        stickerText.setText(getString(R.string.emoticon_add_text_click_edit_text));
        stickerText.setTextColor(Color.WHITE);
        stickerText.setTextSize(33f);
        stickerText.setAlignment(Layout.Alignment.ALIGN_CENTER);
        stickerText.resizeText();

        // Only a click on the sticker acts, by opening EditActivity; drag, zoom and double tap
        // only log.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                Log.d("StartEditActivity", "onStickerClicked");
                onEditTextClick();
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("StartEditActivity", "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("StartEditActivity", "onStickerZoomFinished");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d("StartEditActivity", "onDoubleTapped: double tap will be with two click");
            }
        });
        this.stickerView.addSticker(this.stickerText, 0.75f);
    }

    /**
     * Prefers the display URL and falls back to the download URL when it is null or empty. The
     * sticker text may still be the prompt, which EditActivity leaves out of its field.
     */
    private void onEditTextClick() {
        Log.d("StartEditActivity", "onClickEditTextClick: ");
        String image = emoticonInfo.getDisplayUrl();
        EditActivity.start(this, 1, TextUtils.isEmpty(image) ? emoticonInfo.getDownloadUrl() :
                image, stickerText.getText());
    }

    @Override
    public void onSaveFailed() {
        DialogUtils.dismissDialog(progressDialog);
        Toast.makeText(this, getString(R.string.emoticon_add_text_generate_failed), Toast
                .LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String outPutPath) {
        DialogUtils.dismissDialog(progressDialog);
        EndEditActivity.start(this, 2, outPutPath);
    }

    /**
     * Dismissing any earlier dialog first means this field never loses track of a dialog still on
     * screen.
     */
    @Override
    public void showProgress() {
        DialogUtils.dismissDialog(progressDialog);
        progressDialog = new AddTextProgressDialog(this);
        progressDialog.show();
    }

    @Override
    public void onLoadImage() {
        // With the memory cache skipped and only source data on disk, each load decodes and
        // transforms again, so the transform below runs on every onStart.
        Glide.with(this)
                .load(emoticonInfo.getDownloadUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_load_error)
                .dontAnimate()
                .transform(new BitmapTransformation[]{new FitCenter(this) {
                    @Override
                    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                                       int outWidth, int outHeight) {
                        Log.w("StartEditActivity", "transform:");
                        // Only the first decode is copied; later loads keep the first copy. The
                        // copy is mutable, as its last argument requests.
                        if (copiedBitmap == null) {
                            copiedBitmap = toTransform.copy(toTransform.getConfig(), true);
                        }
                        return super.transform(pool, toTransform, outWidth, outHeight);
                    }
                }})
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model,
                                     Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean
                            isFirstResource) {
                        Log.d("StartEditActivity", "onException: ");
                        // Both outcomes re-enable the window that onStart disabled. Returning
                        // false lets Glide still set the image or the error drawable.
                        LayoutUtils.setEnabledRecursive(getWindow().getDecorView(), true);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                     Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean
                            isFromMemoryCache, boolean isFirstResource) {
                        Log.w("StartEditActivity", "onResourceReady: ");
                        LayoutUtils.setEnabledRecursive(getWindow().getDecorView(), true);
                        return false;
                    }
                })
                .into(imageView);
    }

    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            this.emoticonInfo = new EmoticonInfo(intent.getStringExtra
                    ("emoticon_display_url_key"), intent.getStringExtra(
                    "emoticon_download_url_key"));
        }
        presenter = new StartEditPresenter(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.w("StartEditActivity", "onStart: ");
        // Runs on every start, including the return from EditActivity, so the window stays
        // disabled until that load's listener re-enables it.
        LayoutUtils.setEnabledRecursive(getWindow().getDecorView(), false);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StartEditActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StartEditActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The copy goes back to Glide's pool for reuse, and the field is cleared so it is not
        // handed back twice.
        if (copiedBitmap != null) {
            Glide.get(this).getBitmapPool().put(copiedBitmap);
            copiedBitmap = null;
        }
        presenter.destroy();
    }

    @Override
    public void setPresenter(StartEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 swaps in the text from EditActivity and refits the sticker. Code 2 finishes when
        // EndEditActivity asked to. Other codes, cancelled results and null data change nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                String result = data.getStringExtra("emoticon_text_key");
                stickerText.setText(result);
                stickerText.resizeText();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                boolean needFinish = data.getBooleanExtra("finish_key", false);
                if (needFinish) {
                    finish();
                }
            }
        }
    }
}
