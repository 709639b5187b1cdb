package com.lannevel.adx.sdk;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ADX SDK's feed ad (the maker's ADX SDK and its server cannot be had here): made
 * by AdxManager from the slot's "adx" block in the settings file.
 */
public class LiquidFeedAd {

    private final String payload;
    private final String extraInfo;
    private final String uuid = UUID.randomUUID().toString();

    LiquidFeedAd(JSONObject adx) {
        payload = adx.optString("payload");
        extraInfo = adx.optString("extra");
    }

    /** "" (or "ownflow") for an ad served by the exchange itself, else the "__sdk__X" to load instead. */
    public String getPayload() {
        return payload;
    }

    public String getUuid() {
        return uuid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }
}
