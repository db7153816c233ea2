/*
 * Sends favorite, unfavorite, share and download-report requests for one emoticon or pack through
 * EmoticonApi, each subscribed on the io scheduler. The constructor decides whether an instance
 * targets a numeric id or a string key. The id calls (favorite, unfavorite, share, reportDownload)
 * read emoticonId, and the key calls (favoriteByKey, unfavoriteByKey) read emoticonKey. The four
 * favorite-style calls end in postResult, which broadcasts a ShareDialog.FavoriteEvent on the
 * default EventBus; share and reportDownload only write a log line. No observeOn is applied, so
 * results are handled on whatever thread the request emits on.
 */
package com.velsania.person.emoticon.action;

import android.content.Context;

import rx.Subscriber;

import com.velsania.person.emoticon.EmoticonApi;
import com.velsania.person.emoticon.HttpResponse;
import com.velsania.person.network.ApiClient;
import com.velsania.person.weight.ShareDialog;
import com.cyvolio.library.log.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情操作相关--收藏等等
 */
public class EmoticonAction {
    private int emoticonId;
    private Context appContext;
    private String emoticonKey;

    /**
     * Id-based instance: favorite, unfavorite, share and reportDownload use emoticonId. emoticonKey
     * stays null, so its events carry a null emoticonName.
     */
    public EmoticonAction(Context context, int emoticonId) {
        // Only the application context is kept, so a request still in flight holds no reference to
        // the calling Activity.
        this.appContext = context.getApplicationContext();
        this.emoticonId = emoticonId;
    }

    /**
     * Key-based instance for favoriteByKey and unfavoriteByKey. emoticonId stays 0, so events from
     * this instance carry emoticonId 0.
     */
    public EmoticonAction(Context context, String emoticonKey) {
        this.appContext = context.getApplicationContext();
        this.emoticonKey = emoticonKey;
    }

    /**
     * Success posts the server message with success true and cancelled false. Any error posts a
     * null message with success false.
     */
    public void favorite() {
        ApiClient.getInstance(appContext).create(EmoticonApi.class).favoriteEmoticon("1", String.valueOf(emoticonId))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<HttpResponse<Void>>() {
                    @Override
                    public void onNext(HttpResponse<Void> response) {
                        postResult(response.msg, true, false);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        postResult(null, false, false);
                    }
                });
    }

    /**
     * Mirror of favorite with cancelled set to true on both paths, so listeners tell the two
     * actions apart by that flag rather than by success.
     */
    public void unfavorite() {
        ApiClient.getInstance(appContext).create(EmoticonApi.class).unfavoriteEmoticon("1", String.valueOf(emoticonId))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<HttpResponse<Void>>() {
                    @Override
                    public void onNext(HttpResponse<Void> response) {
                        postResult(response.msg, true, true);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        postResult(null, false, true);
                    }
                });
    }

    /**
     * Same event shape as favorite, but the request goes to favoritePack with emoticonKey.
     */
    public void favoriteByKey() {
        ApiClient.getInstance(appContext).create(EmoticonApi.class).favoritePack("1", emoticonKey)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<HttpResponse<Void>>() {
                    @Override
                    public void onNext(HttpResponse<Void> response) {
                        postResult(response.msg, true, false);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        postResult(null, false, false);
                    }
                });
    }

    /**
     * Key-based counterpart of unfavorite, with cancelled true on both paths.
     */
    public void unfavoriteByKey() {
        ApiClient.getInstance(appContext).create(EmoticonApi.class).unfavoritePack("1", emoticonKey)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<HttpResponse<Void>>() {
                    @Override
                    public void onNext(HttpResponse<Void> response) {
                        postResult(response.msg, true, true);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        postResult(null, false, true);
                    }
                });
    }

    /**
     * Builds one event from both identity fields, so listeners get whichever of emoticonId and
     * emoticonKey this instance was built with, plus the default value of the other. Example: a
     * failing unfavorite on an id-based instance posts success false, cancelled true, message
     * null, emoticonName null.
     */
    private void postResult(String message, boolean success, boolean cancelled) {
        ShareDialog.FavoriteEvent event = new ShareDialog.FavoriteEvent();
        event.emoticonId = emoticonId;
        event.emoticonName = emoticonKey;
        event.message = message;
        event.cancelled = cancelled;
        event.success = success;
        EventBus.getDefault().post(event);
    }

    /**
     * Fire-and-forget: the outcome is only logged and no event is posted, so callers get no signal
     * of success or failure.
     */
    public void share() {
        ApiClient.getInstance(appContext).create(EmoticonApi.class).shareEmoticon("1", String.valueOf(emoticonId))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<HttpResponse<Void>>() {
                    @Override
                    public void onNext(HttpResponse<Void> response) {
                        Logger.log("ShareMode","share emotion:suc");
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("ShareMode","share emotion:fail %s",e.getMessage());
                    }
                });
    }

    /**
     * Same fire-and-forget shape as share, sent to the download endpoint.
     */
    public void reportDownload() {
        ApiClient.getInstance(appContext).create(EmoticonApi.class).downloadEmoticon("1", String.valueOf(emoticonId))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<HttpResponse<Void>>() {
                    @Override
                    public void onNext(HttpResponse<Void> response) {
                        Logger.log("ShareMode","share emotion:suc");
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("ShareMode","share emotion:fail %s",e.getMessage());
                    }
                });
    }
}
