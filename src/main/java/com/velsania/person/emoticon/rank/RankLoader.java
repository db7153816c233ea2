/*
 * Fetches pages of the ranked emoticon list. createRequest calls getEmoticons on the EmoticonApi
 * service, maps the HttpResponse into adapter items with the inherited parseEmoticons, and
 * subscribes on the io scheduler so the network call runs off the main thread.
 */
package com.velsania.person.emoticon.rank;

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
 * 排行榜 列表页数据获取
 */
public class RankLoader extends ListModel {

    public RankLoader(Context context) {
        super(context);
    }

    @Override
    protected rx.Observable<List<AdapterItem>> createRequest(int page) {
        // Requests 21 items per page with "1" as the first argument; the raw Func1 casts its input
        // to HttpResponse before parsing.
        return ApiClient.getInstance(context)
                .create(EmoticonApi.class)
                .getEmoticons("1", page, 21)
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object o) {
                        return parseResponse((HttpResponse) o);
                    }

                    public List<AdapterItem> parseResponse(HttpResponse<ListBean<MainBean.EmoticonsBean>> response) {
                        return parseEmoticons(response);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io());
    }



}
