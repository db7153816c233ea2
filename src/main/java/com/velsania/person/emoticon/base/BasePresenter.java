package com.velsania.person.emoticon.base;

import b.h_2;

/**
 * 基础的Presenter
 * 请求操作的时候也可以写在这里统一管理
 */

public abstract class BasePresenter {
    private b.h.b_2 subscriptions;

    public abstract void start();

    public abstract void destroy();

    /**
     * Null arguments are ignored. The container is created on first use and collects every
     * subscription so unsubscribe can end them together.
     */
    protected <T> void subscribe(b.b_2<T> observable, h_2<T> subscriber) {
        if (observable == null || subscriber == null) {
            return;
        }
        if (subscriptions == null) {
            subscriptions = new b.h.b_2();
        }
        b.i subscription = observable
                .a(b.a.b.a_2.a())
                .b(subscriber);
        subscriptions.a(subscription);
    }

    /**
     * 清空，不同于取消
     */
    protected void clearSubscriptions() {
        // Both clearSubscriptions and unsubscribe do nothing before the first subscribe.
        if (subscriptions != null && subscriptions.b()) {
            subscriptions.a();
        }
    }

    /**
     * 取消
     */
    protected void unsubscribe() {
        if (subscriptions != null && subscriptions.b()) {
            subscriptions.unsubscribe();
        }
    }
}
