/*
 * Simulates an OpenSDK login response: a successful SendAuth.Resp is stored in a Bundle and
 * delivered through WxLaunch.intent. WXEntryActivity is then expected to broadcast the auth code
 * locally under "wx_login", finish itself, and record a login-page event followed by a
 * login-status event.
 */
package com.syrolix.zxcg.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnolix.zsnn.wxapi.WxLaunch;
import com.g.is.ReportEngineTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The OpenSDK's classes carry no stack map frames (Android needs none); Robolectric instruments
 * them, which adds the frames the JVM's verifier asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WXEntryActivityTest {

    @Test
    public void loginResponseBroadcastsCodeAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReportEngineTest.initWithCachedToken(app);
        List<String> codes = new ArrayList<>();
        // The receiver is registered before the activity is built, so the activity's broadcast is
        // caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-2";
        Bundle bundle = new Bundle();
        // toBundle writes the response into the extras that the activity reads back.
        resp.toBundle(bundle);

        // setup() takes the activity through create, start and resume.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                WxLaunch.intent(app, "com.syrolix.zxcg", bundle)).setup().get();
        // LocalBroadcastManager delivers through a main-looper handler, so the looper must run
        // before the receiver has seen the code.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("auth-code-2"), codes);
        assertTrue(activity.isFinishing());
        // Events are expected in order: the login page first, then the login status.
        List<JSONObject> events = WxLaunch.events(app);
        assertEquals("wx_login_page", events.get(0).getString("event_name"));
        assertEquals("wx_login_status", events.get(1).getString("event_name"));
    }
}
