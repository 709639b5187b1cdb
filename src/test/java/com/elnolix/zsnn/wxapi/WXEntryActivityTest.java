/*
 * Launches the WeChat entry activity with intents built like the SDK's own and checks each kind of
 * message it handles. A login response broadcasts its code and closes, a share response shows a
 * toast and closes, an error response only closes, and a request from WeChat leaves the page open.
 * Each case also reads the reporter's event file for the page event and the event that follows it.
 */
package com.elnolix.zsnn.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.is.ReportEngineTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The OpenSDK's classes carry no stack map frames (Android needs none); Robolectric instruments
 * them, which adds the frames the JVM's verifier asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WXEntryActivityTest {

    private Application app;
    /**
     * Codes received on the 'wx_login' local broadcast, in arrival order.
     */
    private final List<String> codes = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            codes.add(intent.getStringExtra("code"));
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The reporter drops events until it is initialized, so it is set up first for the event
        // file to receive lines.
        ReportEngineTest.initWithCachedToken(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("wx_login"));
    }

    @After
    public void tearDown() {
        // Unregistering keeps this test's receiver from collecting codes in later tests.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    private ActivityController<WXEntryActivity> open(Bundle message) {
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class,
                WxLaunch.intent(app, "com.elnolix.zsnn", message)).setup();
        // setup runs the activity through create, start and resume; idling the main looper then
        // delivers the local broadcast and other posted work before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void loginResponseBroadcastsCodeAndCloses() throws Exception {
        // Set before opening so the status event can carry it; destroying the activity resets it
        // to an empty string.
        Constants.mWXFrom = "task_page";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        ActivityController<WXEntryActivity> controller = open(bundle);

        WXEntryActivity activity = controller.get();
        // The page has no title bar and a single content view.
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(List.of("auth-code-1"), codes);
        assertTrue(activity.isFinishing());
        // Event 0 is the page event and event 1 the status, which carries the response's errCode,
        // type 1 for login, and the mWXFrom flow.
        List<JSONObject> events = WxLaunch.events(app);
        assertEquals("wx_login_page", events.get(0).getString("event_name"));
        JSONObject status = events.get(1);
        assertEquals("wx_login_status", status.getString("event_name"));
        assertEquals("0", status.getString("errCode"));
        assertEquals("1", status.getString("type"));
        assertEquals("task_page", status.getString("mWXFrom"));
        controller.destroy();
        assertEquals("", Constants.mWXFrom);
    }

    @Test
    public void shareResponseClosesWithToast() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        WXEntryActivity activity = open(bundle).get();

        assertTrue(activity.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());
        // A share response reports type 2 and broadcasts no code.
        assertEquals("2", WxLaunch.events(app).get(1).getString("type"));
    }

    @Test
    public void errorResponseOnlyCloses() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancelled";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        WXEntryActivity activity = open(bundle).get();

        assertTrue(activity.isFinishing());
        assertTrue(codes.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        JSONObject status = WxLaunch.events(app).get(1);
        // ERR_USER_CANCEL is reported as -2 along with its errStr, and no toast or code follows.
        assertEquals("-2", status.getString("errCode"));
        assertEquals("cancelled", status.getString("errStr"));
    }

    @Test
    public void requestFromWeChatIsRecordedAndPageStays() throws Exception {
        GetMessageFromWX.Req req = new GetMessageFromWX.Req();
        Bundle bundle = new Bundle();
        req.toBundle(bundle);

        WXEntryActivity activity = open(bundle).get();

        // A request keeps the page open and logs wx_login_on_req as the second of two events.
        assertFalse(activity.isFinishing());
        List<JSONObject> events = WxLaunch.events(app);
        assertEquals(2, events.size());
        assertEquals("wx_login_on_req", events.get(1).getString("event_name"));
    }
}
