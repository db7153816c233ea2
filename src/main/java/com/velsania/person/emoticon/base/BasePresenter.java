/*
 * Base presenter that collects Rx subscriptions in one lazily created CompositeSubscription, with
 * results observed on the Android main thread. It offers two ways to drop them.
 */
package com.velsania.person.emoticon.base;

import rx.Subscriber;

/**
 * 基础的Presenter
 * 请求操作的时候也可以写在这里统一管理
 */

public abstract class BasePresenter {
    private rx.subscriptions.CompositeSubscription subscriptions;

    public abstract void start();

    public abstract void destroy();

    protected <T> void subscribe(rx.Observable<T> observable, Subscriber<T> subscriber) {
        // A null observable or subscriber is ignored silently.
        if (observable == null || subscriber == null) {
            return;
        }
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        rx.Subscription subscription = observable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        subscriptions.add(subscription);
    }

    /**
     * 清空，不同于取消
     */
    protected void clearSubscriptions() {
        // clear unsubscribes the held subscriptions but keeps the composite usable, so later
        // subscribe calls still work.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
    }

    /**
     * 取消
     */
    protected void unsubscribe() {
        // After this, the composite is unsubscribed and stays in the field, so any later subscribe
        // call is unsubscribed as soon as it is added. When nothing is held, the guard skips the
        // call and the composite stays usable.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }
}
