package com.elnolix.zsnn.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.xc.kwpfk.R;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds WeChat's launch intent the way the OpenSDK sends one (MMessageActV2.send with the
 * message's bundle and WeChat's token) and reads the events the reporter wrote.
 */
public final class WxLaunch {

    private WxLaunch() {
    }

    /** bundle: a response's or request's toBundle; targetPkg: the app whose .wxapi.WXEntryActivity opens. */
    public static Intent intent(Application app, String targetPkg, Bundle bundle) {
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = targetPkg;
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The reporter's lines, as JSON, in the order written. */
    public static List<JSONObject> events(Application app) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String line : Files.readAllLines(new File(app.getFilesDir(), "log_data.dat").toPath(), StandardCharsets.UTF_8)) {
            events.add(new JSONObject(line));
        }
        return events;
    }
}
