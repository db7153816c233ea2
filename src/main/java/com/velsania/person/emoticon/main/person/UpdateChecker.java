/*
 * Asks the server for the latest Android version on the io scheduler and posts the outcome as an
 * UpdateEvent on EventBus for SettingActivity. On success the parsed result object becomes the
 * event itself, with suc set to true. On any failure a new event with suc false and no other
 * fields is posted instead.
 */
package com.velsania.person.emoticon.main.person;

import android.content.Context;

import rx.Subscriber;

import com.velsania.person.network.ApiClient;
import com.velsania.person.emoticon.EmoticonApi;
import com.velsania.person.emoticon.HttpResponse;

import org.greenrobot.eventbus.EventBus;

public class UpdateChecker {

    public void checkUpdate(Context context) {
        // ApiClient gets the application context rather than the caller's context.
        ApiClient.getInstance(context.getApplicationContext())
                .create(EmoticonApi.class)
                .getAndroidVersion("1")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<HttpResponse<UpdateEvent>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The new event's version and url are null; SettingActivity only reads suc
                        // on this path.
                        UpdateEvent event = new UpdateEvent();
                        event.suc = false;
                        postEvent(event);
                    }

                    @Override
                    public void onNext(HttpResponse<UpdateEvent> response) {
                        handleResponse(response);
                    }

                    void handleResponse(HttpResponse<UpdateEvent> response) {
                        // All three must hold: a non-null response, code 0 and a non-null result.
                        // Code 0 with a null result still posts failure.
                        if (response != null && response.code == 0 && response.result != null) {
                            UpdateEvent event = response.result;
                            // Overwrites suc, whatever the parsed body held.
                            event.suc = true;
                            postEvent(event);
                        } else {
                            UpdateEvent event = new UpdateEvent();
                            event.suc = false;
                            postEvent(event);
                        }
                    }

                    private void postEvent(UpdateEvent event) {
                        // Posted from the io thread; subscribers declared with ThreadMode.MAIN
                        // receive it on the main thread.
                        EventBus.getDefault().post(event);
                    }
                });
    }
}
