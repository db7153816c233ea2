/*
 * A footer for a pull-to-load container that loops a short frame animation while loading and
 * otherwise shows that animation's first frame as a still. The constructor builds one repeating
 * AnimationDrawable from the default five frames or a caller's array. getView inflates the footer
 * and attaches the drawable, onStartAnim starts the loop, and onPreDrag and onFinishAnim stop it
 * and swap in frame 0. getView has to run before the other callbacks because they all use the
 * image view it looks up.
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
import com.liaoinstan.springview.container.BaseFooter;

public class MeituanFooterView extends BaseFooter {
    private Context context;
    private AnimationDrawable animation;
    private ImageView imageView;
    //加载动画序列图
    private int[] frames = new int[]{
            R.drawable.pull_00040,
            R.drawable.pull_00042,
            R.drawable.pull_00044,
            R.drawable.pull_00045,
            R.drawable.pull_00047};

    public MeituanFooterView(Context context, int[] frames) {
        this.context = context;
        // A null array keeps the five default frames; an empty array gives an animation with no
        // frames, which the frame-0 guards below allow for.
        if (frames != null) {
            this.frames = frames;
        }
        animation = new AnimationDrawable();
        for (int frame : this.frames) {
            // Each frame shows for 150 ms, so the five default frames loop every 750 ms; one-shot
            // off makes the cycle repeat until stop() is called.
            animation.addFrame(ContextCompat.getDrawable(context, frame), 150);
            animation.setOneShot(false);
        }
    }

    public MeituanFooterView(Context context) {
        this(context, null);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // With attachToRoot true, inflate returns viewGroup itself, so the id lookup below
        // searches the whole container.
        View footView = inflater.inflate(com.liaoinstan.springview.R.layout.meituan_footer, viewGroup, true);
        imageView = (ImageView) footView.findViewById(com.liaoinstan.springview.R.id.meituan_footer_img);
        // Only set here; onStartAnim() starts it.
        if (animation != null) {
            imageView.setImageDrawable(animation);
        }
        return footView;
    }

    @Override
    public void onPreDrag(View rootView) {
        animation.stop();
        if (animation != null && animation.getNumberOfFrames() > 0) imageView.setImageDrawable(animation.getFrame(0));
    }

    @Override
    public void onDropAnim(View footView, int dis) {
    }

    @Override
    public void onLimitDes(View footView, boolean canLoadMore) {

    }

    /**
     * 开始动画
     */
    @Override
    public void onStartAnim() {
        if (animation != null) {
            // onPreDrag and onFinishAnim replace the image with a single still frame, so the
            // AnimationDrawable must be put back before start() or nothing visible would animate.
            imageView.setImageDrawable(animation);
        }
        animation.start();
    }

    @Override
    public void onFinishAnim() {
        // Same reset as onPreDrag(View): stop, then show frame 0 as a still.
        animation.stop();
        if (animation != null && animation.getNumberOfFrames() > 0) imageView.setImageDrawable(animation.getFrame(0));
    }

}
