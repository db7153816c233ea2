/*
 * Loads the home emoticon list through MainModel when started and passes it to the view, showing
 * an error on failure or when the list is null or empty. The presenter attaches itself to the view
 * in its constructor; destroy drops both references and unsubscribes.
 */
package com.velsania.person.emoticon.main;

import android.content.Context;

import rx.Subscriber;

import com.velsania.person.emoticon.adapter.AdapterItem;
import com.cyvolio.library.log.Logger;

import java.util.List;

/**
 * 主界面表情广场presenter
 */

public class MainPresenter extends MainContract.MainPresenterBase{

    private MainContract.MainView view;
    private MainModel model;


    public MainPresenter(Context context, MainContract.MainView view) {
        this.view = view;
        view.setPresenter(this);
        // The application context is kept, so the model does not hold on to an activity.
        model = new MainModel(context.getApplicationContext());

    }

    @Override
    public void start() {
        subscribe(model.loadMainPage(), new Subscriber<List<AdapterItem>>() {
            @Override
            public void onCompleted() {
                Logger.log("MainPresenter", "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("MainPresenter", "onError:%s", e.getMessage());
                view.showError();
            }

            @Override
            public void onNext(List<AdapterItem> items) {
                // Null comes from MainModel when the slides or the packs are missing.
                if (items == null || items.isEmpty()) {
                    Logger.log("MainPresenter", "onNext: data is null or empty");
                    view.showError();
                    return;
                }
                Logger.log("MainPresenter", "onNext:%d", items.size());
                view.showEmoticons(items);
            }
        });
    }

    @Override
    public void destroy() {

        view = null;
        model = null;

        unsubscribe();
    }



}
