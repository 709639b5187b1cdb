/*
 * Handles the result that the WeChat SDK delivers to this activity, records tracking events, and
 * then closes the screen. A successful share shows a toast. A successful sign-in forwards the
 * authorization code as an in-app broadcast with action "wx_login" to a receiver registered
 * elsewhere. A nonzero error code only finishes the activity. The shared Constants.mWXFrom tag is
 * attached to the status event and cleared in onDestroy, so it only describes the current round
 * trip.
 */
package com.elnolix.zsnn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xc.kwpfk.R;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

/**
 * 微信登陆
 */
public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("WXTest", ">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        IWXAPI api = new WxUtils(this).getApi();
        // The SDK reads the launching intent and calls either onReq or onResp on the handler
        // below.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp resp) {
                LogUtil.log("WXTest", "baseResp code = " + resp.errCode);
                LogUtil.log("WXTest", "baseResp errStr = " + resp.errStr);
                LogUtil.log("WXTest", "baseResp type = " + resp.getType());
                HashMap<String, String> params = new HashMap<>();
                // Numeric values become strings through concatenation, because the tracker takes a
                // String map.
                params.put("errCode", resp.errCode + "");
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", resp.errStr);
                params.put("type", resp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", params);
                // An errCode of 0 means success; any other value closes the activity without
                // sending a broadcast.
                if (resp.errCode == 0) {
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        //分享成功
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any successful response that is not a share is treated as a sign-in
                        // result of type SendAuth.Resp.
                        String code = ((SendAuth.Resp) resp).code;
                        LogUtil.log("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // LocalBroadcastManager delivers only inside this app's process, so the
                        // code reaches only receivers registered there for "wx_login".
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }
                } else {
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the tag here means the next login or share reports an empty source unless the
        // tag is set again.
        Constants.mWXFrom = "";
    }
}
