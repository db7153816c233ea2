/*
 * Fetches pages of the full emoticon pack list. createRequest calls getEmoticonPacks on the
 * EmoticonApi service, maps the HttpResponse into adapter items with the inherited
 * parseEmoticonPacks, and subscribes on the io scheduler. It takes no id or keyword.
 */
package com.velsania.person.emoticon.pack;

import android.content.Context;

import com.velsania.person.network.ApiClient;
import com.velsania.person.emoticon.EmoticonApi;
import com.velsania.person.emoticon.HttpResponse;
import com.velsania.person.emoticon.ListBean;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.base.ListModel;
import com.velsania.person.emoticon.main.MainBean;

import java.util.List;

/**
 * 表情包数据获取
 */
public class PackListLoader extends ListModel {

    public PackListLoader(Context context) {
        super(context);
    }

    @Override
    protected rx.Observable<List<AdapterItem>> createRequest(int page) {
        // Requests 21 packs for the given page, with "1" as the first argument; the raw Func1
        // casts its input to HttpResponse.
        return ApiClient.getInstance(context)
                .create(EmoticonApi.class)
                .getEmoticonPacks("1", page, 21)
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        return parseResponse((HttpResponse) o);
                    }

                    // Typed wrapper so the pack response reaches parseEmoticonPacks rather than
                    // parseEmoticons.
                    public List<AdapterItem> parseResponse(HttpResponse<ListBean<MainBean.EmotionPackBean>> response) {
                        return parseEmoticonPacks(response);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io());
    }
}
