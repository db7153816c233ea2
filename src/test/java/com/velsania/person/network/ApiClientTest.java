/*
 * Starts one local HTTP server on a port the system picks, records each request's headers in seen,
 * and points ApiClient at it through the api.base.url property. Each test sends calls through the
 * Probe interface built from ApiClient.getInstance. It then checks either the headers the server
 * received (via last) or the headers the caller got back. The server always answers with the
 * request path as body and Cache-Control no-store, so any other cache header the caller sees was
 * put there on the client side.
 */
package com.velsania.person.network;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.velsania.person.Harness;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;

import okhttp3.*;
import retrofit2.Call;
import retrofit2.http.*;

/** Through ApiClient to a server that records the requests. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Two Retrofit calls: get asks for base + p, and cached asks for base + "c" + p while adding
     * its own request Cache-Control header.
     */
    interface Probe {
        @GET("{p}") Call<ResponseBody> get(@Path("p") String p);

        @retrofit2.http.Headers("Cache-Control: public, max-age=300") @GET("c{p}") Call<ResponseBody> cached(@Path("p") String p);
    }

    /**
     * Written on the server's handler thread and read on the test thread, hence the copy-on-write
     * list; static so it outlives the per-test instances, as the server does.
     */
    static final List<com.sun.net.httpserver.Headers> seen = new CopyOnWriteArrayList<>();
    static final AtomicInteger ids = new AtomicInteger();
    /**
     * Null until the first setUp has started the server, so later setUp calls reuse that server.
     */
    static String base;
    /** The Application that ApiClient and its cookie store are built with. */
    static Context builtWith;

    @Before
    public void setUp() throws Exception {
        if (base == null) {
            // Port 0 lets the system choose a free port, which is read back when base is built.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                seen.add(ex.getRequestHeaders());
                String path = ex.getRequestURI().getPath();
                if (path.equals("/login")) {
                    // Only /login sets cookies: SESSION lives for a day and SHORT for 2 seconds,
                    // which the cookie test relies on.
                    ex.getResponseHeaders().add("Set-Cookie", "SESSION=s1; Path=/; Max-Age=86400");
                    ex.getResponseHeaders().add("Set-Cookie", "SHORT=x; Path=/; Max-Age=2");
                }
                ex.getResponseHeaders().add("Cache-Control", "no-store");
                // The declared length is the character count, which matches the byte count for
                // ASCII paths such as "/p3" (3 and 3).
                ex.sendResponseHeaders(200, path.length());
                ex.getResponseBody().write(path.getBytes());
                ex.close();
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Set before any test reaches ApiClient.getInstance, so the client is built against
            // this server.
            System.setProperty("api.base.url", base);
            builtWith = Harness.app();
        }
    }

    static Probe api() {
        return ApiClient.getInstance(builtWith).create(Probe.class);
    }

    /**
     * Gives each call a fresh path (p1, p2, …), so no earlier cached answer can serve it.
     */
    static String path() {
        return "p" + ids.incrementAndGet();
    }

    /**
     * Returns the first value of the header on the most recent request, or null if that request
     * lacked it.
     */
    static String last(String header) {
        return seen.get(seen.size() - 1).getFirst(header);
    }

    @Test
    public void everyRequestCarriesTheDeviceHeader() throws Exception {
        Settings.Secure.putString(Harness.app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        ShadowBuild.setModel("Pixel X");
        api().get(path()).execute();
        // Format expected: id=<ANDROID_ID>;systemInfo=Android/<release>/<model>;appVersion=1.1;
        assertEquals("id=dev42;systemInfo=Android/" + Build.VERSION.RELEASE + "/Pixel X;appVersion=1.1;", last("Device"));
    }

    @Test
    public void answersTakeTheRequestsCacheControlOrSixtySeconds() throws Exception {
        assertEquals("public, max-age=300", api().cached(path()).execute().headers().get("Cache-Control"));
        okhttp3.Headers plain = api().get(path()).execute().headers();
        // The pattern allows an optional space on either side of the comma.
        assertTrue(plain.get("Cache-Control"), plain.get("Cache-Control").matches("public ?, ?max-age=60"));
    }

    @Test
    public void offlineTheCacheAnswersWhatWasFetchedOnline() throws Exception {
        String p = path();
        api().get(p).execute();
        // Taken before going offline, so the final check proves that neither offline call reached
        // the server.
        int requests = seen.size();
        Harness.setOnline(false);
        try {
            retrofit2.Response<ResponseBody> offline = api().get(p).execute();
            assertEquals("/" + p, offline.body().string());
            // 604800 seconds is seven days of staleness accepted offline.
            assertEquals("public, only-if-cached, max-stale=604800", offline.headers().get("Cache-Control"));
            // A path never fetched has nothing cached, and an only-if-cached miss in OkHttp yields
            // 504.
            assertEquals(504, api().get(path()).execute().code());
            assertEquals(requests, seen.size());
        } finally {
            // In finally so that a failed assertion does not leave later tests offline.
            Harness.setOnline(true);
        }
    }

    @Test
    public void sessionCookieIsSentBackAndSurvivesARestartExpiredOnesAreNot() throws Exception {
        api().get("login").execute();
        // Taken after the login answer, so SHORT (Max-Age=2) has surely expired once 2000 ms have
        // passed from here.
        long answered = System.currentTimeMillis();
        api().get(path()).execute();
        assertEquals("SESSION=s1; SHORT=x", last("Cookie"));
        Harness.waitUntil("SHORT to expire", () -> System.currentTimeMillis() > answered + 2000);
        api().get(path()).execute();
        assertEquals("SESSION=s1", last("Cookie"));
        // A restart: a store read back from the same preferences holds what is still sent.
        HttpUrl url = HttpUrl.get(base);
        // A fresh CookiePersistence over the same context reads the stored cookies back, and only
        // SESSION should remain.
        List<Cookie> restarted = new CookiePersistence(builtWith).loadCookies(url);
        assertEquals(1, restarted.size());
        assertEquals(CookieStore.getInstance(builtWith).loadForRequest(url), restarted);
    }
}
