/*
 * Serves answers from the HTTP cache when the network is unreachable and rewrites the caching
 * headers of each response it passes back.
 */
package com.velsania.person.network;

import android.text.TextUtils;

import com.cyvolio.library.network.NetworkHelper;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Forces cached responses while offline and rewrites the cache headers of every response.
class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response rewritten;
        Request request = chain.request();
        if (!NetworkHelper.getInstance().isReachable()) {
            // FORCE_CACHE makes OkHttp answer only from the cache, and it returns a 504 response
            // when nothing is stored.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        if (NetworkHelper.getInstance().isReachable()) {
            String cacheControl = request.cacheControl().toString();
            // A request without cache directives gives an empty string here, so responses default
            // to public caching for 60 seconds.
            if (TextUtils.isEmpty(cacheControl)) {
                cacheControl = "public ,max-age=60";
            }
            rewritten = response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", cacheControl).build();
        } else {
            // While offline, responses may be served stale for up to 604800 seconds, which is 7
            // days.
            rewritten = response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", "public, only-if-cached, max-stale=" + 604800).build();
        }
        return rewritten;
    }
}
