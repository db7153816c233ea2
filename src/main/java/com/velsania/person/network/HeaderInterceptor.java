/*
 * Adds a Connection: close header and a Device header, which describes the device and app version,
 * to every outgoing request.
 */
package com.velsania.person.network;

import android.content.Context;

import com.velsania.person.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The header is rebuilt on each request rather than cached, so the values read from
        // AppUtils are current each time.
        String device = buildDeviceHeader();
        return chain.proceed(chain.request().newBuilder().header("Connection", "close").header("Device", device).build());
    }

    private String buildDeviceHeader() {
        StringBuilder builder = new StringBuilder();
        String deviceId = AppUtils.getDeviceId(this.context);
        String systemVersion = AppUtils.getSystemVersion();
        String deviceType = AppUtils.getDeviceModel();
        String appVersion = AppUtils.getAppVersion(this.context);
        // The format is
        // id=<deviceId>;systemInfo=Android/<systemVersion>/<model>;appVersion=<appVersion>; with a
        // trailing semicolon, e.g. systemInfo=Android/13/Pixel 7 for version 13 on a Pixel 7.
        builder.append("id=").append(deviceId).append(";").append("systemInfo=").append("Android/").append(systemVersion).append("/").append(deviceType).append(";").append("appVersion=").append(appVersion).append(";");
        return builder.toString();
    }
}
