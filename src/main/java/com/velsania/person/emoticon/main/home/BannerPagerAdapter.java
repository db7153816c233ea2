/*
 * Supplies one full-size image page per slideshow entry to the rolling pager, and routes a tap on
 * a page either to a web view or to a pack detail screen. setBanners replaces the held list and
 * notifies the pager. getCount and getView read that same list, so the pages match the last
 * non-empty list that was set.
 */
package com.velsania.person.emoticon.main.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.velsania.person.util.AppUtils;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.WebViewActivity;
import com.velsania.person.emoticon.base.StatisticsHelper;
import com.velsania.person.emoticon.main.MainBean;
import com.velsania.person.emoticon.pack.PackInfoActivity;
import com.velsania.person.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends StaticPagerAdapter {

    private ArrayList<MainBean.SlideShowsBean> banners;
    private Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        // Starts empty, so the pager has no pages until setBanners is given data.
        banners = new ArrayList<>(10);
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder background sits behind the image while ImageLoader loads it.
        imageView.setBackgroundResource(R.drawable.ic_banner_default);
        final MainBean.SlideShowsBean banner = banners.get(position);
        if (banner == null) {
            return null;
        }
        final String url = banner.url;
        ImageLoader.getInstance().load(context, url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.reportEvent(context,"YY_ggy");
                String title = banner.title;
                String jumpUrl = banner.jumpUrl;
                // A jump target that AppUtils.isUrl accepts opens in WebViewActivity. Anything
                // else is passed to PackInfoActivity as a pack id, together with the banner title.
                if (AppUtils.isUrl(jumpUrl)){
                    WebViewActivity.start(context,title,jumpUrl);
                }else {
                    PackInfoActivity.start(banner.title,jumpUrl + "",context);
                }

            }
        });
        return imageView;
    }

    public void setBanners(List<MainBean.SlideShowsBean> banners) {
        // A null or empty list is ignored and the previous pages are kept, so a blank reload does
        // not clear the banner.
        if (banners != null && !banners.isEmpty()) {
            this.banners.clear();
            this.banners.addAll(banners);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return banners.size();
    }
}
