/*
 * Wraps a list of slideshow entries as one list row whose holder shows them in an auto-playing
 * pager with dot indicators. The adapter builds a BannerViewHolder for the banner layout type. Its
 * bind hands the entry list to the holder's BannerPagerAdapter and stores the holder on the item
 * as its StateCallback. The hosting fragment reads that callback back to pause and resume the
 * pager, so nothing can be paused or resumed before the row has been bound at least once.
 */
package com.velsania.person.emoticon.main.home;

import android.content.Context;
import android.view.View;

import com.velsania.person.util.AppUtils;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.base.StateCallback;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonViewHolder;
import com.velsania.person.emoticon.main.MainBean;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.IconHintView;

import java.util.ArrayList;

public class BannerItem implements AdapterItem {

    private ArrayList<MainBean.SlideShowsBean> banners;
    private StateCallback stateCallback;

    public BannerItem(ArrayList<MainBean.SlideShowsBean> banners) {
        this.banners = banners;
    }

    @Override
    public int getViewType() {
        // The layout resource id doubles as the view type, which EmotionAdapter switches on to
        // pick the holder class.
        return R.layout.item_holder_banner;
    }

    @Override
    public Object getData() {
        return banners;
    }

    public StateCallback getStateCallback() {
        return stateCallback;
    }

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public static class BannerViewHolder extends EmoticonViewHolder implements StateCallback {

        private RollPagerView pager;
        private BannerPagerAdapter adapter;

        public BannerViewHolder(View view) {
            super(view);
            pager = (RollPagerView) view.findViewById(R.id.banner_view);
            // Sets the autoplay interval in milliseconds, five seconds per slide.
            pager.setPlayDelay(5000);
            adapter = new BannerPagerAdapter(context);
            Context applicationContext = context.getApplicationContext();
            // The dot size and bottom padding are converted from dp to pixels, so the indicator
            // scales with screen density.
            pager.setHintView(new IconHintView(context, R.drawable.selected_dot, R.drawable.normal_dot, AppUtils.dp2px(applicationContext, 30)));
            pager.setHintPadding(0,0,0, AppUtils.dp2px(applicationContext, 10));
            pager.setAdapter(adapter);
        }

        @Override
        public void bind(EmoticonViewHolder holder, int position, AdapterItem item) {
            BannerItem bannerItem = (BannerItem) item;
            // Registers this holder so that getBannerCallback can find it. A later bind of another
            // holder overwrites it.
            bannerItem.setStateCallback(this);
            ArrayList<MainBean.SlideShowsBean> data = (ArrayList<MainBean.SlideShowsBean>) item.getData();
            adapter.setBanners(data);
        }


        @Override
        public void onShow() {
            // Reached from MainFragment.onPause, so leaving the screen stops the autoplay.
            pager.pause();
        }

        @Override
        public void onHide() {
            // Reached from MainFragment.onResume, which restarts the autoplay on return.
            pager.resume();
        }
    }
}
