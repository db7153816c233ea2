/*
 * Presenter for the rank list. It passes context and view to ListPresenter and supplies a
 * RankLoader as its model.
 */
package com.velsania.person.emoticon.rank;

import android.content.Context;

import com.velsania.person.emoticon.base.ListContract.ListContractView;
import com.velsania.person.emoticon.base.ListModel;
import com.velsania.person.emoticon.base.ListPresenter;

/**
 * 排行榜 Presenter
 *
 */
public class RankPresenter extends ListPresenter {

    public RankPresenter(Context context, ListContractView view) {
        super(context, view);
    }

    @Override
    protected ListModel createModel(Context context, String keyword) {
        // The keyword argument is not used; every rank page comes from the same request.
        return new RankLoader(context);
    }
}
