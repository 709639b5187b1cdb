/*
 * Tests ReportEngine setup, the fields of event lines, checks on the token cache, and token
 * fetches from ConfServer, under Robolectric. Each event is read back as JSON from the last line
 * of log_data.dat in the app's files dir. The token cache is the report_sdk_sls_config string in
 * the "d_data" preferences, and send results are read from ShadowLog by tag. initWithCachedToken
 * is also used by NetworkClientTest.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReportEngineTest {

    private Application app;

    static SharedPreferences prefs(Context context) {
        // A mode of 0 is Context.MODE_PRIVATE. The file name must match the one the engine reads
        // its token cache from.
        return context.getSharedPreferences("d_data", 0);
    }

    static ReportEngine.ReportConfig config() {
        // The tests assert these values back: the channel appears as channel_name "store", "u-1"
        // as user_id, true as is_travel "true" and "30" as age.
        return new ReportEngine.ReportConfig().setChannel("store").setSdkVersion("2.0")
                .setProject("proj").setLogStoreName("events")
                .setUser(new UserInfo("oaid-1", "sm-1",
                        new UserInfo.Profile("u-1", "f", "2024-01-01", "y-1", true, "30")));
    }

    /** Sets up the engine with a valid token in the cache, so that nothing is fetched. */
    public static void initWithCachedToken(Context context) {
        // ConfServer is loaded first, so the domain and proxy are in place before the engine might
        // contact the server.
        ConfServer.init();
        // A token issued now with a lifetime of 3600 counts as valid. commit() writes
        // synchronously, so the value is stored before init reads it.
        prefs(context).edit().putString("report_sdk_sls_config",
                ConfServer.token("cached", System.currentTimeMillis() / 1000, 3600)).commit();
        ReportEngine.init(context, config());
    }

    static JSONObject lastLine(Context context) throws Exception {
        // The whole file is read and only the last line is parsed. An empty file throws an
        // IndexOutOfBoundsException from get(-1).
        List<String> lines = Files.readAllLines(new File(context.getFilesDir(), "log_data.dat").toPath(), StandardCharsets.UTF_8);
        return new JSONObject(lines.get(lines.size() - 1));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initRefusesMissingContextConfigProjectOrStore() {
        ConfServer.init();
        // The cases are a null context, a null config, an empty project and a null log store name,
        // and each must throw a RuntimeException.
        Object[][] cases = {
                {null, config()},
                {app, null},
                {app, config().setProject("")},
                {app, config().setLogStoreName(null)},
        };
        for (Object[] c : cases) {
            try {
                ReportEngine.init((Context) c[0], (ReportEngine.ReportConfig) c[1]);
                // fail() throws an AssertionError, which is not a RuntimeException, so the empty
                // catch cannot swallow an accepted case.
                fail("accepted " + c[1]);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void reportEventWritesEventDeviceAndUserFields() throws Exception {
        initWithCachedToken(app);
        Map<String, String> content = new HashMap<>();
        content.put("level", "3");
        ReportEngine.getInstance().reportEvent("game_start", content);

        JSONObject line = lastLine(app);
        assertEquals("game_start", line.getString("event_name"));
        // The custom key must come second in names(), directly after event_name.
        assertEquals("level", line.names().getString(1));
        assertEquals("3", line.getString("level"));
        assertEquals("store", line.getString("channel_name"));
        assertEquals(app.getPackageName(), line.getString("package_name"));
        assertEquals("2.0", line.getString("sdk_version"));
        assertEquals(DeviceInfo.getSessionId(), line.getString("event_id"));
        assertEquals(IdUtils.getIi(), line.getString("ii"));
        assertFalse(line.getString("ii").isEmpty());
        assertEquals("oaid-1", line.getString("oaid"));
        assertEquals("sm-1", line.getString("sm_id"));
        assertEquals("u-1", line.getString("user_id"));
        assertEquals("true", line.getString("is_travel"));
        assertEquals("30", line.getString("age"));
        assertEquals("1.1.3", line.getString("report_sdk_ver"));
        // The send result is logged under ReportEngine's tag, and LOG_PRODUCER_OK shows that the
        // cached token was accepted.
        assertTrue(ShadowLog.getLogsForTag(ReportEngine.getTag()).stream()
                .anyMatch(l -> l.msg.startsWith("resultCode: LOG_PRODUCER_OK")));
    }

    @Test
    public void priorityEventHasSameFieldsAndEmptyNameIsDropped() throws Exception {
        initWithCachedToken(app);
        ReportEngine.getInstance().reportEventWithPriority("pay", null);
        JSONObject line = lastLine(app);
        assertEquals("pay", line.getString("event_name"));
        // The second key of a priority event is report_id.
        assertEquals("report_id", line.names().getString(1));
        assertEquals("u-1", line.getString("user_id"));

        // An empty name and a null name are both dropped, so no line is written and the last line
        // is still "pay".
        ReportEngine.getInstance().reportEvent("", null);
        ReportEngine.getInstance().reportEventWithPriority(null, null);
        assertEquals("pay", lastLine(app).getString("event_name"));
    }

    @Test
    public void needsTokenRefreshWhenCacheMissingExpiredOrIncomplete() throws Exception {
        initWithCachedToken(app);
        ReportEngine engine = ReportEngine.getInstance();
        long now = System.currentTimeMillis() / 1000;
        assertFalse(engine.needsTokenRefresh());

        // The token was issued at now-3600 with a lifetime of 3599, so it ran out at now-1 and a
        // refresh is needed. TokenManager's static fields show the values parsed from the cache.
        prefs(app).edit().putString("report_sdk_sls_config", ConfServer.token("k", now - 3600, 3599)).commit();
        assertTrue(engine.needsTokenRefresh());
        assertEquals(now - 3600, TokenManager.currentTime);
        assertEquals(3599, TokenManager.tokenExpireTime);

        // A token missing its token field is treated as incomplete, even with a valid time.
        JSONObject noToken = new JSONObject(ConfServer.token("k", now, 3600));
        noToken.remove("token");
        prefs(app).edit().putString("report_sdk_sls_config", noToken.toString()).commit();
        assertTrue(engine.needsTokenRefresh());

        // Unparsable JSON and an absent key both call for a refresh rather than throwing.
        prefs(app).edit().putString("report_sdk_sls_config", "not json").commit();
        assertTrue(engine.needsTokenRefresh());
        prefs(app).edit().remove("report_sdk_sls_config").commit();
        assertTrue(engine.needsTokenRefresh());
    }

    @Test
    public void initWithoutCachedTokenFetchesOneFromConfigServer() throws Exception {
        ConfServer.init();
        ConfServer.REQUESTS.clear();
        String answer = ConfServer.token("fresh", System.currentTimeMillis() / 1000, 3600);
        // The answer is set before init, because the fetch can start during init.
        ConfServer.answer = new MockResponse().setBody(answer);

        ReportEngine.init(app, config());

        RecordedRequest request = ConfServer.REQUESTS.poll(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/ali_t", request.getRequestUrl().encodedPath());
        // The fetch body is gzip-compressed JSON that carries the project and log store from
        // config().
        JSONObject body = new JSONObject(Okio.buffer(new GzipSource(request.getBody())).readUtf8());
        assertEquals("proj", body.getString("project"));
        assertEquals("events", body.getString("log_store"));
        // The server's body is cached verbatim. The cache is written asynchronously, so the test
        // waits for it.
        assertEquals(answer, awaitCachedToken());
        assertFalse(ReportEngine.getInstance().needsTokenRefresh());
    }

    @Test
    public void sendWithoutCredentialsIsUnauthorizedAndTokenIsFetchedAgain() throws Exception {
        initWithCachedToken(app);
        // Removing the cache and blanking the credentials leaves the next send with nothing to
        // sign with.
        prefs(app).edit().remove("report_sdk_sls_config").commit();
        ReportEngine.getInstance().updateCredentials("", "", "");
        ConfServer.REQUESTS.clear();
        String answer = ConfServer.token("renewed", System.currentTimeMillis() / 1000, 3600);
        // Delayed, so that the answer is cached only after the unauthorized send has been handled.
        ConfServer.answer = new MockResponse().setBody(answer).setHeadersDelay(500, TimeUnit.MILLISECONDS);

        // The send is refused as unauthorized, which makes TokenManager log "sls unauthorized" and
        // request a new token.
        ReportEngine.getInstance().reportEvent("no_token", null);

        assertEquals("no_token", lastLine(app).getString("event_name"));
        assertTrue(ShadowLog.getLogsForTag(ReportEngine.getTag()).stream()
                .anyMatch(l -> l.msg.startsWith("resultCode: LOG_PRODUCER_SEND_UNAUTHORIZED")));
        assertTrue(ShadowLog.getLogsForTag(TokenManager.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("sls unauthorized")));
        RecordedRequest request = ConfServer.REQUESTS.poll(5, TimeUnit.SECONDS);
        assertEquals("/ali_t", request.getRequestUrl().encodedPath());
        assertEquals(answer, awaitCachedToken());
        // With the renewed token cached, a second send is expected to succeed.
        ReportEngine.getInstance().reportEvent("with_token", null);
        assertTrue(ShadowLog.getLogsForTag(ReportEngine.getTag()).stream()
                .anyMatch(l -> l.msg.startsWith("resultCode: LOG_PRODUCER_OK")));
    }

    /**
     * Polls the cache every 50 ms, up to 100 times (about 5 s), and returns "" if nothing was
     * stored; the caller's assertEquals then reports the miss.
     */
    private String awaitCachedToken() throws InterruptedException {
        String cached = "";
        for (int i = 0; i < 100 && cached.isEmpty(); i++) {
            Thread.sleep(50);
            cached = prefs(app).getString("report_sdk_sls_config", "");
        }
        return cached;
    }
}
