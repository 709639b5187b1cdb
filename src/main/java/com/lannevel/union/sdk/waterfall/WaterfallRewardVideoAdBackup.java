/*
 * Runs a rewarded-video ad waterfall. Each failure or start signal takes the first tier off the
 * shared waterfall list, fills a copy of the slot with that tier's sort, valid time, cpm and
 * placement, and hands it to the platform loader chosen by the tier id. Fills are tallied in
 * adParams.showCount and failures in adParams.clickCount, and each callback waits on the shared
 * CyclicBarrier on an executor thread so that parallel branches settle together. After the barrier
 * trips, onAdLoaded reports the ad and onAdError reports the error, each only once the tallies
 * reach the slot's request count.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCache;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.HwLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.NoahAdNotifier;
import com.lannevel.union.sdk.gdt.OpAdNotifier;
import com.lannevel.union.sdk.gdt.PddAdNotifier;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.UnionAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 激励视频广告瀑布流逐层请求
 */

public final class WaterfallRewardVideoAdBackup implements BackupAdCallback {
    /**
     * Tiers still to try, head first. onSdkFailed removes each tier as it dispatches it, under the
     * barrier's lock or this object's lock, and an empty list ends the waterfall.
     */
    List<AdSetting.Data.As.Wf.So> waterfallList;
    /**
     * Template slot. Each dispatch works on a copy, so this field keeps its own unit id and cpm
     * across tiers.
     */
    UnionAdSlot slot;
    /**
     * Shared request state: showCount tallies fills, clickCount tallies failures, and
     * rewardListener receives the final outcome.
     */
    SplashAdConfig adParams;
    Handler mainHandler;
    //栅栏，同步各层请求的回调
    CyclicBarrier barrier;
    //已请求的层数
    int attemptCount = 0;
    int waitCount;//打印await次数，监控程序异常
    /**
     * Either supplied by the caller or created in the constructor. It runs every barrier wait and
     * every tier dispatch.
     */
    private ExecutorService executor;

