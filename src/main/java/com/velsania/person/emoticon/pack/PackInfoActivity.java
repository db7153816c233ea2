/*
 * Shows the emoticons of one pack and lets the user favorite or unfavorite the pack. start passes
 * title and id as intent extras, initData reads them, and onContentCreated loads the stored
 * favorite flag and registers for EventBus. A click asks EmoticonAction to change the favorite,
 * but the local flag flips only when a matching ShareDialog.FavoriteEvent reports success. On
 * back, a FavoriteActivity.FavoriteEvent is posted only if the flag ended up different from its
 * starting value.
 */
package com.velsania.person.emoticon.pack;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.velsania.person.util.FavoriteManager;
import com.velsania.person.util.ToastUtils;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.action.EmoticonAction;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.emoticon.base.BaseListActivity;
import com.velsania.person.emoticon.base.ListPresenter;
import com.velsania.person.emoticon.main.person.FavoriteActivity;
import com.velsania.person.emoticon.rank.RankAdapter;
import com.velsania.person.weight.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表情包详情 表情列表页
 *
 */
public class PackInfoActivity extends BaseListActivity {
    private String packId;
    /**
     * Favorite state read at start, compared with favorite on back to tell whether anything
     * changed.
     */
    private boolean initialFavorite;
    private boolean favorite;
    private EmoticonAction favoriteHelper;

    /**
     * Launch helper; the "id" and "title" keys must match those read in initData.
     */
    public static void start(String title, String id, Context context) {
        Intent intent = new Intent(context, PackInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected ListPresenter createPresenter() {
        // packId is still null here unless initData has already run.
        return new PackInfoPresenter(this, this, packId);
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
        // An empty or missing title keeps the default title text.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        String id = intent.getStringExtra("id");
        // An empty or missing id is ignored, so packId stays null.
        if (!TextUtils.isEmpty(id)) {
            packId = id;
        }

        setFavoriteVisible(true);
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View rootView) {
        super.onContentCreated(savedInstanceState, rootView);
        // Defaults to false when nothing is stored for this pack.
        favorite = FavoriteManager.getInstance().getFavorite(packId, false);
        initialFavorite = favorite;
        setFavorite(favorite);

        favoriteHelper = new EmoticonAction(this, packId);
        // Registered so onMessageEvent receives favorite results; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onFavoriteClick() {
        super.onFavoriteClick();
        // Sends the opposite of the current state; favorite itself is not changed here but in
        // updateFavorite once the result event arrives.
        if (!favorite) {
            favoriteHelper.favoriteByKey();
        } else {
            favoriteHelper.unfavoriteByKey();
        }
    }

    /**
     * Delivered on the main thread, so the toast and button update run there; events for other
     * names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareDialog.FavoriteEvent event) {
        if (TextUtils.equals(event.emoticonName, packId)) {
            // A failed cancel and a failed favorite get different tips.
            String tips = event.cancelled ? getString(R.string.cancel_favorite_fail)
                    : getString(R.string.favorite_fail);
            updateFavorite(event.success, event.message, tips);
        }
    }

    /**
     * On failure, shows cannotTip and keeps the state. On success, flips favorite, stores it in
     * FavoriteManager, shows the server message and redraws the button.
     */
    private void updateFavorite(boolean success, String message, String cannotTip) {
        Application app = getApplication();
        if (!success) {
            ToastUtils.show(app, cannotTip, false);
        } else {
            favorite = !favorite;
            FavoriteManager.getInstance().setFavorite(packId, favorite);
            ToastUtils.show(app, message, false);
            setFavorite(favorite);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Favoriting and then unfavoriting leaves both flags equal, so no refresh event is posted.
        if (initialFavorite != favorite) {
            EventBus.getDefault()
                    .post(new FavoriteActivity.FavoriteEvent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
