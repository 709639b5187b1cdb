package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xc.kwpfk.R;

/**
 * WeChat API for the app id in the string resource wx_app_id.
 */
public class WxUtils {

    private final Context context;

    public WxUtils(Context context) {
        this.context = context;
    }

    public IWXAPI getApi() {
        return WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id), true);
    }
}
