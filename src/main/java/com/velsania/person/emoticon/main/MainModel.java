/*
 * Loads the home page from the API for a fixed channel and flattens the response into one ordered
 * list of adapter items. The list runs banner, title bar, each pack header followed by its
 * emoticons, then a tips item and the user's emoticons when any exist. Parsing returns null
 * instead of a list when the response, the slides or the packs are missing, and the presenter
 * shows that as an error.
 */
package com.velsania.person.emoticon.main;

import android.content.Context;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.velsania.person.emoticon.EmoticonApi;
import com.velsania.person.emoticon.HttpResponse;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.main.home.BannerItem;
import com.velsania.person.emoticon.main.home.EmotionItem;
import com.velsania.person.emoticon.main.home.EmotionPackItem;
import com.velsania.person.emoticon.main.home.TipsItem;
import com.velsania.person.emoticon.main.home.TitleBarItem;
import com.velsania.person.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据
 */

public class MainModel {
    private Context context;

    public MainModel(Context context) {
        this.context = context;
    }

    /**
     * 请求api
     * @return
     */
    public Observable<List<AdapterItem>> loadMainPage() {
        EmoticonApi api = ApiClient.getInstance(context)
                .create(EmoticonApi.class);
        String channel = "1";
        Observable<HttpResponse<MainBean>> observable = api.getChannelInfo(channel);
        // subscribeOn(Schedulers.io()) applies to the whole chain, so the map runs parseResponse
        // on the same io thread as the request; no observeOn is set here.
        return observable.map(new Func1<HttpResponse<MainBean>, List<AdapterItem>>() {
            @Override
            public List<AdapterItem> call(HttpResponse<MainBean> mainBeanHttpResponse) {
                return parseResponse(mainBeanHttpResponse);
            }
            }).subscribeOn(Schedulers.io());
    }

    /**
     * 解析http response
     * @param response
     * @return
     */
    private List<AdapterItem> parseResponse(HttpResponse<MainBean> response) {
        // A null return, not an empty list, means no usable data; MainPresenter treats null and
        // empty alike as an error.
        if (response == null || response.result == null) {
            return null;
        }
        List<AdapterItem> items = new ArrayList<>(10);// 初始大小10，请注意：如果项目比较大，修改初始大小，避免占用过多的内存
        MainBean bean = response.result;

        //轮播图
        if (bean.slideShows == null || bean.slideShows.isEmpty()) {
            // Slides are required: without them the whole page is dropped, even if packs exist.
            return null;
        }
        int count = bean.slideShows.size();
        ArrayList<MainBean.SlideShowsBean> slideShowsBeen = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each slide is cloned, so the banner item keeps its own bean objects.
            slideShowsBeen.add(bean.slideShows.get(i).cloneSelf());
        }
        items.add(new BannerItem(slideShowsBeen));

        //表情包
        if (bean.emoticonWrappers == null || bean.emoticonWrappers.isEmpty()) {
            // Packs are required too; by this point the banner item is already in the list being
            // discarded.
            return null;
        }
        items.add(new TitleBarItem());
        List<MainBean.EmoticonWrappersBean> emoticonWrappers = bean.emoticonWrappers;
        int packCount = emoticonWrappers.size();
        for (int i = 0; i < packCount; i++) {
            MainBean.EmoticonWrappersBean wrappersBean = emoticonWrappers.get(i);
            EmotionPackItem.EmotionPackInfo packInfo = new EmotionPackItem.EmotionPackInfo();
            MainBean.EmotionPackBean packBean = wrappersBean.emoticonPack;
            // Only the pack's id and name are carried over; its url and source are not used here.
            packInfo.packId = packBean.id;
            packInfo.title = packBean.name;
            items.add(new EmotionPackItem(packInfo));

            List<MainBean.EmoticonsBean> emoticons = wrappersBean.emoticons;
            int emoticonCount = emoticons.size();
            for (int j = 0; j < emoticonCount; j++) {
                MainBean.EmoticonsBean emoticonsBean = emoticons.get(j);
                EmotionItem.EmotionInfo info = new EmotionItem.EmotionInfo();
                info.isGif = emoticonsBean.isGIF;
                info.url = emoticonsBean.downloadUrl;
                // Fields map across names: downloadUrl goes into url, and the emoticon's own id
                // into packId.
                info.displayUrl = emoticonsBean.displayUrl;
                info.packId = emoticonsBean.id;
                info.name = emoticonsBean.name;
                items.add(new EmotionItem(info));
            }
        }


        List<MainBean.EmoticonsBean> emoticons = bean.emoticons;
        // The flat emoticon list is optional; the tips item is added only when it has entries, and
        // each entry maps as in the pack loop.
        if (emoticons != null && !emoticons.isEmpty()) {
            //提示
            items.add(new TipsItem());

            //用户的表情包
            int emotionCount = emoticons.size();
            for (int i = 0; i < emotionCount; i++) {
                MainBean.EmoticonsBean emoticonsBean = emoticons.get(i);
                EmotionItem.EmotionInfo info = new EmotionItem.EmotionInfo();
                info.isGif = emoticonsBean.isGIF;
                info.url = emoticonsBean.downloadUrl;
                info.displayUrl = emoticonsBean.displayUrl;
                info.packId = emoticonsBean.id;
                info.name = emoticonsBean.name;
                items.add(new EmotionItem(info));
            }
        }

        return items;
    }
}
