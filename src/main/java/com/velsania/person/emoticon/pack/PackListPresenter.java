/*
 * Presenter for the full pack list. It passes context and view to ListPresenter and supplies a
 * PackListLoader as its model.
 */
package com.velsania.person.emoticon.pack;

import android.content.Context;

import com.velsania.person.emoticon.base.ListContract.ListContractView;
import com.velsania.person.emoticon.base.ListModel;
import com.velsania.person.emoticon.base.ListPresenter;

/**
 * 表情包大全 Presenter
 *
 */
public class PackListPresenter extends ListPresenter {

    public PackListPresenter(Context context, ListContractView view) {
        super(context, view);
    }

    @Override
    protected ListModel createModel(Context context, String keyword) {
        // The keyword argument is ignored; the pack list is the same for every caller.
        return new PackListLoader(context);
    }
}
