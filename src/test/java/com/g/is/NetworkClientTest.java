/*
 * Sends one log upload through the service that NetworkClient returns for "confme" and checks what
 * ConfServer recorded. The engine is first set up with a cached token, so no token fetch reaches
 * the server ahead of the upload. The checks cover the gzip-compressed body, the fixed headers and
 * the query parameters, including a signature recomputed with AesUtils.sign.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    @Test
    public void uploadLogSendsSignedRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReportEngineTest.initWithCachedToken(app);
        // The queue is cleared after init, so the first request polled is the upload itself.
        ConfServer.REQUESTS.clear();
        ConfServer.answer = new MockResponse().setBody("ok");

        ReportApi api = (ReportApi) NetworkClient.getInstance().getService("confme");
        Response<ResponseBody> response = api.uploadLog(RequestBody.create("line", MediaType.get("text/plain"))).execute();

        assertEquals("ok", response.body().string());
        // The poll waits up to 5 s because the server records the request on its own thread. A
        // null result means nothing arrived.
        RecordedRequest request = ConfServer.REQUESTS.poll(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        // The client gzips the body, so it is unwrapped with GzipSource before it is compared with
        // the plain "line".
        assertEquals("line", Okio.buffer(new GzipSource(request.getBody())).readUtf8());
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        assertEquals("UTF-8", request.getHeader("Accept-Charset"));
        assertEquals("*/*", request.getHeader("Accept"));
        assertFalse(request.getHeader("User-Agent").isEmpty());
        HttpUrl url = request.getRequestUrl();
        assertEquals("/ali_t", url.encodedPath());
        assertEquals("store", url.queryParameter("channel_name"));
        assertEquals("2.0", url.queryParameter("sdk_version"));
        assertEquals("oaid-1", url.queryParameter("oaid"));
        assertEquals("u-1", url.queryParameter("user_id"));
        assertEquals(app.getPackageName(), url.queryParameter("box_pkg_name"));
        assertEquals("1", url.queryParameter("sign_type"));
        long et = Long.parseLong(url.queryParameter("et"));
        // et must lie about 300 s past the current epoch second, within 60 s. For example, at
        // now=1000 it must fall strictly between 1240 and 1360.
        assertTrue(Math.abs(et - (System.currentTimeMillis() / 1000 + 300)) < 60);
        String sign = url.queryParameter("sign");
        assertFalse(sign.isEmpty());
        // The signature is rebuilt from the path, et, nonce_str and the "store" channel, so any
        // change to one of them changes sign.
        assertEquals(AesUtils.sign("/ali_t", url.queryParameter("et"), url.queryParameter("nonce_str"), "store"), sign);
    }
}
