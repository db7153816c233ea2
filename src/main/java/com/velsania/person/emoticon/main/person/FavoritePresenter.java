package com.velsania.person.emoticon.main.person;

import android.content.Context;

import com.velsania.person.emoticon.base.ListContract;
import com.velsania.person.emoticon.base.ListModel;
import com.velsania.person.emoticon.pack.PackInfoPresenter;

/**
 * MVP presenter
 */

public class FavoritePresenter extends PackInfoPresenter {

    /**
     * The third argument is the favorite list type ("pack" or other), not a pack id.
     */
    public FavoritePresenter(Context context, ListContract.ListContractView view, String id) {
        super(context, view, id);
    }

    @Override
    protected ListModel createModel(Context context, String packId) {
        // packId holds that list type and is handed straight to FavoriteListLoader.
        return new FavoriteListLoader(context, packId);
    }
}
