/*
 * Shows the list of emoticon packs in a three-column grid. It fills BaseListActivity's hooks with
 * a PackListPresenter, a RankAdapter and a grid layout manager, turns off header and footer rows,
 * and sets the page title.
 */
package com.velsania.person.emoticon.pack;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.emoticon.base.BaseListActivity;
import com.velsania.person.emoticon.base.ListPresenter;
import com.velsania.person.emoticon.rank.RankAdapter;

/**
 * 表情包列表页
 *
 */
public class PackActivity extends BaseListActivity {


    @Override
    protected ListPresenter createPresenter() {
        return new PackListPresenter(this, this);
    }


    @Override
    protected boolean hasHeader() {
        // The pack list has no header row and, below, no footer row, unlike RankActivity.
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three cells per row; each loaded page of 21 items fills exactly seven rows.
        return new GridLayoutManager(this, 3);
    }

    @Override
    protected EmoticonAdapter<AdapterItem> createAdapter() {
        return new RankAdapter(this);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.emotion_title_pack));
    }
}
