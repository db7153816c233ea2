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

    private static final String PREFS_NAME = "cookies";

    private final SharedPreferences preferences;
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    CookiePersistence(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loadFromPreferences();
    }

    /**
     * Stores the cookies a response set. One that arrives already expired deletes the stored
     * cookie with the same key, which is how servers remove cookies.
     */
    synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            String key = keyOf(cookie);
            if (cookie.expiresAt() <= now) {
                this.cookies.remove(key);
                editor.remove(key);
            } else {
                String encoded = encode(cookie);
                this.cookies.put(key, cookie);
                if (encoded != null) {
                    editor.putString(key, encoded);
                } else {
                    // Kept for this run only; a stale stored copy must not come back later.
                    editor.remove(key);
                }
            }
        }
        editor.apply();
    }

    /**
     * The unexpired cookies that match the url. Expired ones found on the way are dropped from
     * memory and from the preferences.
     */
    synchronized List<Cookie> loadCookies(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<Cookie>();
        List<String> expired = new ArrayList<String>();
        Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Cookie> entry = iterator.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() <= now) {
                expired.add(entry.getKey());
                iterator.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (!expired.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            for (String key : expired) {
                editor.remove(key);
            }
            editor.apply();
        }
        return result;
    }

    /**
     * Fills the in-memory map from the preferences. Entries that cannot be read back are removed.
     */
    private void loadFromPreferences() {
        List<String> unreadable = new ArrayList<String>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            Cookie cookie = value instanceof String ? decode((String) value) : null;
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            } else {
                unreadable.add(entry.getKey());
            }
        }
        if (!unreadable.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            for (String key : unreadable) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    private static String keyOf(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    /**
     * Base64 of the serialized cookie, or null if it cannot be written.
     */
    private static String encode(Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new SerializableCookie(cookie));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The cookie read back from its Base64 form, or null if it is damaged.
     */
    private static Cookie decode(String encoded) {
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ((SerializableCookie) in.readObject()).getCookie();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // Bad Base64 or a cookie the builder rejects.
            e.printStackTrace();
        }
        return null;
    }
}
