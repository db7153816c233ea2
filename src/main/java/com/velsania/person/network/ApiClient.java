/*
 * Builds one process-wide Retrofit instance on an OkHttp client and hands out service proxies from
 * it. The constructor sets up the client with a 10 MiB disk cache, the device header interceptor,
 * the offline-aware cache interceptor and the persistent cookie jar. It then installs TLS backed
 * by the platform's default trust store and wraps the client in Retrofit with Gson conversion and
 * RxJava call adapters. Callers get the singleton through getInstance, then call create once per
 * service interface.
 */
package com.velsania.person.network;

import android.content.Context;

import com.velsania.person.app.StorageUtils;
import com.cyvolio.library.storage.DirectoryType;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built client to
     * other threads.
     */
    private static volatile ApiClient instance;
    private final OkHttpClient client;
    private final Retrofit retrofit;

    private ApiClient(Context context) {
        Context appContext = context.getApplicationContext();
        Cache cache = createCache(appContext);
        // All three timeouts are 30 seconds. CacheInterceptor is registered both as an application
        // and as a network interceptor, so its header rewriting runs at both points.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).connectTimeout(30L, TimeUnit.SECONDS).cache(cache).addInterceptor(new HeaderInterceptor(context)).addInterceptor(new CacheInterceptor()).addNetworkInterceptor(new CacheInterceptor()).cookieJar(CookieStore.getInstance(appContext));
        enableHttps(clientBuilder);
        this.client = clientBuilder.build();
        // The base URL comes from the api.base.url system property and falls back to the built-in
        // default when that property is unset.
        this.retrofit = new Retrofit.Builder().client(this.client).baseUrl(System.getProperty("api.base.url", "https://api.example/")).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    private void enableHttps(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates,
            // and the first manager it returns is cast to X509TrustManager.
            factory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            throw new RuntimeException("supportHttps failed", e);
        }
    }

    private Cache createCache(Context context) {
        // 10485760 bytes is 10 MiB (10 × 1024 × 1024), and StorageUtils supplies the directory.
        return new Cache(StorageUtils.getDirectory(DirectoryType.cache), 10485760);
    }

    /**
     * The first caller's context decides how the client is built, and contexts passed on later
     * calls are ignored.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return this.retrofit.create(service);
    }
}