    /**
     * The log line dereferences slot, so a null slot throws there. That exception is swallowed
     * after all fields are already assigned.
     */
    public WaterfallRewardVideoAdBackup(UnionAdSlot slot, SplashAdConfig adParams, List<AdSetting.Data.As.Wf.So> waterfallList, CyclicBarrier barrier, ExecutorService executor) {
        try {
            this.slot = slot;
            this.adParams = adParams;
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.executor = executor;
            // Without a given executor, a two-thread pool is used. Each barrier await holds one of
            // its threads until the barrier trips; its threads end once idle for a second, so
            // finished waterfalls leave none behind.
            if (this.executor == null) {
                ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("union_ad"));
                pool.allowCoreThreadTimeOut(true);
                this.executor = pool;
            }
            this.waterfallList = waterfallList;

            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode() + "size=" + slot.getReq_count());
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    public void onAdLoaded(final Object ad) {
        //填充回调，记录填充数并等待栅栏
        try {
            // The ad is cached under the slot id synchronously, before any waiting, so it is
            // stored even if the barrier never trips or breaks.
            AdCache.put(slot.getSlotId(), (UnionRewardVideoAd) ad);
            // The wait runs on the executor so the thread that delivered the ad is not blocked by
            // barrier.await().
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" + waitCount
                                + " mAtomicInteger=" + adParams.showCount.get());

                        // The fill is counted before waiting, so every party released by the
                        // barrier sees it.
                        adParams.showCount.incrementAndGet();
                        // Blocks this executor thread until the barrier's party count is reached.
                        // Without a barrier it continues at once.
                        if (barrier != null) barrier.await();
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=" + adParams.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.clickCount.get());
                        // Reports the ad only when fills plus failures cover the request count.
                        // For example, with req_count 2, one fill and one failure give 1 + 1 = 2,
                        // and the filling branch calls onLoad.
                        if (adParams.rewardListener != null && (adParams.showCount.get() + adParams.clickCount.get() >= slot.getReq_count())) {
                            adParams.rewardListener.onLoad((UnionRewardVideoAd) ad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.report(e.getMessage());
        }
    }

    @Override
    public void onSdkStart(final String nextSdk, String currentSdk) {
        // The second argument, not nextSdk, goes on as the id used for the next layer.
        onSdkFailed(currentSdk);
    }

    @Override
    public void onSdkFailed(final String adId) {
        // Returns without counting a failure or touching the barrier when there is no slot, no
        // listener or no tier left.
        if (slot == null || adParams.rewardListener == null || waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        // All work, including the barrier wait and the next load, runs on the executor so this
        // callback returns at once.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // each branch loads its tier on its own copy of the slot, so parallel branches do
                // not overwrite each other's unit id and cpm before their ads answer
                final UnionAdSlot slot = WaterfallRewardVideoAdBackup.this.slot.copy();
                //未填充时记录失败数并等待栅栏，已有填充则不再请求下一层
                if (barrier != null) {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "：" + slot.getSlotId() + " awaitCount=" + waitCount);
                        // The failure is counted before waiting so the tally is in place when the
                        // barrier trips.
                        adParams.clickCount.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()=" + adParams.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.clickCount.get());
                        if (adParams.showCount.get() > 0) {
                            return;
                        }
                    } catch (Exception e) {
                        // A broken or interrupted barrier is only printed. The branch still goes
                        // on to take and load the next tier.
                        e.printStackTrace();
                    }
                }
                String wfId;
                String wfUnitId;
                //取出瀑布流列表waterfallList中的元素 (without a barrier the waterfall itself is the lock)
                synchronized (barrier != null ? barrier : WaterfallRewardVideoAdBackup.this) {
                    if (waterfallList.size() > 0) {
                        wfId = waterfallList.get(0).getId();
                        wfUnitId = waterfallList.get(0).getSi();
                        String placementId = waterfallList.get(0).getPi();
                        String printStr;
                        // The log tag is picked by scenario flags in this order: retry (rty_cn > 0
                        // and not other-AD), then bidding, high, other-AD, and serial otherwise.
                        // The branches differ only in what they log.
                        if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                            printStr = "瀑布流重试请求长度： " + waterfallList.size();
                            BLogger.d("UAD_WF_RETRY_LOG", printStr);
                        } else if (slot.isBidding()) {
                            printStr = "瀑布流04场景请求列表长度： " + waterfallList.size();
                            BLogger.d("UAD_FOUR", printStr);
                        } else if (slot.isHigh()) { //瀑布流05场景
                            printStr = "瀑布流05场景请求列表长度： " + waterfallList.size();
                            BLogger.d("UAD_FIVE_RETRY", printStr);
                        } else if (slot.isOtherAD()) { //06场景
                            printStr = (slot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + waterfallList.size();
                            BLogger.d("UAD_THIRD", printStr);
                        } else { //串行
                            printStr = "瀑布流串行请求列表长度： " + waterfallList.size() + " mAtomicInteger.get()=" + adParams.showCount.get();
                            BLogger.d("UAD_WF_LOG", printStr);
                        }
                        // Incremented under the lock once for each tier taken from the list.
                        attemptCount++;
                        BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " "
                                + "下一层：" + wfId + " unitId:" + wfUnitId + " sort:" + waterfallList.get(0).getPos() + " obj:"
                                + WaterfallRewardVideoAdBackup.this.hashCode());
                        //设置下一层请求参数
                        slot.setAdCount(1);
                        slot.setWf_sort(waterfallList.get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(waterfallList.get(0).getVt());
                        slot.setCpm(waterfallList.get(0).getCpm());
                        slot.setPlacementId(placementId);
                        // The tier's rpm is copied only for adx or ctest tiers, matched
                        // case-insensitively, and only when it is neither empty nor "0". Otherwise
                        // the copy keeps whatever rpm it already carries.
                        if (("adx".equalsIgnoreCase(wfId) || "ctest".equalsIgnoreCase(wfId)) && !"0".equals(waterfallList.get(0).getRpm()) && !TextUtils.isEmpty(waterfallList.get(0).getRpm())) {
                            slot.setRpm(waterfallList.get(0).getRpm());
                        }
                        //移除已取出的层
                        waterfallList.remove(0);
                    } else {// 瀑布流列表waterlist为空，打印日志走请求失败流程
                        // An empty list counts as one more failure at the barrier without calling
                        // the listener, and no tier is loaded.
                        awaitBarrier();
                        return;
                    }
                }
                //重置失败计数
                adParams.clickCount.set(0);
                //---------平台判断-------------
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // The unit id is set outside the lock, from the value read while holding it.
                slot.setUnitId(wfUnitId);
                // Dispatch by exact tier id, where each branch sets the app id registered for that
                // platform. Only gdt also receives adId through adParams. hw, pdd and adx/ctest
                // loaders take the listener and this object as callback instead of adParams.
                if ("gdt".equals(wfId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adParams.adId = adId;
                    GdtAdLoader.loadRewardVideoAd(slot, adParams);
                } else if ("ssp".equals(wfId)) { //ssp自有
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    SspAdManager.loadRewardVideoAd(slot, adParams);
                } else if ("ks".equals(wfId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdHelper.loadRewardVideoAd2(slot, adParams);
                } else if ("vv".equals(wfId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    VivoAdHelper.loadRewardVideoAd(slot, adParams);
                } else if ("op".equals(wfId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    OpAdNotifier.loadRewardVideoAd(slot, adParams);
                } else if ("hw".equals(wfId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                    HwLoader.loadRewardVideoAd(slot, adParams.rewardListener, WaterfallRewardVideoAdBackup.this, adId, adParams.isBuff);
                } else if ("pdd".equals(wfId)) {
                    //拼多多广告
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
                    PddAdNotifier.loadRewardVideoAd(slot, adParams.rewardListener, WaterfallRewardVideoAdBackup.this, adId, adParams.isBuff);
                } else if ("adx".equals(wfId) || "ctest".equals(wfId)) {
                    //自身平台访问网络接口
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    // adx and ctest share one loader, which is told the tier id so it can tell
                    // them apart.
                    UnionAdLoader.loadRewardVideo(slot, wfId, adParams.rewardListener, WaterfallRewardVideoAdBackup.this, adParams.isBuff);
                } else if ("noah".equals(wfId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdNotifier.loadRewardVideoAd(slot, adParams);
                } else {
                    //"tt"及未识别的平台都按tt请求
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TTAdLoader.loadRewardVideoAd3(slot, adParams);
                }
            }
        });
    }

    /**
     * 瀑布流列表为空时结束当前瀑布流
     */
    @Override
    public boolean isBackupExhausted() {
        // Returns false while tiers remain. An empty list counts one failure at the barrier and
        // reports exhaustion. Without a slot or listener it returns true without touching the
        // barrier.
        if (slot != null && adParams.rewardListener != null) {
            if (waterfallList != null && waterfallList.size() != 0) {
                return false;
            }
            awaitBarrier();
        }
        return true;
    }

    @Override
    public void onBackupListReady(List<String> loaderList, UnionRewardVideoAd ad) {
    }

    /**
     * 激励视频广告请求失败回调
     *
     * @param code
     * @param errorMessage
     * @return true 表示瀑布流已结束
     */
    @Override
    public boolean onAdError(int code, String errorMessage) {
        if (slot != null && adParams.rewardListener != null) {
            // While tiers remain the error is not final, and false signals that the waterfall has
            // not ended.
            if (waterfallList != null && waterfallList.size() != 0) {
                return false;
            }
            if (barrier != null) {
                try {
                    // The wait runs on the executor so the thread reporting the error is not
                    // blocked.
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                waitCount++;
                                adParams.clickCount.incrementAndGet();
                                barrier.await();
                                BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId()
                                        + " waitCount=" + waitCount + " callbackCount=" + adParams.clickCount.get());
                                if (adParams.rewardListener != null) {
                                    // Locking on the barrier lets only one released thread see the
                                    // tally at or above req_count and reset it, so onError fires
                                    // once per round. For example, with req_count 2 and two
                                    // failing branches, the first thread inside the lock sees 2,
                                    // sets 0 and reports, and the second sees 0.
                                    synchronized (barrier) {
                                        //累加count计数达到 请求数-结束为止
                                        if (adParams.clickCount.get() >= slot.getReq_count()) {
                                            adParams.clickCount.set(0);
                                            BLogger.e("UAD_LOG", slot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + code + " errorMsg=" + errorMessage);
                                            adParams.rewardListener.onError(code, errorMessage);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    AdReporter.report(e.getMessage());
                }
            } else {
                // Without a barrier there is no other party to wait for, so the last error is final.
                adParams.rewardListener.onError(code, errorMessage);
            }
        }
        // Also true when there is no slot or listener, in which case nothing is reported.
        return true;
    }

    @Override
    public void onAdDismissed() {
        try {
            // Unlike onAdLoaded, the fill is counted on the calling thread before the task is
            // queued, and nothing is reported to the listener after the barrier.
            adParams.showCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" + waitCount
                                + " mAtomicInteger=" + adParams.showCount.get());
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.report(e.getMessage());
        }
    }

    @Override
    public void loadNextSdk(String adId) {
        // Takes the same path as a failed tier: the next tier in the list is loaded.
        onSdkFailed(adId);
    }

    /**
     * Counts one failure and waits at the barrier on the executor, reporting nothing afterward. It
     * does nothing when there is no barrier.
     */
    void awaitBarrier() {
        if (barrier == null) {
            return;
        }
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId()
                                + " waitCount=" + waitCount);
                        // clickCount is null-checked only here before it is incremented.
                        if (adParams.clickCount != null) {
                            adParams.clickCount.incrementAndGet();
                        }
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.report(e.getMessage());
        }
    }
}
