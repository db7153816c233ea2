/*
 * Keeps all of PackInfoPresenter's behavior and only replaces the model with FavoriteListLoader,
 * passing the list type through.
 */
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
     * type is the favorite list type ("pack" or other).
     */
    public FavoritePresenter(Context context, ListContract.ListContractView view, String type) {
        super(context, view, type);
    }

    @Override
    protected ListModel createModel(Context context, String type) {
        // Overrides the model factory so list pages come from the favorites endpoints.
        return new FavoriteListLoader(context, type);
    }
}
