/*
 * Turns ad lifecycle events into named events with string-map parameters, and passes each one to
 * ReportHandler.onEvent. Parameters come from one of three builders: buildBaseParams from an
 * AdInfo, slotParams from a slot and network, or small maps built in place for init, slot errors,
 * plain messages and bidding errors. The public methods are aliases grouped under event names such
 * as ad_request, ad_fetch, ad_show, ad_close and ad_reward. Null values are left out of the map
 * rather than stored, so a missing field shows up as an absent key.
 */
package com.lannevel.union.sdk.report;

import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.draw.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件上报：every method builds one event from the ad, slot or network it is given and hands it
 * to the ADX tracker. Methods that name the same event for different networks build the same one.
 */
public final class AdReporter {

    private AdReporter() {
    }

    // ---------- params ----------

    /** The ad's slot, unit, network, price and request id; empty for a null ad. */
    public static Map<String, String> buildBaseParams(AdInfo adInfo) {
        // A new map on each call, so buildWinParams, showFail, playDuration and bidding can add
        // keys to it.
        Map<String, String> params = new HashMap<>();
        if (adInfo != null) {
            // For a non-null info, slot_id is always present because it comes from a long; the
            // string fields are added only when non-null.
            params.put("slot_id", String.valueOf(adInfo.slotId));
            put(params, "unit_id", adInfo.unitId);
            put(params, "source", adInfo.source);
            put(params, "cpm", adInfo.cpm);
            put(params, "wf_sort", adInfo.wfSort);
            put(params, "wf_switch", adInfo.wfSwitch);
            // Takes the first non-empty of five ids: with requestId "" and requestTag "r1",
            // request_id is "r1"; if all five are empty the key is left out.
            put(params, "request_id", firstOf(adInfo.requestId, adInfo.requestTag, adInfo.sceneId, adInfo.tag, adInfo.adId));
        }
        return params;
    }

    /** Base params plus the winning price, for a bidding win. */
    public static Map<String, String> buildWinParams(AdInfo adInfo) {
        Map<String, String> params = buildBaseParams(adInfo);
        if (adInfo != null) {
            // The same value as cpm, under a second key.
            put(params, "win_price", adInfo.cpm);
        }
        return params;
    }

