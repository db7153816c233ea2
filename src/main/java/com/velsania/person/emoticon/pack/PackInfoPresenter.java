/*
 * Presenter for the emoticon list of one pack. It hands the pack id to ListPresenter, and its
 * createModel builds a PackEmoticonLoader for the id it receives.
 */
package com.velsania.person.emoticon.pack;

import android.content.Context;

import com.velsania.person.emoticon.base.ListContract.ListContractView;
import com.velsania.person.emoticon.base.ListModel;
import com.velsania.person.emoticon.base.ListPresenter;

public class PackInfoPresenter extends ListPresenter {

    public PackInfoPresenter(Context context, ListContractView view, String id) {
        super(context, view, id);
    }

    @Override
    protected ListModel createModel(Context context, String packId) {
        return new PackEmoticonLoader(context, packId);
    }
}
