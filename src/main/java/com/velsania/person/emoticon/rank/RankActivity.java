/*
 * Shows the emoticon ranking in a three-column grid. It gives BaseListActivity a RankPresenter, a
 * RankAdapter and a grid layout manager, and sets the rank title.
 */
package com.velsania.person.emoticon.rank;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.emoticon.base.BaseListActivity;
import com.velsania.person.emoticon.base.ListPresenter;

public class RankActivity extends BaseListActivity {


    @Override
    protected ListPresenter createPresenter() {
        return new RankPresenter(this, this);
    }


    @Override
    protected boolean hasHeader() {
        // Unlike the pack pages, the ranking shows a header row and, below, a footer row.
        return true;
    }

    @Override
    protected boolean hasFooter() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three cells per row, so a page of 21 fills seven rows.
        return new GridLayoutManager(this, 3);
    }

    @Override
    protected EmoticonAdapter<AdapterItem> createAdapter() {
        return new RankAdapter(this);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.emotion_title_rank));
    }
}
