/*
 * Tests the router client in three parts. RequestBuilder builds a JSON string, and RequestData is
 * built and sent as a preload or a request to a content provider registered under
 * RequestDispatcher.AUTHORITY. Each answer reaches a Callback with the request's parameters and a
 * JSON response. CallbackObserver is checked to answer only for its own URI and only once, and
 * without a provider no answer arrives.
 */
package com.oplus.instant.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.oplus.instant.platform.InstantPlatformProvider;
import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.observer.CallbackObserver;
import com.oplus.instant.router.request.RequestBuilder;
import com.oplus.instant.router.request.RequestData;
import com.oplus.instant.router.util.RequestDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks may run on threads other than the test's, so the lists are copy-on-write.
     */
    private final List<String> responses = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> requests = new CopyOnWriteArrayList<>();

    /**
     * Records the params and the response, then counts the latch down once per answer.
     */
    private Callback callback(CountDownLatch latch) {
        return (params, response) -> {
            requests.add(params);
            responses.add(response);
            latch.countDown();
        };
    }

    @Test
    public void buildsFromJson() throws Exception {
        String json = new RequestBuilder().set("k", "v").setScene("home").setTraceId("t-1").build();
        JSONObject from = new JSONObject(json);
        assertEquals("v", from.getString("k"));
        // The scene is stored under "m" and the trace id under "t".
        assertEquals("home", from.getString("m"));
        assertEquals("t-1", from.getString("t"));

        // setScene and set("m") write the same key, so the later value replaces "first".
        assertEquals("{\"m\":\"later\"}", new RequestBuilder().setScene("first").set("m", "later").build());
    }

    @Test
    public void preloadAndRequestAnswerOnce() throws Exception {
        // Registers the platform provider under the authority that the dispatcher sends to.
        Robolectric.setupContentProvider(InstantPlatformProvider.class, RequestDispatcher.AUTHORITY);
        // Two answers are expected: one for the preload and one for the request.
        CountDownLatch latch = new CountDownLatch(2);
        RequestData data = new RequestData();
        data.url = "hap://app/com.example.game";
        data.params.put("level", "3");
        data.callback = callback(latch);

        data.build().preload(context);
        data.build().request(context);

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The extra wait gives any duplicate answer time to arrive before the count of exactly 2
        // is checked.
        Thread.sleep(200);
        assertEquals(2, responses.size());
        // JSONObject's toString escapes each slash as "\/". Each answer names its method and
        // carries code 0.
        assertTrue(responses.contains("{\"method\":\"preload\",\"url\":\"hap:\\/\\/app\\/com.example.game\",\"code\":0}"));
        assertTrue(responses.contains("{\"method\":\"request\",\"url\":\"hap:\\/\\/app\\/com.example.game\",\"code\":0}"));
        assertEquals("hap://app/com.example.game", requests.get(0).get("url"));
        // The callback's params hold the url and, nested as a map, the request's params.
        assertEquals("3", ((Map<?, ?>) requests.get(0).get("params")).get("level"));
    }

    @Test
    public void observerAnswersOnlyItsUriAndOnlyOnce() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        Uri uri = Uri.parse("content://" + RequestDispatcher.AUTHORITY + "/response/x");
        // The observer is built with an empty params map and is bound to one response URI.
        CallbackObserver observer = new CallbackObserver(context, new HashMap<>(), callback(latch), uri);
        context.getContentResolver().registerContentObserver(uri, false, observer);

        // A change reported for another URI is ignored.
        observer.onChange(false, Uri.parse("content://" + RequestDispatcher.AUTHORITY + "/response/other"));
        assertTrue(responses.isEmpty());

        context.getContentResolver().notifyChange(uri, null);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // Polls for up to about 2 seconds until the observer has unregistered itself.
        for (int i = 0; i < 100 && !shadowOf(context.getContentResolver()).getContentObservers(uri).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(context.getContentResolver()).getContentObservers(uri).isEmpty());
        // With the observer gone, a second change produces no further answer. The single response
        // is null.
        context.getContentResolver().notifyChange(uri, null);
        Thread.sleep(200);
        assertEquals(1, responses.size());
        assertNull(responses.get(0));
    }

    @Test
    public void noPlatformNeverAnswers() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        RequestData data = new RequestData();
        data.url = "hap://app/none";
        data.callback = callback(latch);

        data.build().preload(context);

        // No provider is registered, so the latch is still short of zero after 300 ms.
        assertTrue(!latch.await(300, TimeUnit.MILLISECONDS));
        assertTrue(responses.isEmpty());
    }
}
