package com.velsania.person;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.library.network.NetworkHelper;
import com.velsania.person.emoticon.SplashActivity;
import com.velsania.person.network.ApiClient;
import com.velsania.person.server.EmoticonServer;

import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part of the tests: the stub server, permissions, waiting and the network state. */
public final class Harness {
    private static EmoticonServer server;

    private Harness() {
    }

    /** Starts the stub server once per JVM and points ApiClient at it before ApiClient is built. */
    public static synchronized EmoticonServer server() {
        if (server == null) {
            try {
                server = EmoticonServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base.url", server.baseUrl());
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls the condition, running the main looper between tries, for at most 20 seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app from its launcher as Android does and returns the activity it opens next. */
    public static Intent launchFromSplash() {
        server();
        grantPermissions();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Empties the app's HTTP cache, which keeps answers for 60 s, so the next request reaches the server. */
    public static void forgetCachedAnswers() throws Exception {
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(ApiClient.getInstance(app()))).cache().evictAll();
    }

    /** Switches the device's network as the system would, and delivers the connectivity broadcast. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(info);
        try {
            Field field = NetworkHelper.class.getDeclaredField("receiver");
            field.setAccessible(true);
            ((android.content.BroadcastReceiver) field.get(NetworkHelper.getInstance()))
                    .onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every view of the tree that is an instance of the type, in drawing order. */
    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
