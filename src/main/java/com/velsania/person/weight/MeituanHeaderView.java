/*
 * A pull-to-refresh header that stretches an image with the drag and animates it through three
 * frame sequences. The constructor builds three AnimationDrawables: a forward pull sequence, the
 * same frames reversed, and a looping loading sequence taken from the second frame list.
 * onDropAnim widens the image in step with the drag distance, up to 45 dp. onLimitDes plays the
 * forward or reversed sequence when the refresh threshold is crossed, onStartAnim loops the
 * loading frames, and onFinishAnim returns to the first pull frame as a still. getView must run
 * first, since every callback uses the image it finds.
 */
package com.velsania.person.weight;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsania.person.emoticon.R;
import com.liaoinstan.springview.container.BaseHeader;
import com.liaoinstan.springview.utils.DensityUtil;

/**
 * 美团下拉刷新动画
 *
 */

public class MeituanHeaderView extends BaseHeader {
    private Context context;
    private ImageView headerImage;
    //下拉动画序列图
    private int[] pullFrames = new int[]{
        R.drawable.pull_00000,
            R.drawable.pull_00002,
            R.drawable.pull_00004,
            R.drawable.pull_00005,
            R.drawable.pull_00007,
            R.drawable.pull_00009,
            R.drawable.pull_00010,
            R.drawable.pull_00012,
            R.drawable.pull_00014,
            R.drawable.pull_00015,
            R.drawable.pull_00017,
            R.drawable.pull_00019,
            R.drawable.pull_00020,
            R.drawable.pull_00022,
            R.drawable.pull_00024,
            R.drawable.pull_00025,
            R.drawable.pull_00027,
            R.drawable.pull_00029,
            R.drawable.pull_00030,
            R.drawable.pull_00032,
            R.drawable.pull_00034,
            R.drawable.pull_00037,
            R.drawable.pull_00039
    };
    private int[] releaseFrames = new int[]{
            R.drawable.pull_00040,
            R.drawable.pull_00042,
            R.drawable.pull_00044,
            R.drawable.pull_00045,
            R.drawable.pull_00047 };
    private AnimationDrawable loadingAnimation;
    private AnimationDrawable releaseAnimation;
    private AnimationDrawable pullAnimation;

    public MeituanHeaderView(Context context, int[] pullFrames, int[] releaseFrames) {
        this.context = context;
        if (pullFrames != null) {
            this.pullFrames = pullFrames;
        }
        if (releaseFrames != null) {
            this.releaseFrames = releaseFrames;
        }
        pullAnimation = new AnimationDrawable();
        releaseAnimation = new AnimationDrawable();
        loadingAnimation = new AnimationDrawable();
        // Starts at index 1 because frame 0 is already showing as the still image, so playback
        // continues from it; the 23 default frames give 22 frames of 150 ms, a single 3.3 s pass.
        for (int i = 1; i < this.pullFrames.length; i++) {
            pullAnimation.addFrame(ContextCompat.getDrawable(context, this.pullFrames[i]), 150);
            pullAnimation.setOneShot(true);
        }
        // Adds every pull frame from last to first, so this one-shot sequence plays the pull in
        // reverse, ending on frame 0.
        for (int i = this.pullFrames.length - 1; i >= 0; i--) {
            releaseAnimation.addFrame(ContextCompat.getDrawable(context, this.pullFrames[i]), 150);
            releaseAnimation.setOneShot(true);
        }
        // The loading loop runs at 100 ms a frame, so the five default frames repeat every 500 ms.
        for (int frame : this.releaseFrames) {
            loadingAnimation.addFrame(ContextCompat.getDrawable(context, frame), 100);
            loadingAnimation.setOneShot(false);
        }
    }

    public MeituanHeaderView(Context context) {
        this(context, null, null);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        View headView = inflater.inflate(com.liaoinstan.springview.R.layout.meituan_header, viewGroup, true);
        headerImage = (ImageView) headView.findViewById(com.liaoinstan.springview.R.id.meituan_header_img);
        // The constructor only replaces pullFrames with a non-null array, so this check matters
        // only when a caller passes an empty array.
        if (pullFrames != null && pullFrames.length > 0) {
            headerImage.setImageResource(pullFrames[0]);
        }
        return headView;
    }

    @Override
    public void onPreDrag(View rootView) {

    }

    /**
     * 美团特效需要控制图片的宽度
     *
     * @param rootView
     * @param dis
     */
    @Override
    public void onDropAnim(View rootView, int dis) {
        // The 45 dp height, in pixels, is both the width cap and the scale factor. Example at
        // density 2: defHeight 90, dis 300, measured height 600 gives width 300 * 90 / 600 = 45.
        int defHeight = DensityUtil.dip2px(context, 45f);
        //通过距离 更改图片的宽度
        int width = Math.abs(dis) * defHeight / rootView.getMeasuredHeight();
        // Past the cap the method returns without touching the width, so the image keeps the last
        // width set below 90 px in that example; Math.abs makes drags in either direction scale
        // the same way.
        if (width > defHeight) return;
        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
        params.width = width;
        headerImage.setLayoutParams(params);

    }

    /**
     * 下拉到达一定高度可以刷新时  改变状态
     */
    @Override
    public void onLimitDes(View rootView, boolean canRefresh) {
        // Below the threshold the forward pull sequence plays; once refreshing is allowed the
        // reversed sequence plays instead.
        if (!canRefresh) {
            headerImage.setImageDrawable(pullAnimation);
            pullAnimation.start();
        } else {
            headerImage.setImageDrawable(releaseAnimation);
            releaseAnimation.start();
        }

    }

    @Override
    public void onStartAnim() {
        // Replaces whichever pull sequence is showing; the loop keeps running until another
        // drawable is set.
        headerImage.setImageDrawable(loadingAnimation);
        loadingAnimation.start();

    }

    @Override
    public void onFinishAnim() {
        if (pullFrames != null && pullFrames.length > 0) {
            headerImage.setImageResource(pullFrames[0]);
        }
    }

}
