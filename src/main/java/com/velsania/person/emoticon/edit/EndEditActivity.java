/*
 * Result screen for a generated emoticon. It shows the image at the given path and offers sharing
 * and a download notice. start passes the path as "path_key", and onContentCreated reads it before
 * initViews loads it with Glide. A frame animation runs on the progress view until the load
 * succeeds or fails. Each share button goes through a ShareHelper created on first use and reports
 * an analytics event. The title bar's edit action returns RESULT_OK with "finish_key" set to true.
 */
package com.velsania.person.emoticon.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.umeng.analytics.MobclickAgent;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.ShareHelper;
import com.velsania.person.emoticon.base.StatisticsHelper;
import com.velsania.person.emoticon.base.TitleBaseActivity;
import com.velsania.person.emoticon.edit.util.LayoutUtils;

public class EndEditActivity extends TitleBaseActivity implements View.OnClickListener{
    ImageView progressView;
    private String path;
    private ImageView gifView;
    private TextView weChatButton;
    private TextView friendButton;
    private TextView qqButton;
    private TextView weiboButton;
    private TextView downloadButton;
    private ShareHelper shareHelper;
    /**
     * Assigned in initViews after the Glide request starts; both listener callbacks hide the
     * progress view and stop this animation.
     */
    AnimationDrawable progressAnimation=null;

    public static void start(Activity activity, int requestCode, String path) {
        Intent intent = new Intent(activity, EndEditActivity.class);
        intent.putExtra("path_key", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View rootView) {
        readPathExtra();
        initViews();
    }

    @Override
    protected void initData() {
        setTitleRes(R.string.emoticon_add_text_result_title);
        setEditText(R.string.emoticon_add_text_result_ok);
        setEditTextSize(16);
        setEditVisible(true);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_end_edit;
    }

    private void readPathExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            this.path = intent.getStringExtra("path_key");
        }
        Log.d("EndEditActivity", "initData: input path : " + path);
    }

    private void initViews() {
        gifView = (ImageView) findViewById(R.id.imageView);
        weChatButton = (TextView) findViewById(R.id.we_chat);
        friendButton = (TextView) findViewById(R.id.friend);
        qqButton = (TextView) findViewById(R.id.qq);
        weiboButton = (TextView) findViewById(R.id.wei_bo);
        downloadButton= (TextView) findViewById(R.id.down_load);
        progressView = (ImageView) findViewById(R.id.dialog_progress_view);
        weChatButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        LayoutUtils.setSquareLayout(this, gifView);
        Log.d("EndEditActivity", "initView: start to load gif");
        // DiskCacheStrategy.SOURCE caches the original data. Both callbacks return false, so Glide
        // still puts the image or the error drawable into gifView itself.
        Glide.with(this)
                .load(path)
                .error(R.drawable.ic_load_error)
                .crossFade()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model,
                                     Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean
                            isFirstResource) {
                        progressView.setVisibility(View.GONE);
                        progressAnimation.stop();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                     Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                        progressView.setVisibility(View.GONE);
                        progressAnimation.stop();
                        return false;
                    }
                })
                .priority(Priority.HIGH)
                .into(gifView);

        // The callbacks above use progressAnimation, which is only assigned here, after the request is
        // issued.
        progressAnimation = (AnimationDrawable) progressView.getDrawable();
        // The progress view's drawable must be an AnimationDrawable, or this cast throws.
        progressAnimation.start();
    }

    /**
     * StartEditActivity reads "finish_key" under request code 2 and finishes as well, closing both
     * screens.
     */
    @Override
    protected void onEditClick() {
        Intent intent = new Intent();
        intent.putExtra("finish_key", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EndEditActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EndEditActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * One ShareHelper is created on the first click and reused. The four share buttons log
     * "YY_bq_fx". Download only shows a toast with the path and logs "YY_bq_xz"; no file is
     * written here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ( shareHelper==null) {
            shareHelper= new ShareHelper(this);
        }
        String filePath=path;
        switch (id){
            case R.id.wei_bo:
                shareHelper.shareToWeibo(filePath);
                StatisticsHelper.reportEvent(this,"YY_bq_fx");
                break;
            case R.id.qq:
                shareHelper.shareToQq(filePath);
                StatisticsHelper.reportEvent(this,"YY_bq_fx");
                break;

            case R.id.we_chat:
                shareHelper.shareToWechat(filePath);
                StatisticsHelper.reportEvent(this,"YY_bq_fx");
                break;
            case R.id.friend:
                shareHelper.shareToMoments(filePath);
                StatisticsHelper.reportEvent(this,"YY_bq_fx");
                break;
            case R.id.down_load:
                Toast.makeText(EndEditActivity.this, getString(R.string.already_download,path), Toast.LENGTH_SHORT).show();
                StatisticsHelper.reportEvent(this,"YY_bq_xz");
                break;
        }
    }
}