    private static Map<String, String> slotParams(UnionAdSlot slot, String source) {
        Map<String, String> params = new HashMap<>();
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            put(params, "unit_id", slot.getUnitId());
            put(params, "cpm", slot.getCpm());
            put(params, "wf_sort", slot.getWf_sort());
        }
        // Put outside the slot check, so source is still sent with a null slot, unless source
        // itself is null.
        put(params, "source", source);
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        // Only null is skipped; an empty string is still stored.
        if (value != null) {
            params.put(key, value);
        }
    }

    private static String firstOf(String... values) {
        for (String value : values) {
            // TextUtils.isEmpty treats null and an empty string the same, so both are passed over.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /** The AdInfo of any wrapped ad, or null. */
    private static AdInfo infoOf(Object ad) {
        // The first matching interface wins if an object implements more than one; null or any
        // other type gives null.
        if (ad instanceof UnionRewardVideoAd) return ((UnionRewardVideoAd) ad).getAdInfo();
        if (ad instanceof UnionFullScreenVideoAd) return ((UnionFullScreenVideoAd) ad).getAdInfo();
        if (ad instanceof UnionInteractionAd) return ((UnionInteractionAd) ad).getAdInfo();
        if (ad instanceof UnionSplashAd) return ((UnionSplashAd) ad).getAdInfo();
        if (ad instanceof UnionFeedAd) return ((UnionFeedAd) ad).getAdInfo();
        if (ad instanceof UnionBannerAd) return ((UnionBannerAd) ad).getAdInfo();
        if (ad instanceof UnionDrawVideoAd) return ((UnionDrawVideoAd) ad).getAdInfo();
        return null;
    }

    private static void event(String name, AdInfo adInfo) {
        // A null adInfo still sends the event, with an empty map.
        ReportHandler.onEvent(name, buildBaseParams(adInfo));
    }

    // ---------- init ----------

    private static void sdkInit(String source, int status, String msg) {
        Map<String, String> params = new HashMap<>();
        put(params, "source", source);
        // Status is always sent, while a null source or msg is left out.
        params.put("status", String.valueOf(status));
        put(params, "msg", msg);
        ReportHandler.onEvent("ad_sdk_init", params);
    }

    public static void reportInit(String source, int status, String msg) {
        sdkInit(source, status, msg);
    }

    public static void reportInitResult(String source, int status, String msg) {
        sdkInit(source, status, msg);
    }

    public static void reportSdkInit(String source, int status, String msg) {
        sdkInit(source, status, msg);
    }

    // ---------- request ----------

    private static void request(UnionAdSlot slot, String source, boolean isBuff) {
        Map<String, String> params = slotParams(slot, source);
        // "1" only when isBuff is true; reportRequestStart, reportRequest(slot, source) and
        // reportSplashRequest always send "0".
        params.put("buff", isBuff ? "1" : "0");
        ReportHandler.onEvent("ad_request", params);
    }

    public static void reportRequestStart(UnionAdSlot slot, String source) {
        request(slot, source, false);
    }

    public static void reportRequest(UnionAdSlot slot, String source) {
        request(slot, source, false);
    }

    public static void reportRequest(UnionAdSlot slot, String source, boolean isBuff) {
        request(slot, source, isBuff);
    }

    public static void reportVideoRequest(UnionAdSlot slot, String source, boolean isBuff) {
        request(slot, source, isBuff);
    }

    public static void reportSplashRequest(UnionAdSlot slot, String source) {
        request(slot, source, false);
    }

    // ---------- errors ----------

    private static void slotError(long slotId, String source, int code, String msg) {
        // Takes a bare id, with no unit, cpm or wf_sort; callers without a slot, such as the
        // failover loaders, pass 0.
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        put(params, "source", source);
        params.put("code", String.valueOf(code));
        put(params, "msg", msg);
        ReportHandler.onEvent("ad_error", params);
    }

    public static void reportSlotError(long slotId, String source, int code, String msg) {
        slotError(slotId, source, code, msg);
    }

    /**
     * This long-id overload sends ad_error, while reportRequestError with a UnionAdSlot sends
     * ad_load_fail, so the argument type decides the event name.
     */
    public static void reportRequestError(long slotId, String source, int code, String msg) {
        slotError(slotId, source, code, msg);
    }

    public static void reportError(long slotId, String source, int code, String msg) {
        slotError(slotId, source, code, msg);
    }

    private static void loadFail(UnionAdSlot slot, String source, Integer code, String msg) {
        Map<String, String> params = slotParams(slot, source);
        // Boxed so that the overloads without a code can pass null and leave the key out.
        if (code != null) {
            params.put("code", String.valueOf(code));
        }
        put(params, "msg", msg);
        ReportHandler.onEvent("ad_load_fail", params);
    }

    public static void reportRequestError(UnionAdSlot slot, String source, String msg) {
        loadFail(slot, source, null, msg);
    }

    public static void reportRequestError(UnionAdSlot slot, String source, int code, String msg) {
        loadFail(slot, source, code, msg);
    }

    public static void reportAdError(UnionAdSlot slot, String source, String msg) {
        loadFail(slot, source, null, msg);
    }

    public static void reportLoadFailed(UnionAdSlot slot, String source, String msg) {
        loadFail(slot, source, null, msg);
    }

    public static void reportLoadError(UnionAdSlot slot, String source, int code, String msg) {
        loadFail(slot, source, code, msg);
    }

    /** A plain message: an exception met by a waterfall, or the key of an ad the gate checked. */
    public static void report(String msg) {
        // Only msg is sent, with no slot or network.
        Map<String, String> params = new HashMap<>();
        put(params, "msg", msg);
        ReportHandler.onEvent("ad_report", params);
    }

    public static void reportError(String msg) {
        report(msg);
    }

    // ---------- loaded ----------

    public static void reportSuccess(AdInfo adInfo) {
        // reportSuccess, reportAdInfo, reportFetchCost and reportLoaded all send ad_fetch, while
        // reportFill and reportLoadSuccess send ad_fill.
        event("ad_fetch", adInfo);
    }

    public static void reportAdInfo(AdInfo adInfo) {
        event("ad_fetch", adInfo);
    }

    public static void reportFetchCost(AdInfo adInfo) {
        event("ad_fetch", adInfo);
    }

    public static void reportLoaded(AdInfo adInfo) {
        event("ad_fetch", adInfo);
    }

    public static void reportFill(AdInfo adInfo) {
        event("ad_fill", adInfo);
    }

    public static void reportLoadSuccess(AdInfo adInfo) {
        event("ad_fill", adInfo);
    }

    /**
     * reportCachedSkip and reportDuplicateAd both send ad_same_material.
     */
    public static void reportCachedSkip(AdInfo adInfo) {
        event("ad_same_material", adInfo);
    }

    public static void reportDuplicateAd(AdInfo adInfo) {
        event("ad_same_material", adInfo);
    }

    public static void reportInvalidAd(Object ad) {
        // Accepts any object; one that is not a wrapped ad is still reported, with empty params.
        event("ad_invalid", infoOf(ad));
    }

    public static void reportNoValidAd(UnionRewardVideoAd ad) {
        event("ad_no_valid", infoOf(ad));
    }

    // ---------- show and click ----------

    public static void reportExpose(AdInfo adInfo) {
        event("ad_show", adInfo);
    }

    public static void reportExposure(AdInfo adInfo) {
        event("ad_show", adInfo);
    }

    public static void reportShow(AdInfo adInfo) {
        event("ad_show", adInfo);
    }

    public static void reportRender(AdInfo adInfo) {
        event("ad_render", adInfo);
    }

    public static void reportClick(AdInfo adInfo) {
        event("ad_click", adInfo);
    }

    public static void reportDownloadClick(AdInfo adInfo) {
        event("ad_download_click", adInfo);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        event("ad_download_start", adInfo);
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        event("ad_download_finish", adInfo);
    }

    public static void reportInstall(AdInfo adInfo) {
        event("ad_install", adInfo);
    }

    private static void showFail(AdInfo adInfo, String msg) {
        // The base params plus msg; a null msg is left out.
        Map<String, String> params = buildBaseParams(adInfo);
        put(params, "msg", msg);
        ReportHandler.onEvent("ad_show_fail", params);
    }

    public static void reportNoShow(AdInfo adInfo, String msg) {
        showFail(adInfo, msg);
    }

    public static void reportShowFailed(AdInfo adInfo, String msg) {
        showFail(adInfo, msg);
    }

    // ---------- close and complete ----------

    public static void reportClose(AdInfo adInfo) {
        event("ad_close", adInfo);
    }

    public static void reportDismiss(AdInfo adInfo) {
        event("ad_close", adInfo);
    }

    public static void reportSkip(AdInfo adInfo) {
        event("ad_skip", adInfo);
    }

    public static void reportTimeOver(AdInfo adInfo) {
        event("ad_time_over", adInfo);
    }

    private static void playDuration(AdInfo adInfo, long duration) {
        Map<String, String> params = buildBaseParams(adInfo);
        // Sent as given, with no range check.
        params.put("duration", String.valueOf(duration));
        ReportHandler.onEvent("ad_play_duration", params);
    }

    public static void reportDuration(AdInfo adInfo, long duration) {
        playDuration(adInfo, duration);
    }

    public static void reportPlayDuration(AdInfo adInfo, long duration) {
        playDuration(adInfo, duration);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        event("ad_video_complete", adInfo);
    }

    public static void reportComplete(AdInfo adInfo) {
        event("ad_video_complete", adInfo);
    }

    public static void reportReward(AdInfo adInfo) {
        event("ad_reward", adInfo);
    }

    public static void reportRewardVerify(AdInfo adInfo) {
        event("ad_reward", adInfo);
    }

    // ---------- bidding ----------

    /** The event is the notice type (e.g. third_bidding_win); the other ad's network and price go with it. */
    private static void bidding(String source, long slotId, AdInfo adInfo, Object otherAd, String type) {
        Map<String, String> params = buildBaseParams(adInfo);
        // These overwrite the base params: the slotId argument replaces the info's slot_id, and a
        // non-null source replaces adInfo.source. For example, an info with source "ks" reported
        // with source "tt" sends "tt", while a null source keeps "ks".
        params.put("slot_id", String.valueOf(slotId));
        put(params, "source", source);
        // If otherAd is not a wrapped ad or has no info, other_source and other_cpm are left out.
        AdInfo other = infoOf(otherAd);
        if (other != null) {
            put(params, "other_source", other.source);
            put(params, "other_cpm", other.cpm);
        }
        // The notice type itself is the event name, so each type becomes its own event.
        ReportHandler.onEvent(type, params);
    }

    public static void reportBidding(String source, long slotId, AdInfo adInfo, Object otherAd, String type) {
        bidding(source, slotId, adInfo, otherAd, type);
    }

    public static void reportBiddingResult(String source, long slotId, AdInfo adInfo, Object otherAd, String type) {
        bidding(source, slotId, adInfo, otherAd, type);
    }

    public static void reportBiddingError(String source, long slotId, String type, String msg) {
        // Built from scratch, with no AdInfo fields; a null type or msg is left out.
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        put(params, "source", source);
        put(params, "type", type);
        put(params, "msg", msg);
        ReportHandler.onEvent("ad_bidding_error", params);
    }
}
