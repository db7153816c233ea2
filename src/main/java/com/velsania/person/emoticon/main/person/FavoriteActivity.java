/*
 * Shows a three-column grid of the user's favorites, either packs or single emoticons, chosen by
 * the "type" extra that start puts in the intent. initData copies the title and type from the
 * intent. createPresenter hands the type field's current value to FavoritePresenter, so the
 * intent's type only takes effect if initData has already run. After the content is created the
 * activity listens on EventBus, and each FavoriteEvent reloads the list until onDestroy
 * unregisters it.
 */
package com.velsania.person.emoticon.main.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.emoticon.base.BaseListActivity;
import com.velsania.person.emoticon.base.ListPresenter;
import com.velsania.person.emoticon.rank.RankAdapter;
import com.cyvolio.library.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 喜欢的贴纸或表情
 */

public class FavoriteActivity extends BaseListActivity {

    /**
     * Defaults to "pack", so a missing or empty "type" extra shows packs.
     */
    private String type = "pack";

    /**
     * Any type other than "pack" goes to the emoticon branch in FavoriteListLoader.
     */
    public static void start(String title, String type, Context context) {
        Intent intent = new Intent(context, FavoriteActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected ListPresenter createPresenter() {
        return new FavoritePresenter(this, this, type);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three columns per row; the loader asks for 21 items per page, which is seven full rows.
        return new GridLayoutManager(this, 3);
    }

    @Override
    protected EmoticonAdapter<AdapterItem> createAdapter() {
        return new RankAdapter(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // A missing or empty title leaves the base activity's title in place.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        String temp = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(temp)) {
            this.type = temp;
        }
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View contentView) {
        super.onContentCreated(savedInstanceState, contentView);
        // Without this registration onMessageEvent is never called; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoriteActivity.FavoriteEvent event) {
        Logger.log("FavoriteActivity", "onMessageEvent");
        // Any FavoriteEvent posted anywhere in the app reloads this list; the event carries no
        // data.
        refresh();
    }

    /**
     * Empty marker event; posting one only triggers refresh in a live FavoriteActivity.
     */
    public static class FavoriteEvent {

    }
}
