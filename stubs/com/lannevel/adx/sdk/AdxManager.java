package com.lannevel.adx.sdk;

/*
 * Reads the ADX settings file that stands in for the maker's ADX server, and answers the SDK's
 * settings questions and Liquid ad loads from it. The file is assets/adx_settings.json, or the
 * file whose path the system property "adstub.adx_settings" names; it is read when AdTool.init
 * gets its Context. It holds one object "data" with:
 *   bp, forbid_perm, hmpc, highest_slot_id, bidding_slot_id, other_slot_id, full_bidding_slot_id
 *   (-1: none), slot_id_buff [ids], the cache sizes bidding_cache_size, new_bidding_cache_size,
 *   inter_bidding_cache_size, banner_bidding_cache_size, feed_bidding_cache_size, the switches
 *   get_high_cpm_reward, get_high_cpm_insert, bidding_jd, bf_scenes [scenes whose waterfall
 *   buffers], not_support ["__sdk__X" names], and
 *   as: one object per slot: slot_id; unit {network: unit id}, rw {..} and fs {..} the reward and
 *   full-screen units; st {network: slot type}; backup and fs_backup ["__sdk__X" in order];
 *   lowest_cpm; avg_cpm; wf {so: [tiers {id, si, pos, vt, cpm, st, pi, rpm}], bso: [..]}; and
 *   adx {payload, extra, backup, is_app, title, duration}: the Liquid ad the slot answers with
 *   (without it a Liquid load fails with 40004 "no fill").
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the ADX SDK's manager (the maker's ADX SDK and its server cannot be had here): its
 * answers come from the settings file described above.
 */
public class AdxManager {

    private static final String TAG = "ADX_STUB";
    private volatile JSONObject data = new JSONObject();
    private volatile Map<Long, JSONObject> slots = Collections.emptyMap();

    void loadSettings(Context context) {
        String path = System.getProperty("adstub.adx_settings");
        try (InputStream in = path != null ? new FileInputStream(path) : context.getAssets().open("adx_settings.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject d = new JSONObject(out.toString("UTF-8")).optJSONObject("data");
            d = d != null ? d : new JSONObject();
            Map<Long, JSONObject> bySlot = new HashMap<>();
            JSONArray as = d.optJSONArray("as");
            for (int i = 0; as != null && i < as.length(); i++) {
                JSONObject slot = as.optJSONObject(i);
                if (slot != null) {
                    bySlot.put(slot.optLong("slot_id"), slot);
                }
            }
            data = d;
            slots = bySlot;
            BLogger.d(TAG, "ADX settings read: " + bySlot.size() + " slots");
        } catch (Exception e) {
            BLogger.e(TAG, "ADX settings unreadable: " + e);
        }
    }

    private JSONObject slot(long slotId) {
        JSONObject slot = slots.get(slotId);
        return slot != null ? slot : new JSONObject();
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private static long parseSlotId(String slotId) {
        try {
            return Long.parseLong(slotId);
        } catch (Exception e) {
            return -1;
        }
    }

    public String getBp() {
        return data.optString("bp");
    }

    public boolean isForbidPerm() {
        return data.optBoolean("forbid_perm");
    }

    public long getHmpc() {
        return data.optLong("hmpc");
    }

    public long getHighestSlotId() {
        return data.optLong("highest_slot_id", -1);
    }

    public long getBiddingSlotId() {
        return data.optLong("bidding_slot_id", -1);
    }

    public long getOtherAdSlotId() {
        return data.optLong("other_slot_id", -1);
    }

    public long getFullBiddingSlotId() {
        return data.optLong("full_bidding_slot_id", -1);
    }

    public List<Long> getSlotIdBuff() {
        List<Long> ids = new ArrayList<>();
        JSONArray array = data.optJSONArray("slot_id_buff");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optLong(i));
        }
        return ids;
    }

    public int getBiddingCacheSize() {
        return data.optInt("bidding_cache_size");
    }

    public int getNewBiddingCacheSize() {
        return data.optInt("new_bidding_cache_size");
    }

    public int getInterBiddingCacheSize() {
        return data.optInt("inter_bidding_cache_size");
    }

    public int getBannerBiddingCacheSize() {
        return data.optInt("banner_bidding_cache_size");
    }

    public int getFeedBiddingCacheSize() {
        return data.optInt("feed_bidding_cache_size");
    }

    public boolean isGetHighCpmReward() {
        return data.optBoolean("get_high_cpm_reward");
    }

