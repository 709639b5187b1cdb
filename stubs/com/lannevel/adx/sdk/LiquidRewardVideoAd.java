package com.lannevel.adx.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ADX SDK's reward video ad (the maker's ADX SDK and its server cannot be had
 * here): made by AdxManager from the slot's "adx" block in the settings file.
 */
public class LiquidRewardVideoAd {

    private final String payload;
    private final String extraInfo;
    private final boolean app;
    private final JSONArray backup;
    private final String uuid = UUID.randomUUID().toString();

    LiquidRewardVideoAd(JSONObject adx) {
        payload = adx.optString("payload");
        extraInfo = adx.optString("extra");
        app = adx.optBoolean("is_app");
        backup = adx.optJSONArray("backup");
    }

    /** The "__sdk__X" names to try in turn; a fresh list, since the callers consume it. */
    public List<String> getAdxBackupList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; backup != null && i < backup.length(); i++) {
            list.add(backup.optString(i));
        }
        return list;
    }

    public String getPayload() {
        return payload;
    }

    public String getUuid() {
        return uuid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isApp() {
        return app;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }
}
