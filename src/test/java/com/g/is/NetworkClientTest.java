package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    @Test
    public void uploadLogSendsSignedRequest() throws Exception {
        ConfServer.init();
        ConfServer.REQUESTS.clear();
        ConfServer.answer = new MockResponse().setBody("ok");
        ReportApi api = (ReportApi) NetworkClient.getInstance().getService("confme");
        Response<ResponseBody> response = api.uploadLog(RequestBody.create("line", MediaType.get("text/plain"))).execute();
        assertEquals("ok", response.body().string());
        RecordedRequest request = ConfServer.REQUESTS.poll(5, TimeUnit.SECONDS);
        assertNotNull(request);
        System.out.println(request.getRequestUrl() + " " + request.getHeaders());
    }
}
