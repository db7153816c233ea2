/*
 * Page cursor for list requests. Subclasses build the request for a page in createRequest and
 * convert responses into EmotionItem rows with parseEmoticons or parseEmoticonPacks. loadFirstPage
 * resets the cursor to 0, loadNextPage reuses it, and the parse methods advance it only when they
 * return rows. Example: the first page sets page 0, and a non-empty parse makes it 1. loadNextPage
 * then asks for page 1, and a non-empty result moves it to 2. An empty page returns null and
 * leaves the cursor unchanged, so the next load asks for the same page.
 */
package com.velsania.person.emoticon.base;

import android.content.Context;

import com.velsania.person.emoticon.HttpResponse;
import com.velsania.person.emoticon.ListBean;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.main.MainBean;
import com.velsania.person.emoticon.main.home.EmotionItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ListModel {
    protected Context context;
    private int page = DEFAULT_PAGE_INDEX;
    private static final int DEFAULT_PAGE_INDEX = 0;

    public ListModel(Context context) {
        this.context = context;
    }

    public rx.Observable<List<AdapterItem>> loadFirstPage() {
        return requestPage(DEFAULT_PAGE_INDEX);
    }

    public rx.Observable<List<AdapterItem>> loadNextPage() {
        return requestPage(page);
    }

    /**
     * Stores the requested page before building the request, so a later successful parse
     * increments from that value.
     */
    private rx.Observable<List<AdapterItem>> requestPage(int page) {
        this.page = page;
        return createRequest(page);
    }

    protected abstract rx.Observable<List<AdapterItem>> createRequest(int page);

    /**
     * Returns null rather than an empty list when the response, its result or its content is
     * missing or empty. The view methods treat null as empty.
     */
    protected List<AdapterItem> parseEmoticons(HttpResponse<ListBean<MainBean.EmoticonsBean>> listBean) {
        if (listBean == null || listBean.result == null) {
            return null;
        }
        List<MainBean.EmoticonsBean> data = listBean.result.content;

        if (data == null || data.isEmpty()) {
            return null;
        }
        int count = data.size();
        ArrayList<AdapterItem> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            MainBean.EmoticonsBean emoticonsBean = data.get(i);

            EmotionItem.EmotionInfo emotionInfo = new EmotionItem.EmotionInfo();

            // url takes the download address, while displayUrl keeps the display one.
            emotionInfo.url = emoticonsBean.downloadUrl;
            emotionInfo.displayUrl = emoticonsBean.displayUrl;
            emotionInfo.isGif = emoticonsBean.isGIF;
            emotionInfo.packId = emoticonsBean.id;
            emotionInfo.name = emoticonsBean.name;

            EmotionItem emotionItem = new EmotionItem(emotionInfo);
            items.add(emotionItem);
        }
        page++;
        return items;
    }

    protected List<AdapterItem> parseEmoticonPacks(HttpResponse<ListBean<MainBean.EmotionPackBean>> listBean) {
        if (listBean == null || listBean.result == null) {
            return null;
        }
        List<MainBean.EmotionPackBean> data = listBean.result.content;
        if (data == null || data.isEmpty()) {
            return null;
        }
        int count = data.size();
        ArrayList<AdapterItem> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            MainBean.EmotionPackBean emoticonPackBean = data.get(i);

            EmotionItem.EmotionInfo info = new EmotionItem.EmotionInfo();
            info.url = emoticonPackBean.url;
            // Pack rows are never GIF, get no displayUrl and are marked with isPack.
            info.isGif = false;
            info.packId = emoticonPackBean.id;
            info.name = emoticonPackBean.name;
            info.isPack = true;

            EmotionItem emoticonPackItem = new EmotionItem(info);
            items.add(emoticonPackItem);
        }
        //翻页
        page++;
        return items;
    }
}
