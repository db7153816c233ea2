/*
 * Adapts OkHttp's cookie jar callbacks to a CookiePersistence store, so cookies received on
 * responses are saved there and handed back for later requests.
 */
package com.velsania.person.network;

import android.content.Context;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

class CookieStore implements CookieJar {
    private static CookieStore instance;
    private final CookiePersistence store;

    /**
     * Lazily creates one shared jar that holds the application context, so every client using it
     * sees the same cookies.
     */
    static CookieStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CookieStore.class) {
                if (instance == null) {
                    instance = new CookieStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CookieStore(Context context) {
        this.store = new CookiePersistence(context);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        this.store.saveCookies(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return this.store.loadCookies(url);
    }
}
