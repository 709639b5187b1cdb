/*
 * Builds one shared OkHttp client and a Retrofit instance on top of it, and keeps Retrofit service
 * proxies in a map keyed by name. The constructor runs once, when SingletonHolder is first loaded.
 * It builds the client before Retrofit because initRetrofit hands that client to the Retrofit
 * builder, then registers ReportApi under "confme". Each outgoing request passes the three
 * interceptors in the order they are added: GzipInterceptor compresses a body, SignInterceptor
 * adds device, user and signature query parameters, and HeaderInterceptor appends fixed headers.
 */
package com.g.is;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Retrofit;

public class NetworkClient {

    private OkHttpClient httpClient;
    private Retrofit retrofit;
    /**
     * Values are whatever Retrofit.create returned for the registered interface, stored as Object,
     * so the caller of getService must cast to that same interface.
     */
    private Map<String, Object> services = new HashMap<>();

    /**
     * Order matters: initRetrofit reads httpClient, so running it first would give the Retrofit
     * builder a null client.
     */
    private NetworkClient() {
        initHttpClient();
        initRetrofit();
    }

    /**
     * The holder class is loaded on the first call here, and JVM class initialization runs the
     * constructor exactly once even when several threads call at the same time.
     */
    public static NetworkClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initHttpClient() {
        if (this.httpClient != null) {
            return;
        }
        // Both timeouts are 10 * 1000 ms, that is 10 seconds. Interceptors added this way run in
        // the order listed, each seeing the request as changed by the one before.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipInterceptor())
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .retryOnConnectionFailure(true)
                .build();
    }

    private void initRetrofit() {
        String baseUrl = "https://confme." + AppConfig.HostConfig.domain;
        this.retrofit = new Retrofit.Builder()
                .client(this.httpClient)
                .baseUrl(baseUrl)
                .build();
        registerService("confme", baseUrl, ReportApi.class);
    }

    public Object getService(String serviceName) {
        return this.services.get(serviceName);
    }

    /**
     * Skips a null or empty name and keeps the first proxy stored for a name, so a later call with
     * the same name but another baseUrl or interface changes nothing. newBuilder copies the shared
     * Retrofit setup, including the OkHttp client and its interceptors, and swaps only the base
     * URL.
     */
    public void registerService(String serviceName, String baseUrl, Class<?> service) {
        if (!TextUtils.isEmpty(serviceName)) {
            if (!services.containsKey(serviceName)) {
                Object api = this.retrofit.newBuilder().baseUrl(baseUrl).build().create(service);
                services.put(serviceName, api);
            }
        }
    }

