/*
 * Runs the layers of a full-screen video waterfall, possibly as one of several parallel branches
 * that share adParams and a barrier. Each onSdkFailed call takes the head layer of backupList,
 * copies its settings onto a copy of the slot, and starts the matching network's loader with
 * adParams. The waterfall stops early when a buffered slot already caches a higher cpm than the
 * layer about to be requested. With a barrier, listener callbacks fire only after it trips and the
 * shared counters reach the slot's req_count.
 */
package com.lannevel.union.sdk.waterfall;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adcache.AdCacheSelector;
import com.lannevel.union.sdk.draw.SplashAdConfig;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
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
 * Full-screen video waterfall. Every outcome (load, error, dismissal, running out of layers) joins
 * the shared barrier, if there is one, from an executor task. Once the barrier trips, counters in
 * adParams decide who reports: here showCount counts loads and clickCount counts failures.
 */
public final class WaterfallFullScreenVideoAd implements BackupAdCallback {

	SplashAdConfig adParams;
	UnionAdSlot slot;
	CyclicBarrier barrier;
	/**
	 * The list is consumed from the front: each request removes index 0, so it shrinks by one per
	 * layer. It is only changed under the lock in onSdkFailed.
	 */
	List<AdSetting.Data.As.Wf.So> backupList;
	private ExecutorService executor;
	int waitCount;
	int sentCount = 0;