    public boolean isGetHighCpmInsert() {
        return data.optBoolean("get_high_cpm_insert");
    }

    public boolean isBiddingJD() {
        return data.optBoolean("bidding_jd");
    }

    /** Whether the waterfall of this scene buffers its ads. */
    public boolean wfIsBf(String scene) {
        return strings(data.optJSONArray("bf_scenes")).contains(scene);
    }

    public List<String> getNotSupportSdkList() {
        return strings(data.optJSONArray("not_support"));
    }

    public String getAdUnitId(long slotId, String sdk) {
        JSONObject units = slot(slotId).optJSONObject("unit");
        return units == null ? "" : units.optString(sdk);
    }

    /** kind "rw" (reward video) or "fs" (full-screen video). */
    public String getAdUnitId(long slotId, String sdk, String kind) {
        JSONObject units = slot(slotId).optJSONObject(kind);
        return units == null ? "" : units.optString(sdk);
    }

    public int getSlotType(long slotId, String sdk) {
        JSONObject types = slot(slotId).optJSONObject("st");
        return types == null ? 0 : types.optInt(sdk);
    }

    /** A fresh list each call, since the callers consume it. */
    public List<String> getBackupSdkList(String slotId) {
        return strings(slot(parseSlotId(slotId)).optJSONArray("backup"));
    }

    public List<String> getFullScreenBackupSdkList(String slotId) {
        return strings(slot(parseSlotId(slotId)).optJSONArray("fs_backup"));
    }

    public int getLowestCpm(long slotId) {
        return slot(slotId).optInt("lowest_cpm");
    }

    public double getAvgCpm(long slotId) {
        return slot(slotId).optDouble("avg_cpm", 0);
    }

    /** The slot's waterfall tiers in order, a fresh Vector each call (the waterfalls consume it). */
    public Vector<AdSetting.Data.As.Wf.So> getSoList(long slotId) {
        Vector<AdSetting.Data.As.Wf.So> tiers = new Vector<>();
        JSONObject wf = slot(slotId).optJSONObject("wf");
        JSONArray so = wf == null ? null : wf.optJSONArray("so");
        for (int i = 0; so != null && i < so.length(); i++) {
            tiers.add(new AdSetting.Data.As.Wf.So(so.optJSONObject(i)));
        }
        return tiers;
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        List<AdSetting.Data.As.Wf.Bso> tiers = new ArrayList<>();
        JSONObject wf = slot(slotId).optJSONObject("wf");
        JSONArray bso = wf == null ? null : wf.optJSONArray("bso");
        for (int i = 0; bso != null && i < bso.length(); i++) {
            tiers.add(new AdSetting.Data.As.Wf.Bso());
        }
        return tiers;
    }

    /** The slot's "adx" block, or null when the exchange has no ad for it. */
    private JSONObject adx(LiquidAdSlot slot) {
        return slot == null ? null : slot(slot.getSlotId()).optJSONObject("adx");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadFeedAd(LiquidAdSlot slot, final LiquidFeedAd.FeedAdListener listener) {
        final JSONObject adx = adx(slot);
        BLogger.d(TAG, "Liquid feed load " + slot + (adx == null ? ": no fill" : ""));
        post(() -> {
            if (adx == null) {
                listener.onError(40004, "no fill");
            } else {
                List<LiquidFeedAd> ads = new ArrayList<>();
                ads.add(new LiquidFeedAd(adx));
                listener.onLoad(ads);
            }
        });
    }

    public void loadDrawVideoAd(LiquidAdSlot slot, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        final JSONObject adx = adx(slot);
        BLogger.d(TAG, "Liquid draw load " + slot + (adx == null ? ": no fill" : ""));
        post(() -> {
            if (adx == null) {
                listener.onError(40004, "no fill");
            } else {
                List<LiquidDrawVideoAd> ads = new ArrayList<>();
                ads.add(new LiquidDrawVideoAd(adx));
                listener.onLoad(ads);
            }
        });
    }

    /** The flag (the callers' collect mode) changes nothing in what the exchange answers. */
    public void loadRewardVideoAd(LiquidAdSlot slot, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean collect) {
        final JSONObject adx = adx(slot);
        BLogger.d(TAG, "Liquid reward load " + slot + (adx == null ? ": no fill" : ""));
        post(() -> {
            if (adx == null) {
                listener.onError(40004, "no fill");
            } else {
                listener.onLoad(new LiquidRewardVideoAd(adx));
            }
        });
    }
}