    /**
     * Runs last of the three, after the body is gzipped and the URL signed. addHeader appends
     * rather than replaces, so a header the caller already set is sent with both values.
     */
    public class HeaderInterceptor implements Interceptor {
        public HeaderInterceptor() {
        }

        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .addHeader("User-Agent", DeviceInfo.getUserAgent(AppContext.get()))
                    .addHeader("Accept-Charset", "UTF-8")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .build();
            return chain.proceed(request);
        }
    }

    /**
     * Rebuilds the request URL with query parameters and a signature computed over the path, an
     * expiry time, a random nonce and the channel name.
     */
    public class SignInterceptor implements Interceptor {

        private SignInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The path is taken before any parameter is added, so the signature covers this path
            // and not the query string.
            final String oldRequestPath = request.url().url().getPath();
            // Expiry in whole seconds, five minutes ahead: at 1,700,000,000 s the value is
            // "1700000300".
            String et = "" + (System.currentTimeMillis() / 1000 + 300);
            HttpUrl httpUrl = request.url();
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder()
                    .scheme(httpUrl.scheme())
                    .host(httpUrl.host());

            String nonceStr = UUID.randomUUID().toString();
            String channelName = "";
            // getInstance may hand back an uninitialized engine. Then channelName stays "" for
            // the signature, and the sdk, channel and user parameters are left out.
            if (ReportEngine.getInstance().builder != null) {
                channelName = ReportEngine.getInstance().builder.channel;
                if (TextUtils.isEmpty(channelName)) channelName = ChannelUtils.getChannel(AppContext.get());
                urlBuilder
                        .addQueryParameter("sdk_version", ReportEngine.getInstance().builder.sdkVersion)
                        .addQueryParameter("channel_name", channelName);
                // oaid is sent only when a user is set, and user_id only when that user also has a
                // profile.
                if (ReportEngine.getInstance().builder.getUser()!=null) {
                    urlBuilder
                            .addQueryParameter("oaid", ReportEngine.getInstance().builder.getUser().getOaid());
                    if (ReportEngine.getInstance().builder.getUser().getProfile()!=null) {
                        urlBuilder.addQueryParameter("user_id", ReportEngine.getInstance().builder.getUser().getProfile().getUserId());
                    }

                }
            }
            // The sign value is computed from the same et, nonceStr and channelName that are sent
            // alongside it, so changing how any of them is produced changes the signature too.
            urlBuilder.addQueryParameter("version_name", DeviceInfo.getVersionName())
                    .addQueryParameter("box_pkg_name", DeviceInfo.getBoxPkgName())
                    .addQueryParameter("os_version", DeviceInfo.getSystemVersion())
                    .addQueryParameter("network_type", NetworkUtils.getNetworkType(AppContext.get()))
                    .addQueryParameter("device_type", DeviceInfo.getPhoneBrand())
                    .addQueryParameter("session_id", DeviceInfo.getSessionId())
                    .addQueryParameter("et", et)
                    .addQueryParameter("nonce_str", nonceStr)
                    .addQueryParameter("sign", AesUtils.sign(oldRequestPath, et, nonceStr, channelName))
                    .addQueryParameter("sign_type", "1")
                    .addQueryParameter("device_brand", DeviceInfo.getPhoneBrand())
                    .addQueryParameter("device_model", DeviceInfo.getPhoneModel())
                    .addQueryParameter("device_make", DeviceInfo.getPhoneManufacturer())
                    .addQueryParameter("Latitude", "")
                    .addQueryParameter("Longitude", "")
                    .addQueryParameter("platform", "android")
                    .addQueryParameter("android_id", DeviceInfo.getAid())
                    .addQueryParameter("device_id", DeviceInfo.getDeviceId())
                    .addQueryParameter("device_serial", DeviceInfo.getDeviceSerial())
                    .addQueryParameter("imei", DeviceInfo.getImei());
            // Method and body are carried over unchanged and only the URL is replaced; the body is
            // already the gzipped one from the earlier interceptor.
            request = request.newBuilder().method(request.method(), request.body())
                    .url(urlBuilder.build())
                    .build();
            Log.d("newHomeDebug",""+urlBuilder.build().url());
            return chain.proceed(request);
        }
    }

    public static class SingletonHolder {
        public static NetworkClient INSTANCE = new NetworkClient();
    }

    public final class GzipInterceptor implements Interceptor {
        @Override public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, or whose body already declares an encoding, pass through
            // untouched, so a body is never compressed twice.
            if (originalRequest.body() == null
                    || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            // The body is compressed to match the header it is sent with.
            Buffer compressed = new Buffer();
            // The gzip sink must be closed before the buffer is read, since closing writes the
            // remaining data and the gzip trailer.
            BufferedSink gzipSink = Okio.buffer(new GzipSink(compressed));
            originalRequest.body().writeTo(gzipSink);
            gzipSink.close();
            // header() replaces any existing Content-Encoding, and the new body is built from the
            // compressed bytes with the original content type, so its length is now known.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), RequestBody.create(compressed.readByteString(), originalRequest.body().contentType()))
                    .build();
            return chain.proceed(compressedRequest);
        }

    }

}
