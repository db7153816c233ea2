package com.velsania.person.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory and in the "cookies" preferences, so they survive a restart. Each
 * cookie is stored as a Base64 string of its {@link SerializableCookie} form, under a key made of
 * its name, domain and path; a newer cookie with the same key replaces the old one.
 */
class CookiePersistence {
    private final SharedPreferences preferences;
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    CookiePersistence(Context context) {
        this.preferences = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Cookie cookie = decode((String) entry.getValue());
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * Stores the cookies a response set. One that arrives already expired deletes the stored
     * cookie with the same key, which is how servers remove cookies.
     */
    synchronized void saveCookies(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : list) {
            String key = cookie.name() + "@" + cookie.domain() + cookie.path();
            if (cookie.expiresAt() <= System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, encode(cookie));
            }
        }
        editor.apply();
    }

    /**
     * The unexpired cookies that match the url. Expired ones found on the way are dropped from
     * memory and from the preferences.
     */
    synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        // Most requests find nothing expired, so the preferences are only edited when one is.
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Cookie> entry = iterator.next();
            if (entry.getValue().expiresAt() <= System.currentTimeMillis()) {
                iterator.remove();
                if (editor == null) {
                    editor = preferences.edit();
                }
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }

    private static String encode(Cookie cookie) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new SerializableCookie(cookie));
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The cookie read back from its Base64 form, or null if it is damaged.
     */
    private static Cookie decode(String encoded) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
            try {
                return ((SerializableCookie) in.readObject()).getCookie();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
