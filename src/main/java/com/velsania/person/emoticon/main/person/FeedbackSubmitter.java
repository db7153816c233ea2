/*
 * Sends feedback on the io scheduler and reports the outcome as a FeedbackResultEvent on EventBus
 * instead of through a callback. Only a non-null response with code 0 counts as success. A network
 * error or any other code posts a failure.
 */
package com.velsania.person.emoticon.main.person;

import android.content.Context;

import rx.Subscriber;

import com.velsania.person.network.ApiClient;
import com.velsania.person.emoticon.EmoticonApi;
import com.velsania.person.emoticon.HttpResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Http request
 */

class FeedbackSubmitter {

    private Context context;

    FeedbackSubmitter(Context context) {
        this.context = context;
    }

    /**
     * Every call starts its own request, and nothing here keeps or cancels the subscription.
     */
    void submit(String content, String contact) {
        ApiClient.getInstance(context).create(EmoticonApi.class)
                .submitFeedback("1", content, contact)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<HttpResponse<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        postResult(false);
                    }

                    @Override
                    public void onNext(HttpResponse<Void> response) {
                        handleResponse(response);
                    }

                    void handleResponse(HttpResponse<Void> response) {
                        // Code 0 means success; a null response or any other code posts failure.
                        if (response != null && response.code == 0) {
                            postResult(true);
                        } else {
                            postResult(false);
                        }
                    }

                    private void postResult(boolean suc) {
                        FeedbackActivity.FeedbackResultEvent e = new FeedbackActivity.FeedbackResultEvent();
                        e.success = suc;
                        EventBus.getDefault().post(e);
                    }
                });
    }
}
