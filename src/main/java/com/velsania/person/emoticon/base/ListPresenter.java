/*
 * Drives a ListModel for a ListContract view. start loads the first page and hands it to showList
 * or showError; loadMore fetches the next page and hands it to appendList. Both go through
 * BasePresenter.subscribe, so callbacks run on the main thread and are held until destroy
 * unsubscribes them.
 */
package com.velsania.person.emoticon.base;

import android.content.Context;

import rx.Subscriber;

import com.velsania.person.emoticon.adapter.AdapterItem;
import com.cyvolio.library.log.Logger;

import java.util.List;

public abstract class ListPresenter extends BasePresenter {

    private ListModel model;
    private ListContract.ListContractView view;

    public ListPresenter(Context context, ListContract.ListContractView view) {
        // Without a key, the model gets DEFAULT_KEY.
        this(context, view, DEFAULT_KEY);
    }

    public ListPresenter(Context context, ListContract.ListContractView view, String key) {
        this.view = view;
        // The view gets this presenter before createModel runs, so model is still null during
        // setPresenter.
        this.view.setPresenter(this);
        // createModel runs inside this constructor, before a subclass's own field initializers, so
        // it can rely only on its arguments. It receives the application context.
        this.model = createModel(context.getApplicationContext(), key);
    }

    private static final String DEFAULT_KEY= "0";
    /*获取实例*/
    protected abstract ListModel createModel(Context context, String key);

    @Override
    public void start() {
        subscribe(model.loadFirstPage(), new Subscriber<List<AdapterItem>>() {
            @Override
            public void onCompleted() {
                Logger.log("ListPresenter", "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("ListPresenter", "onError:%s", e.getMessage());
                // A failure on the first page reaches the view, which shows the failure page only
                // if no rows exist.
                view.showError();
            }

            @Override
            public void onNext(List<AdapterItem> result) {
                handleList(result);
            }

            private void handleList(List<AdapterItem> result) {
                Logger.log("ListPresenter", "onNext:");
                view.showList(result);
            }
        });

    }

    public void loadMore() {
        subscribe(model.loadNextPage(), new Subscriber<List<AdapterItem>>() {
            @Override
            public void onCompleted() {
                Logger.log("ListPresenter", "loadMore onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // Load-more errors are only logged; the view gets no call.
                Logger.log("ListPresenter", "loadMore onError:%s", e.getMessage());
            }

            @Override
            public void onNext(List<AdapterItem> result) {
                handleList(result);
            }

            private void handleList(List<AdapterItem> result) {
                Logger.log("ListPresenter", "loadMore onNext:%s", result == null ? 0 : result.size());
                view.appendList(result);
            }
        });
    }

    @Override
    public void destroy() {
        // Once destroyed, start and loadMore must not be called again, because they dereference
        // model. The unsubscribe also leaves the composite closed for any later subscription.
        view = null;
        model = null;
        unsubscribe();
    }
}
