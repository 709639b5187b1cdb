/*
 * Receives the response to a WeChat login or share request through the WeChat Open SDK, reports it
 * and closes itself. onCreate hands the launching intent to the SDK's handleIntent with a handler
 * that logs tracking events for the request and the response. A successful share shows a short
 * toast. A successful login passes the returned auth code to the app by a local broadcast with
 * action "wx_login" and extra "code". Any error just finishes the activity.
 */
package com.syrolix.zxcg.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xc.kwpfk.R;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("WXTest", ">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        // Tracked on every launch, before the intent is handled.
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.d("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtil.d("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtil.d("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> map = new HashMap<>();
                // Values are sent as strings; mWXFrom is read from the shared Constants field that
                // onDestroy resets to an empty string.
                map.put("errCode", "" + baseResp.errCode);
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                // errCode 0 is the SDK's success code; any other code closes the activity without
                // further action.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        // The activity is finished before the toast is made, and the toast uses
                        // its context.
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every successful response other than a share is cast to SendAuth.Resp.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.d("WXTest", ">>>> code received");
                        // Only receivers registered with LocalBroadcastManager in this process for
                        // action "wx_login" get the code.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mWXFrom once this screen closes means a later response reports an empty origin
        // unless the field is set again.
        Constants.mWXFrom = "";
    }
}
