/*
 * Bridges union ad slots to the Liquid ADX manager for three formats: feed, draw video and reward
 * video. Each method rejects a null slot by reporting code -1 to the caller's listener. It then
 * copies slot fields into a LiquidAdSlot and requests ads through AdTool's ADX manager. Ads with
 * an empty or "ownflow" payload are wrapped in impl objects with an AdInfo and passed to the
 * caller's listener. Errors, empty results and other payloads go to the BackupAdCallback when one
 * is given, and to the caller's listener otherwise. Feed and draw send one request per ad count,
 * while reward sends a single request and also checks the callback's exhaustion flag and the ADX
 * backup list.
 */
package com.lannevel.union.sdk.gdt;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.draw.RewardVideoAdImpl;
import com.lannevel.union.sdk.draw.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.draw.UnionFeedAdImpl;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.waterfall.BackupAdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static methods and no fields, so nothing is shared between calls except what each call
 * captures in its anonymous callbacks.
 */
public final class UnionAdLoader {

    /**
     * The caller's listener and the backup callback may both be null; every branch checks them
     * before use.
     */
    public static void loadFeed(UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener,
                                final BackupAdCallback backupListener) {
        // With no slot there is nothing to build a request from, so the listener gets -1 and the
        // backup callback is not consulted.
        if (unionAdSlot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }

        Log.d("UAD_LOG", "请求Liquid信息流广告 adCount = " + unionAdSlot.getAdCount());
        // Built once and reused by every request in the loop below, so all requests ask for the
        // same slot, app info, web info and plugin flag.
        LiquidAdSlot liquidSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId()).setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo()).setPlugin(unionAdSlot.isPlugin()).build();
        // Sends one request per ad count, each with its own callback, so the listener can receive
        // onLoad or onError once per request. With adCount 3 there are three loadFeedAd calls and
        // up to three callbacks; with adCount 0 or less nothing is sent and no listener is ever
        // called.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // When a backup callback exists it takes precedence and the caller's listener
                    // never hears of the error; the fallback is started with fixed values rather
                    // than the error code.
                    if (backupListener != null) {
                        backupListener.onSdkStart("__sdk__tt", "adx");
                    } else if (feedAdListener != null) {
                        feedAdListener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidFeedAd> adList) {
                    // A null or empty list is handled exactly like a request error.
                    if (adList == null || adList.size() == 0) {
                        if (backupListener != null) {
                            backupListener.onSdkStart("__sdk__tt", "adx");
                        } else if (feedAdListener != null) {
                            feedAdListener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                    } else {
                        List<UnionFeedAd> result = new ArrayList<>();
                        // Null entries are skipped without any report.
                        for (int i = 0; i < adList.size(); i++) {
                            LiquidFeedAd liquidAd = adList.get(i);
                            if (liquidAd != null) {
                                String payload = liquidAd.getPayload();
                                liquidAd.getUuid();
                                // A payload of "ownflow" is served as the ad itself, like an empty
                                // payload, as in the draw and reward paths.
                                if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                                    // The first entry with another payload stops the whole batch.
                                    // Its payload and extra info go to the backup callback, or an
                                    // error goes to the listener, and the return also skips
                                    // onLoad. For entries [empty payload, "x"], the first is
                                    // wrapped, then "x" returns and the wrapped ad is dropped.
                                    if (backupListener != null) {
                                        backupListener.onSdkStart(payload, liquidAd.getExtraInfo());
                                    } else if (feedAdListener != null) {
                                        feedAdListener.onError(-1, "请求Liquid信息流广告返回占位符");
                                    }
                                    Log.d("UAD_LOG", "请求Liquid信息流广告返回占位符");
                                    return;
                                } else {
                                    // AdInfo gets the slot id, an empty second argument, and the
                                    // slot's view size, template and rty_cn.
                                    AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                    adInfo.template = unionAdSlot.getTemplate();
                                    adInfo.rtyCn = unionAdSlot.getRty_cn();
                                    UnionFeedAdImpl feedAd = new UnionFeedAdImpl(adList.get(i), adInfo);
                                    if (feedAdListener != null) {
                                        result.add(feedAd);
                                    }
                                    Log.d("UAD_LOG", "请求Liquid信息流广告成功 " + feedAd.toString());
                                }
                            }
                        }
                        // Can hand over an empty list when every entry was null.
                        if (feedAdListener != null) {
                            feedAdListener.onLoad(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as loadFeed. The differences are that AdInfo carries only the slot id
     * and view size, and the impl also receives the whole slot.
     */
    public static void loadDrawVideo(UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener,
                                     final BackupAdCallback backupListener) {
        if (unionAdSlot == null) {
            if (drawVideoAdListener != null) {
                drawVideoAdListener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }

        Log.d("UAD_LOG", "请求Liquid视频流广告 adCount = " + unionAdSlot.getAdCount());
        LiquidAdSlot liquidSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId()).setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo()).setPlugin(unionAdSlot.isPlugin()).build();
        // One draw request per ad count, with the same per-request callbacks and the same silence
        // when the count is zero or negative.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The backup callback takes precedence here too, started with the same fixed
                    // values as in the feed path.
                    if (backupListener != null) {
                        backupListener.onSdkStart("__sdk__tt", "adx");
                    } else if (drawVideoAdListener != null) {
                        drawVideoAdListener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> adList) {
                    if (adList == null || adList.size() == 0) {
                        if (backupListener != null) {
                            backupListener.onSdkStart("__sdk__tt", "adx");
                        } else if (drawVideoAdListener != null) {
                            drawVideoAdListener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                    } else {
                        List<UnionDrawVideoAd> result = new ArrayList<>();
                        for (int i = 0; i < adList.size(); i++) {
                            LiquidDrawVideoAd liquidAd = adList.get(i);
                            if (liquidAd != null) {
                                String payload = liquidAd.getPayload();
                                liquidAd.getUuid();
                                // Same placeholder rule and early return as the feed path, so
                                // wrapped ads earlier in the list are dropped.
                                if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                                    if (backupListener != null) {
                                        backupListener.onSdkStart(payload, liquidAd.getExtraInfo());
                                    } else if (drawVideoAdListener != null) {
                                        drawVideoAdListener.onError(-1, "请求Liquid视频流广告返回占位符");
                                    }
                                    Log.d("UAD_LOG", "请求Liquid视频流广告返回占位符");
                                    return;
                                } else {
                                    AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                    UnionDrawVideoAdImpl drawVideoAdImpl = new UnionDrawVideoAdImpl(adList.get(i), adInfo, unionAdSlot);
                                    if (drawVideoAdListener != null) {
                                        result.add(drawVideoAdImpl);
                                    }
                                    Log.d("UAD_LOG", "请求Liquid视频流流广告成功 " + drawVideoAdImpl.toString());
                                }
                            }
                        }

                        if (drawVideoAdListener != null) {
                            drawVideoAdListener.onLoad(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends exactly one request whatever adCount is, since adCount is only logged. source is
     * copied into the slot and the AdInfo and is reported back on failure. isBuff is forwarded to
     * the ADX manager and decides whether the reward counter moves.
     */
    public static void loadRewardVideo(UnionAdSlot unionAdSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                                       final BackupAdCallback backupListener, boolean isBuff) {
        if (unionAdSlot == null) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }
        BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
        // Unlike the other two formats, this slot also carries the orientation and the waterfall
        // fields set below.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId()).setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo()).setPlugin(unionAdSlot.isPlugin()).build();
        liquidAdSlot.setCache_time(unionAdSlot.getCache_time());
        liquidAdSlot.setCpm(unionAdSlot.getCpm());
        liquidAdSlot.setRpm(unionAdSlot.getRpm());
        // The sort value is turned into a string by concatenation, e.g. 2 becomes "2".
        liquidAdSlot.setWf_sort(unionAdSlot.getWf_sort() + "");
        liquidAdSlot.setValid_time(unionAdSlot.getValid_time());
        liquidAdSlot.setWf_switch(unionAdSlot.getWf_switch());
        liquidAdSlot.setSource(source);
        liquidAdSlot.setIs_fs(unionAdSlot.getIs_fs());
        liquidAdSlot.setIs_force(unionAdSlot.isIs_force());
        liquidAdSlot.setUnitId(unionAdSlot.getUnitId());
        liquidAdSlot.setRty_cn(unionAdSlot.getRty_cn());
        liquidAdSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        liquidAdSlot.setReq_count(unionAdSlot.getReq_count());
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Unlike feed and draw, the backup callback is used only while not exhausted, and
                // it is told which source failed instead of being started with fixed values. Once
                // it is exhausted, the caller's listener gets the error.
                if (backupListener != null && !backupListener.isBackupExhausted()) {
                    backupListener.onSdkFailed(source);
                } else if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onError(code, message);
                }
                Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd liquidAd) {
                if (liquidAd == null) {
                    if (backupListener != null && !backupListener.isBackupExhausted()) {
                        backupListener.onSdkFailed(source);
                    } else if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告无返回数据");
                    }
                    Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                } else {
                    // The choice made here has three outcomes. With no backup list and an empty or
                    // "ownflow" payload, the ad is served. With no backup list and any other
                    // payload, the backup starts that payload. With a non-empty backup list, the
                    // list goes to the waterfall.
                    List<String> backupList = liquidAd.getAdxBackupList();
                    String payload = liquidAd.getPayload();
                    liquidAd.getUuid();
                    BLogger.d("UAD_LOG", "choose payload=" + (backupList == null ? 0 : backupList.size()));
                    if (backupList == null || backupList.size() == 0) {
                        // an empty or "ownflow" payload means the ad itself is served
                        if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                            adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                            adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                            adInfo.cpm = unionAdSlot.getCpm();
                            adInfo.rpm = unionAdSlot.getRpm();
                            adInfo.wfSwitch = unionAdSlot.getWf_switch();
                            adInfo.wfSort = unionAdSlot.getWf_sort();
                            adInfo.validTime = unionAdSlot.getValid_time();
                            adInfo.source = source;
                            // Stored as elapsed milliseconds, not a timestamp: a slot start of
                            // 10000 read at 10750 gives 750.
                            adInfo.startFetchTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                            adInfo.reqCount = unionAdSlot.getReq_count();
                            adInfo.rtyCn = unionAdSlot.getRty_cn();
                            adInfo.isForce = unionAdSlot.isIs_force();
                            adInfo.isApp = liquidAd.isApp();
                            // This served path fills the full AdInfo, unlike the backup-list
                            // branch, which sets only the slot id and view size.
                            RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(liquidAd, adInfo);
                            if (rewardVideoAdListener != null) {
                                rewardVideoAdListener.onLoad(rewardVideoAd);
                                // The shared reward count goes up only when a listener received
                                // the ad and isBuff is false.
                                if (!isBuff) {
                                    UnionRewardAdCountUtils.addRewardAdCount();
                                }
                            }
                            BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 " + rewardVideoAd.toString());
                            // onAdDismissed is called after a served ad whether or not a caller's
                            // listener received it.
                            if (backupListener != null) {
                                backupListener.onAdDismissed();
                            }
                        } else {
                            // A placeholder payload starts that source with the ad's extra info,
                            // but only while the backup callback is not exhausted.
                            if (backupListener != null && !backupListener.isBackupExhausted()) {
                                backupListener.onSdkStart(payload, liquidAd.getExtraInfo());
                            } else if (rewardVideoAdListener != null) {
                                rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                            }
                            BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
                        }
                    } else {
                        // A non-empty backup list is used only through a live backup callback; the
                        // caller's listener never receives the ad directly in this branch.
                        if (backupListener != null && !backupListener.isBackupExhausted()) {
                            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                            adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                            adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                            RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(liquidAd, adInfo);
                            // The callback receives the backup list and the wrapped ad first, then
                            // is asked to load the next source with the ad's extra info.
                            backupListener.onBackupListReady(backupList, rewardVideoAd);
                            backupListener.loadNextSdk(liquidAd.getExtraInfo());
                            Log.d("UAD_LOG", "backupListener1:" + backupListener.getClass().getName());
                        } else if (rewardVideoAdListener != null) {
                            // With no usable backup callback, the backup list cannot be followed,
                            // so the listener gets -1 even though an ad object arrived.
                            rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                        }
                        Log.d("UAD_LOG", "请求Liquid激励视频广告返回占位符4");
                    }
                }
            }
        }, isBuff);
    }
}
