/*
 * Builds the paged request behind the favorites list. A type of "pack" calls getFavoritePacks and
 * any other type calls getFavoriteEmoticons, both with "1" as the first argument and a page size
 * of 21. Inside map, each response first marks every returned item as a favorite in
 * FavoriteManager, then is turned into adapter items by the inherited parse methods. subscribeOn
 * puts the request and the mapping on the io scheduler.
 */
package com.velsania.person.emoticon.main.person;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.functions.Func1;

import com.velsania.person.network.ApiClient;
import com.velsania.person.util.FavoriteManager;
import com.velsania.person.util.HashUtils;
import com.velsania.person.emoticon.EmoticonApi;
import com.velsania.person.emoticon.HttpResponse;
import com.velsania.person.emoticon.ListBean;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.base.ListModel;
import com.velsania.person.emoticon.main.MainBean;

import java.util.List;

public class FavoriteListLoader extends ListModel {

    /**
     * Checked on every request; null or any value other than "pack" selects emoticons.
     */
    private String type;

    public FavoriteListLoader(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected Observable<List<AdapterItem>> createRequest(int page) {
        // TextUtils.equals is null-safe, so a null type falls through to the else branch instead
        // of throwing.
        if (TextUtils.equals(type, "pack")) {
            return ApiClient.getInstance(context).create(EmoticonApi.class)
                    .getFavoritePacks("1", page, 21)
                    .map(new Func1<HttpResponse<ListBean<MainBean.EmotionPackBean>>
                            , List<AdapterItem>>() {
                        @Override
                        public List<AdapterItem> call(HttpResponse<ListBean<MainBean.EmotionPackBean>> response) {
                            // Caching runs before parsing, so the favorite flags are already set
                            // when the items reach the adapter.
                            cachePacks(response);
                            return parseEmoticonPacks(response);
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.io());
        } else {
            //type == "emotion"
            return ApiClient.getInstance(context).create(EmoticonApi.class)
                    .getFavoriteEmoticons("1", page, 21)
                    .map(new Func1<HttpResponse<ListBean<MainBean.EmoticonsBean>>
                            , List<AdapterItem>>() {
                        @Override
                        public List<AdapterItem> call(HttpResponse<ListBean<MainBean.EmoticonsBean>> response) {
                            cacheEmoticons(response);
                            return parseEmoticons(response);
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.io());
        }
    }

    /**
     * Pack favorites are keyed by the pack id as a string; id 42 gives "42". A null response, null
     * result, or null or empty content does nothing, and entries are only ever set to true here,
     * never cleared.
     */
    private void cachePacks(HttpResponse<ListBean<MainBean.EmotionPackBean>> response) {
        if (response == null || response.result == null) {
            return;
        }
        List<MainBean.EmotionPackBean> content = response.result.content;
        if (content != null && !content.isEmpty()) {
            int size = content.size();
            for (int i = 0; i < size; i++) {
                MainBean.EmotionPackBean item = content.get(i);
                FavoriteManager.getInstance().setFavorite(String.valueOf(item.id), true);
            }
        }
    }

    private void cacheEmoticons(HttpResponse<ListBean<MainBean.EmoticonsBean>> response) {
        if (response == null || response.result == null) {
            return;
        }
        List<MainBean.EmoticonsBean> content = response.result.content;
        if (content != null && !content.isEmpty()) {
            int size = content.size();
            for (int i = 0; i < size; i++) {
                MainBean.EmoticonsBean item = content.get(i);
                // Emoticon favorites are keyed by a hash of the download URL, not by an id. Any
                // other lookup of these flags must use the same HashUtils.hash key.
                FavoriteManager.getInstance().setFavorite(HashUtils.hash(item.downloadUrl), true);
            }
        }
    }
}