	public WaterfallFullScreenVideoAd(UnionAdSlot slot, SplashAdConfig adParams,
									  List<AdSetting.Data.As.Wf.So> backupList, CyclicBarrier barrier, ExecutorService executor) {
		try {
			this.adParams = adParams;
			this.slot = slot;
			this.barrier = barrier;
			this.executor = executor;
			// Without a supplied executor, a private two-thread pool runs the barrier waits, so
			// callers never block in await; its threads end once idle for a second, so finished
			// waterfalls leave none behind. An exception here is swallowed, leaving fields partly
			// set.
			if (this.executor == null) {
				ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("union_ad"));
				pool.allowCoreThreadTimeOut(true);
				this.executor = pool;
			}
			this.backupList = backupList;
			BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + this.hashCode() + "size=" + slot.getReq_count());
		} catch (Exception e) {

		}

	}

	/**
	 * Returns true only when a full bidding slot id is set (non-negative) and the highest reward
	 * cpm cached for any buffered slot id exceeds this layer's cpm. Example: cached cpms 12.0 and
	 * 30.5 against a layer cpm of "25" give 30.5 > 25, so the result is true. The maximum starts
	 * at 0, so an empty buffer gives false, and any exception, such as an unparsable cpm, also
	 * yields false.
	 */
	static boolean hasHigherCpmCached(UnionAdSlot slot) {
		try {
			if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0)
				return false;
			List<Long> slotIds = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
			double maxCachedCpm = 0;
			for (int i = 0; i < slotIds.size(); i++) {
				double cachedCpm = AdCacheSelector.getHighestRewardCpm(slotIds.get(i));
				if (cachedCpm > maxCachedCpm) {
					maxCachedCpm = cachedCpm;
				}
			}
			if (maxCachedCpm > Double.parseDouble(slot.getCpm())) {
				BLogger.d("UAD_FULL_LOG", "场景已缓存广告: cpm=" + maxCachedCpm + " 当前瀑布流层级cpm=" + slot.getCpm());
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}


	@Override
	public void onSdkStart(String nextSdk, String currentSdk) {

	}

	@Override
	public void onSdkFailed(final String sdkId) {
		// With no layers left, this returns without joining the barrier or calling the listener.
		if (null == slot || null == adParams.fullScreenListener || null == backupList || backupList.size() == 0) {
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// each branch loads its tier on its own copy of the slot, so parallel branches do
				// not overwrite each other's unit id and cpm before their ads answer
				final UnionAdSlot slot = WaterfallFullScreenVideoAd.this.slot.copy();
				// This branch counts itself as a failure and waits. Once the barrier trips, any
				// recorded load (showCount above 0) ends the branch. If the wait throws, the error
				// is printed and the branch goes on to the next layer.
				if (barrier != null) {
					try {
						waitCount++;
						BLogger.e("UAD_LOG",
								slot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() +
										"：" + slot.getSlotId() + " awaitCount=" + waitCount);
						adParams.clickCount.incrementAndGet();
						barrier.await();
						BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()="
								+ adParams.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.clickCount.get());
						if (adParams.showCount.get() > 0) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final String unionSdkId, unitId;
				// This lock serialises taking the head layer across concurrent tasks, and it also
				// guards the onError decision. Without a barrier the waterfall itself is the lock.
				synchronized (barrier != null ? barrier : WaterfallFullScreenVideoAd.this) {
					if (backupList.size() > 0) {
						unionSdkId = backupList.get(0).getId();
						unitId = backupList.get(0).getSi();
						final String placementId = backupList.get(0).getPi();
						String tag;
						String text;
						// These checks only choose the log tag and text. Their order matters: a
						// retried slot that is not marked as other logs as a retry even when it is
						// also bidding or high.
						if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
							tag = "UAD_WF_RETRY_LOG";
							text = "瀑布流重试请求长度： " + backupList.size();
						} else if (slot.isBidding()) {
							tag = "UAD_FOUR";
							text = "瀑布流04场景请求列表长度： " + backupList.size();
						} else if (slot.isHigh()) {
							tag = "UAD_FIVE_RETRY";
							text = "瀑布流05场景请求列表长度： " + backupList.size();
						} else if (slot.isOtherAD()) {
							tag = "UAD_THIRD";
							text = "";
							if (slot.getRty_cn() > 0) {
								text += "重试 ";
							}
							text += "06场景瀑布流请求列表长度： " + backupList.size();
						} else {
							tag = "UAD_WF_LOG";
							text = "瀑布流串行请求列表长度： " + backupList.size() + " mAtomicInteger.get()=" + adParams.showCount.get();
						}
						BLogger.d(tag, text);
						sentCount++;
						BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层："
								+ unionSdkId + " unitId:" + unitId +
								" sort:" + backupList.get(0).getPos() + " obj:" + WaterfallFullScreenVideoAd.this.hashCode());
						// Copy the head layer's settings into this branch's slot, then drop that
						// layer so the next failure takes the following one.
						slot.setAdCount(1);
						slot.setWf_sort("" + backupList.get(0).getPos());
						slot.setWf_switch("1");
						slot.setValid_time(backupList.get(0).getVt());
						slot.setCpm(backupList.get(0).getCpm());
						slot.setPlacementId(placementId);
						// The rpm is taken only from adx or ctest layers, and only when it is
						// neither empty nor "0"; otherwise the slot keeps the rpm it already had.
						if (("adx".equalsIgnoreCase(unionSdkId)
								|| "ctest".equalsIgnoreCase(unionSdkId))
								&& !"0".equals(backupList.get(0).getRpm())
								&& !TextUtils.isEmpty(backupList.get(0).getRpm())) {
							slot.setRpm(backupList.get(0).getRpm());
						}
						backupList.remove(0);
						// The check uses the cpm just copied from the removed layer, so a cached
						// ad priced above it ends the waterfall before any request is sent.
						if (hasHigherCpmCached(slot)) {
							BLogger.d("UAD_FULL_LOG", slot.getSlotId() + "瀑布流被更高cpm截断请求");
							// With the list empty, onAdError waits at the barrier as a failure and
							// may raise onError with 60007 (without a barrier it raises it at once).
							backupList.clear();
							onAdError(60007, "瀑布流被更高cpm截断请求");
							return;
						}
					} else {
						// If another task emptied the list after the guard above, this task joins
						// the barrier as a failure instead of loading.
						releaseWaiters();
						return;
					}
				}
				// onAdLoaded and onAdError compare clickCount with req_count, so clearing it here
				// keeps failures from earlier rounds out of this layer's outcome.
				adParams.clickCount.set(0);
				slot.setUnitId(unitId);
				// adId is set to the id passed to onSdkFailed, the network that just failed, not
				// to the layer's unionSdkId.
				adParams.adId = sdkId;
				// Unknown network ids load through tt. The tt branches leave the slot's app id
				// unchanged.
				if ("tt".equals(unionSdkId)) {
					TTAdLoader.loadFullScreenVideoAd3(slot, adParams);
				} else if ("gdt".equals(unionSdkId)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
					GdtAdLoader.loadFullScreenVideoAd(slot, adParams);
				} else if ("ssp".equals(unionSdkId)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
					SspAdManager.loadFullScreenVideoAd(slot, adParams);
				} else if ("ks".equals(unionSdkId)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
					KsAdHelper.loadFullScreenVideoAd2(slot, adParams);
				} else if ("vv".equals(unionSdkId)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
					VivoAdHelper.loadFullScreenAd(slot, adParams);
				} else {
					TTAdLoader.loadFullScreenVideoAd3(slot, adParams);
				}
			}

		});
	}

	@Override
	public void onAdLoaded(final Object ad) {
		try {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						waitCount++;
						BLogger.e("UAD_LOG",
								slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" + waitCount
										+ " mAtomicInteger=" + adParams.showCount.get());
						// The load is recorded before waiting, so failure branches released by the
						// same trip see showCount above 0 and stop. Example: with req_count 2, one
						// load and one failure make 1 + 1 = 2, so onLoad runs. Without a barrier,
						// the check runs at once.
						adParams.showCount.incrementAndGet();
						if (barrier != null) barrier.await();
						BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=" + adParams.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.clickCount.get());
						if (adParams.fullScreenListener != null && (adParams.showCount.get() + adParams.clickCount.get()) >= slot.getReq_count()) {
							adParams.fullScreenListener.onLoad((UnionFullScreenVideoAd) ad);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			AdReporter.reportError(e.getMessage());
		}
	}

	/**
	 * Returns false while backup layers remain. Returns true otherwise, including when slot or
	 * fullScreenListener is null.
	 */
	@Override
	public boolean onAdError(final int code, final String message) {
		if (null == slot || null == adParams.fullScreenListener) {
			return true;
		}
		if (null != backupList && backupList.size() != 0) {
			return false;
		}
		// After the trip, only a task that sees clickCount at or above req_count, checked under
		// the barrier lock, raises onError. It resets the count to 0, so other tasks released in
		// the same round stay silent. Example: with req_count 2 and both branches failing, the
		// count is 2, so the first task reports and the second sees 0.
		if (null != barrier) {
			try {
				executor.submit(new Runnable() {
					@Override
					public void run() {
						try {
							waitCount++;
							adParams.clickCount.incrementAndGet();
							barrier.await();

							BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求" +
									" slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId() + " waitCount=" + waitCount + " callbackCount=" + adParams.clickCount.get());
							if (null != adParams.fullScreenListener) {
								synchronized (barrier) {
									if (adParams.clickCount.get() >= slot.getReq_count()) {
										adParams.clickCount.set(0);
										BLogger.e("UAD_LOG", slot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + code + " errorMsg=" + message);
										adParams.fullScreenListener.onError(code, message);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				AdReporter.reportError(e.getMessage());
			}
		} else {
			// Without a barrier there is no other party to wait for, so the last error is final.
			adParams.fullScreenListener.onError(code, message);
		}
		return true;
	}

	@Override
	public void onAdDismissed() {
		try {
			// The count is taken synchronously, before the task is queued, so a dismissal counts
			// as a load for branches that check showCount after the trip.
			adParams.showCount.incrementAndGet();
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						waitCount++;
						BLogger.e("UAD_LOG",
								slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" + waitCount
										+ " mAtomicInteger=" + adParams.showCount.get());
						barrier.await();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			AdReporter.reportError(e.getMessage());
		}
	}

	@Override
	public boolean isBackupExhausted() {
		if (null == slot || null == adParams.fullScreenListener) {
			return true;
		}
		// Each call that finds the list empty also joins the barrier once more as a failure,
		// through releaseWaiters.
		if (null == backupList || backupList.size() == 0) {
			releaseWaiters();
			return true;
		}
		return false;
	}

	@Override
	public void loadNextSdk(String lastSdkId) {

	}

	@Override
	public void onBackupListReady(List<String> sdkIds, UnionRewardVideoAd unionRewardVideoAd) {

	}

	/**
	 * Joins the barrier as one failing party so the other parties can trip it. Without a barrier
	 * it does nothing, and it never calls the listener itself.
	 */
	final void releaseWaiters() {
		if (barrier != null) {
			try {
				executor.submit(new Runnable() {
					@Override
					public void run() {
						try {
							waitCount++;
							BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求" +
									" slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId() + " waitCount=" + waitCount);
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
				AdReporter.reportError(e.getMessage());
			}
		}
	}
}
