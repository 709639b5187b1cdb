/*
 * Answers ad-cache questions for slot ids by reading and pruning static lists held in AdCache and
 * BannerAdCache, which map a slot id to a list of ads. Most validity checks walk a list from its
 * end, report each entry whose isValid() is false, remove it and return whether any entry stayed,
 * so calling them changes shared state that the cpm queries then read. The cpm queries collect
 * index 0 of several lists, sort them with ComparatorSort and parse the cpm of the entry placed
 * first, using -1 and -2 as sentinels. The handle methods stamp each entry's AdInfo.flag by its
 * position against a size taken from the ADX manager.
 */
package com.lannevel.union.sdk.adcache;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so all callers share one view of the caches; the class keeps no state of
 * its own apart from the three flag values below.
 */
public final class AdCacheSelector {
    /**
     * Values written into AdInfo.flag by the handle methods: FLAG_IN_CACHE marks a position inside
     * the configured cache size, FLAG_NOT_CACHED a position past it, and FLAG_BIDDING_WIN the
     * first positions of the timed bidding list.
     */
    public static int FLAG_IN_CACHE = 1;
    /**
     * Has no initializer, so Java gives it 0. None of the three fields is final, and the handle
     * methods read whatever values they hold at call time.
     */
    public static int FLAG_NOT_CACHED;
    public static int FLAG_BIDDING_WIN = 2;

    /**
     * Returns the cpm of whichever candidate ComparatorSort places first among the heads of up to
     * six lists: this slot's rewardCache, highestRewardCache at the highest slot id, rewardCache
     * at the bidding and other-scene slot ids, and this slot's timed and plain bidding lists. Each
     * head is read only after the matching check has pruned invalid entries. Returns -2 when some
     * of those lists held entries before pruning but none survived, and -1 when nothing held
     * entries or any step throws.
     */
    public static double getHighestRewardCpm(long slotId) {
        double maxReward = -1;
        List<UnionRewardVideoAd> candidates = new ArrayList<UnionRewardVideoAd>();
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherSceneSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // Must be computed before the pruning calls below; afterwards the expired entries are
            // gone, and a slot whose ads all expired would look like one that never had any,
            // turning -2 into -1.
            boolean hadRewardEntries = false;
            // && binds tighter than ||, so each clause pairs a key test with a size test; the
            // highestRewardCache clause checks the whole map rather than one key. Example: this
            // slot's list is empty and highestRewardCache holds one expired ad, so the flag is
            // set, pruning then removes that ad, no candidate is added and the method returns -2.
            if (AdCache.rewardCache.containsKey(slotId) && AdCache.rewardCache.get(slotId).size() > 0 || AdCache.highestRewardCache.size() > 0
                    || AdCache.rewardCache.containsKey(biddingSlotId) && AdCache.rewardCache.get(biddingSlotId).size() > 0
                    || AdCache.rewardCache.containsKey(otherSceneSlotId) && AdCache.rewardCache.get(otherSceneSlotId).size() > 0
                    || AdCache.timedBiddingCache.containsKey(slotId) && AdCache.timedBiddingCache.get(slotId).size() > 0
                    || AdCache.biddingCache.containsKey(slotId) && AdCache.biddingCache.get(slotId).size() > 0) {
                hadRewardEntries = true;
            }
            // A true result means the pruning loop left only entries that passed isValid(), so
            // index 0 is a valid ad.
            if (hasValidRewardCache(slotId)) {
                candidates.add(AdCache.rewardCache.get(slotId).get(0));
            }
            // The helpers for the highest, bidding and other-scene slot ids return false when the
            // manager reports a negative id, so those sources are skipped without touching their
            // lists.
            if (hasValidHighestSlotCache()) {
                candidates.add(AdCache.highestRewardCache.get(highestSlotId).get(0));
            }
            if (hasValidBiddingRewardCache()) {
                candidates.add(AdCache.rewardCache.get(biddingSlotId).get(0));
            }
            if (hasValidOtherSceneRewardCache()) {
                candidates.add(AdCache.rewardCache.get(otherSceneSlotId).get(0));
            }
            // hasValidBiddingCache prunes both the plain and the timed bidding lists and returns
            // true when either kept a valid entry, so each list is tested again here because the
            // other one may be empty.
            if (hasValidBiddingCache(slotId)) {
                if (AdCache.timedBiddingCache.containsKey(slotId) && AdCache.timedBiddingCache.get(slotId).size() > 0) {
                    candidates.add(AdCache.timedBiddingCache.get(slotId).get(0));
                }
                if (AdCache.biddingCache.containsKey(slotId) && AdCache.biddingCache.get(slotId).size() > 0) {
                    candidates.add(AdCache.biddingCache.get(slotId).get(0));
                }
            }
            if (candidates.size() > 0) {
                // Only the order ComparatorSort gives decides which head is reported; the cpm
                // strings are parsed after sorting.
                Collections.sort(candidates, new ComparatorSort());
                BLogger.d("UAD_LOG", candidates.get(0).getAdInfo().scene + " 场景cpm最高缓存信息 " + "source=" + candidates.get(0).getAdInfo().source + " cpm=" + candidates.get(0).getAdInfo().cpm + " unitId=" + candidates.get(0).getAdInfo().unitId);
                // maxReward is assigned after the parse, so a cpm that is null or not numeric
                // throws into the empty catch and the method returns -1.
                maxReward = Double.parseDouble(candidates.get(0).getAdInfo().cpm);
            } else {
                if (hadRewardEntries) {
                    maxReward = -2;
                }
            }
        } catch (Exception e) {
        }
        return maxReward;
    }

    /**
     * Classifies the slot's cache into a string code. "1": no bidding list chosen by
     * hasAnyBiddingCache has entries and no reward list has entries. "2": both all-invalid checks
     * report true. "3": the plain bidding list has entries, no reward list does, the slot has no
     * bso list, and the bidding head's cpm is at most a positive average cpm. Anything else, or an
     * exception, gives "". None of these checks prune.
     */
    public static String getCacheStateCode(long slotId) {
        String code = "";
        try {
            // hasAnyBiddingCache and hasAnyRewardCache count entries whether valid or not, so a
            // slot whose ads all expired but were never pruned does not get "1".
            if ((!hasAnyBiddingCache(slotId)) && (!hasAnyRewardCache(slotId))) {
                code = "1";
            } else if (allCachedAdsInvalid(slotId) && allRewardAdsInvalid(slotId)) {
                code = "2";
            } else if (hasAnyBiddingCache(slotId)) {
                if (!hasAnyRewardCache(slotId)) {
                    // With an empty or null bso list, hasAnyBiddingCache returned true because
                    // biddingCache holds entries for this slot, so index 0 is readable a few lines
                    // down.
                    List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
                    if (bsoList == null || bsoList.size() == 0) {
                        double avgPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        // Example: average cpm 5.0 with head cpm "4.2" gives "3"; a head cpm of
                        // "6" or an average of 0 leaves "". The head is read without a validity
                        // check.
                        if (Double.parseDouble(AdCache.biddingCache.get(slotId).get(0).getCpm()) <= avgPrice && avgPrice > 0) {
                            code = "3";
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Prunes the slot's interactionCache and returns true when at least one entry passed
     * isValid(); an absent, null or empty list returns false and is left untouched.
     */
    public static boolean hasValidInteractionCache(long slotId) {
        boolean hasValidInteractionCache = false;
        if (AdCache.interactionCache.size() > 0 && AdCache.interactionCache.containsKey(slotId) && AdCache.interactionCache.get(slotId) != null && AdCache.interactionCache.get(slotId).size() > 0) {
            boolean hasValidCache = false;
            // Walking from the last index down means removing entry i never shifts an index still
            // to be visited; a forward loop would skip the entry after each removal.
            for (int i = AdCache.interactionCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCache.interactionCache.get(slotId).get(i).isValid()) {
                    hasValidCache = true;//缓存里有可用缓存
                } else {
                    // The entry is reported before it is removed, while it is still reachable from
                    // the list.
                    AdReporter.reportInvalidAd(AdCache.interactionCache.get(slotId).get(i));
                    AdCache.interactionCache.get(slotId).remove(i);
                }
            }
            if (hasValidCache && !hasValidInteractionCache) {
                hasValidInteractionCache = true;
            }
        }
        return hasValidInteractionCache;
    }

    /**
     * Marks the first N interaction bidding entries, N being the configured cache size, with
     * FLAG_IN_CACHE and every later entry with FLAG_NOT_CACHED. Example: N = 2 and four entries
     * give FLAG_IN_CACHE, FLAG_IN_CACHE, FLAG_NOT_CACHED, FLAG_NOT_CACHED. An N of 0 or less
     * returns before any flag changes. When no list is stored for the slot, Map.get gives null,
     * the size read throws and the catch logs it.
     */
    public static void handleInterBiddingCache(long slotId) {
        try {
            int size = AdTool.getAdTool().getAdxManager().getInterBiddingCacheSize();
            int cachedSize = AdCache.interactionBiddingCache.get(slotId).size();
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne 处理bidding缓存，服务器配置bidding缓存大小=" + size + " 实际插屏bidding缓存大小：" + cachedSize);
            // Checked after the log line, so the configured and actual sizes are logged even when
            // marking is skipped.
            if (size <= 0)
                return;
            for (int i = 0; i < cachedSize; i++) {
                if (i < size) {
                    AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_IN_CACHE;
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：标记插屏bidding缓存位置pos:" + i + " cpm:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().flag);
                } else {
                    AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_NOT_CACHED;
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：非标记插屏bidding缓存位置pos:" + i + " cpm:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + AdCache.interactionBiddingCache.get(slotId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_CP_LOG", "handleInterBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Marks the slot's plain bidding list by position against getBiddingCacheSize() as the
     * interaction variant does, with one addition: an entry inside the limit that still carries
     * FLAG_BIDDING_WIN first sends an "ad_bid_time_win" event and is then overwritten with
     * FLAG_IN_CACHE. Entries past the limit get FLAG_NOT_CACHED without any event, even if they
     * carried FLAG_BIDDING_WIN.
     */
    public static void handleBiddingCache(long slotId) {
        try {
            int size = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            int cachedSize = AdCache.biddingCache.get(slotId).size();
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理bidding缓存，服务器配置bidding缓存大小=" + size + " 实际bidding缓存大小=" + cachedSize);
            if (size <= 0)
                return;
            for (int i = 0; i < cachedSize; i++) {
                if (i < size) {//标记缓存位置
                    // The flag has to be read before the overwrite below; reversing the two steps
                    // would lose the win marker and no event would be sent.
                    int flag = AdCache.biddingCache.get(slotId).get(i).getAdInfo().flag;
                    if (flag == FLAG_BIDDING_WIN) {
                        AdInfo adInfo = AdCache.biddingCache.get(slotId).get(i).getAdInfo();
                        // This inner catch keeps a failing event build or send from stopping the
                        // loop, so the remaining positions are still marked.
                        try {
                            BLogger.d("UAD_BIDDING_CACHE_LOG", "biddingTimeWin：cpm=" + adInfo.cpm);
                            ReportHandler.onEvent("ad_bid_time_win", AdReporter.buildWinParams(adInfo));
                        } catch (Exception e) {
                        }
                    }
                    // Every position inside the limit ends with FLAG_IN_CACHE whether or not it
                    // had won, so a second call sends no event for it unless its flag is set to
                    // FLAG_BIDDING_WIN again.
                    AdCache.biddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_IN_CACHE;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCache.biddingCache.get(slotId).get(i).getAdInfo().cpm + " unitId=" + AdCache.biddingCache.get(slotId).get(i).getAdInfo().unitId + " source:" + AdCache.biddingCache.get(slotId).get(i).getAdInfo().source);
                } else {
                    AdCache.biddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_NOT_CACHED;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Marks the slot's timed bidding list: positions below getNewBiddingCacheSize() get
     * FLAG_BIDDING_WIN instead of FLAG_IN_CACHE, and later ones get FLAG_NOT_CACHED.
     * FLAG_BIDDING_WIN is the value handleBiddingCache checks before sending its win event. A size
     * of 0 or less leaves the flags as they were.
     */
    public static void handleNewBiddingCache(long slotId) {
        try {
            int size = AdTool.getAdTool().getAdxManager().getNewBiddingCacheSize();
            int cachedSize = AdCache.timedBiddingCache.get(slotId).size();
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理定时bidding缓存，服务器配置bidding缓存大小=" + size + " 实际定时bidding缓存大小=" + cachedSize);
            if (size <= 0)
                return;
            // The bound re-reads the list size on each pass; nothing in the loop changes the list,
            // so it runs cachedSize times.
            for (int i = 0; i < AdCache.timedBiddingCache.get(slotId).size(); i++) {
                if (i < size) {//标记缓存位置
                    AdCache.timedBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_BIDDING_WIN;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCache.timedBiddingCache.get(slotId).get(i).getAdInfo().cpm + " unitId=" + AdCache.timedBiddingCache.get(slotId).get(i).getAdInfo().unitId);
                } else {
                    AdCache.timedBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_NOT_CACHED;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleNewBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Prunes this slot's rewardCache list and returns whether an entry survived. When every entry
     * is removed, the former head is passed to reportNoValidAd, so an all-expired list gives one
     * invalid report per entry plus one no-valid report.
     */
    public static boolean hasValidRewardCache(long slotId) {
        boolean hasValidRewardCache = false;
        if (AdCache.rewardCache.size() > 0 && AdCache.rewardCache.containsKey(slotId) && AdCache.rewardCache.get(slotId) != null && AdCache.rewardCache.get(slotId).size() > 0) {
            boolean hasValidCache = false;
            // The head is taken before pruning because an all-invalid list ends up empty and
            // get(0) would then throw.
            UnionRewardVideoAd headAd = AdCache.rewardCache.get(slotId).get(0);
            for (int i = AdCache.rewardCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCache.rewardCache.get(slotId).get(i).isValid()) {
                    hasValidCache = true;
                } else {
                    AdReporter.reportInvalidAd(AdCache.rewardCache.get(slotId).get(i));
                    AdCache.rewardCache.get(slotId).remove(i);
                }
            }
            if (hasValidCache) {
                hasValidRewardCache = true;
            } else {
                AdReporter.reportNoValidAd(headAd);
            }
        }
        return hasValidRewardCache;
    }

    /**
     * Presence test only: true when the timed bidding list for the slot has any entry, valid or
     * not; nothing is pruned or reported.
     */
    private static boolean hasTimedBiddingCache(long slotId) {
        try {
            if (AdCache.timedBiddingCache.size() > 0 && AdCache.timedBiddingCache.containsKey(slotId) && AdCache.timedBiddingCache.get(slotId) != null && AdCache.timedBiddingCache.get(slotId).size() > 0) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }


    /**
     * The slot's bso list from the ADX manager selects which bidding list counts: with no bso
     * entries the plain biddingCache is tested, otherwise only timedBiddingCache. Entries need not
     * be valid. An exception gives false.
     */
    public static boolean hasAnyBiddingCache(long slotId) {
        try {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
            if (bsoList == null || bsoList.size() == 0) {
                if (AdCache.biddingCache.containsKey(slotId) && AdCache.biddingCache.get(slotId) != null && AdCache.biddingCache.get(slotId).size() > 0) {
                    return true;
                }
            } else {
                if (AdCache.timedBiddingCache.containsKey(slotId) && AdCache.timedBiddingCache.get(slotId) != null && AdCache.timedBiddingCache.get(slotId).size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True if rewardCache holds any entry, valid or not, under the slot id or the other-scene or
     * bidding slot id, or highestRewardCache under the highest slot id.
     */
    private static boolean hasAnyRewardCache(long slotId) {
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSceneSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCache.rewardCache.containsKey(slotId) && AdCache.rewardCache.get(slotId) != null && AdCache.rewardCache.get(slotId).size() > 0) {
                return true;
            }
            if (AdCache.highestRewardCache.containsKey(highestSlotId) && AdCache.highestRewardCache.get(highestSlotId) != null && AdCache.highestRewardCache.get(highestSlotId).size() > 0) {
                return true;
            }
            if (AdCache.rewardCache.containsKey(otherSceneSlotId) && AdCache.rewardCache.get(otherSceneSlotId) != null && AdCache.rewardCache.get(otherSceneSlotId).size() > 0) {
                return true;
            }
            if (AdCache.rewardCache.containsKey(biddingSlotId) && AdCache.rewardCache.get(biddingSlotId) != null && AdCache.rewardCache.get(biddingSlotId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same prune-and-report pass as the interaction check, over interactionBiddingCache, inside a
     * try: an exception gives false, and entries removed before it stay removed.
     */
    public static boolean hasValidInterBiddingCache(long slotId) {
        boolean hasValidInterBiddingCache = false;
        try {
            if (AdCache.interactionBiddingCache.size() > 0 && AdCache.interactionBiddingCache.containsKey(slotId) && AdCache.interactionBiddingCache.get(slotId) != null && AdCache.interactionBiddingCache.get(slotId).size() > 0) {
                boolean hasValidCache = false;
                for (int i = AdCache.interactionBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCache.interactionBiddingCache.get(slotId).get(i).isValid()) {
                        hasValidCache = true;
                    } else {
                        AdReporter.reportInvalidAd(AdCache.interactionBiddingCache.get(slotId).get(i));
                        AdCache.interactionBiddingCache.get(slotId).remove(i);
                    }
                }
                if (hasValidCache && !hasValidInterBiddingCache) {
                    hasValidInterBiddingCache = true;
                }
            }
        } catch (Exception e) {
        }
        return hasValidInterBiddingCache;
    }

    /**
     * Same pass over BannerAdCache.bannerBiddingCache. It has no try, so any exception raised
     * during the pass reaches the caller.
     */
    public static boolean hasValidBannerBiddingCache(long slotId) {
        boolean hasValidBannerBiddingCache = false;
        if (BannerAdCache.bannerBiddingCache.size() > 0 && BannerAdCache.bannerBiddingCache.containsKey(slotId) && BannerAdCache.bannerBiddingCache.get(slotId) != null && BannerAdCache.bannerBiddingCache.get(slotId).size() > 0) {
            boolean hasValidCache = false;
            for (int i = BannerAdCache.bannerBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                if (BannerAdCache.bannerBiddingCache.get(slotId).get(i).isValid()) {
                    hasValidCache = true;//缓存里有可用缓存
                } else {
                    AdReporter.reportInvalidAd(BannerAdCache.bannerBiddingCache.get(slotId).get(i));
                    BannerAdCache.bannerBiddingCache.get(slotId).remove(i);
                }
            }
            if (hasValidCache && !hasValidBannerBiddingCache) {
                hasValidBannerBiddingCache = true;
            }
        }
        return hasValidBannerBiddingCache;
    }

    /**
     * Position marking for the slot's banner bidding list against getBannerBiddingCacheSize(), by
     * the same rule as handleInterBiddingCache: the first N get FLAG_IN_CACHE, the rest
     * FLAG_NOT_CACHED, and nothing changes when N is 0 or less.
     */
    public static void handleBannerBiddingCache(long slotId) {
        try {
            int size = AdTool.getAdTool().getAdxManager().getBannerBiddingCacheSize();
            int cachedSize = BannerAdCache.bannerBiddingCache.get(slotId).size();
            BLogger.d("UAD_BANNER_LOG", "处理banner bidding缓存，服务器配置banner bidding缓存大小=" + size + " 实际Banner bidding缓存大小：" + cachedSize);
            if (size <= 0)
                return;
            for (int i = 0; i < cachedSize; i++) {
                if (i < size) {
                    BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_IN_CACHE;
                    BLogger.d("UAD_BANNER_LOG", "标记banner bidding缓存位置pos:" + i + " cpm:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().flag);
                } else {
                    BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_NOT_CACHED;
                    BLogger.d("UAD_BANNER_LOG", "非标记banner bidding缓存位置pos:" + i + " cpm:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + BannerAdCache.bannerBiddingCache.get(slotId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG", "handleBannerBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Position marking for the slot's feed bidding list against getFeedBiddingCacheSize(). Unlike
     * the other handle methods, its failures are logged through BLogger.d rather than BLogger.e.
     */
    public static void handleFeedBiddingCache(long slotId) {
        try {
            int size = AdTool.getAdTool().getAdxManager().getFeedBiddingCacheSize();
            int cachedSize = AdCache.feedBiddingCache.get(slotId).size();
            BLogger.d("UAD_FEED_LOG", "feedCache1 处理feed bid缓存，服务器下发bid缓存大小：" + size + " 实际bid大小：" + cachedSize);
            if (size <= 0)
                return;
            for (int i = 0; i < cachedSize; i++) {
                if (i < size) {//标记缓存位置
                    AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_IN_CACHE;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记前N缓存位置：" + i + " cpm:" + AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().unitId + " flag:" + AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().flag);
                } else {
                    AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_NOT_CACHED;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记非缓存位置：" + i + " cpm:" + AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().unitId + " flag:" + AdCache.feedBiddingCache.get(slotId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.d("UAD_FEED_LOG", "feedCache1 handleFeedBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Prune pass over feedBiddingCache that sets the result directly inside the loop; it returns
     * true when at least one entry passed isValid(). There is no try, so exceptions reach the
     * caller.
     */
    public static boolean hasValidFeedBiddingCache(long slotId) {
        boolean hasValidFeedBiddingCache = false;
        if (AdCache.feedBiddingCache.size() > 0 && AdCache.feedBiddingCache.containsKey(slotId) && AdCache.feedBiddingCache.get(slotId) != null && AdCache.feedBiddingCache.get(slotId).size() > 0) {
            for (int i = AdCache.feedBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCache.feedBiddingCache.get(slotId).get(i).isValid()) {
                    hasValidFeedBiddingCache = true;
                } else {
                    AdReporter.reportInvalidAd(AdCache.feedBiddingCache.get(slotId).get(i));
                    AdCache.feedBiddingCache.get(slotId).remove(i);
                }
            }
        }
        return hasValidFeedBiddingCache;
    }

    /**
     * Presence test for the plain bidding list, valid or not, used by getHighOffset alongside
     * hasTimedBiddingCache.
     */
    private static boolean hasBiddingCacheEntries(long slotId) {
        try {
            if (AdCache.biddingCache.size() > 0 && AdCache.biddingCache.containsKey(slotId) && AdCache.biddingCache.get(slotId) != null && AdCache.biddingCache.get(slotId).size() > 0) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Position marking for the slot's fullScreenBiddingCache. Its limit comes from
     * getBiddingCacheSize(), the same value handleBiddingCache uses for reward bidding, so
     * changing that setting moves both.
     */
    public static void handleFullBiddingCache(long slotId) {
        try {
            int size = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            int cachedSize = AdCache.fullScreenBiddingCache.get(slotId).size();
            BLogger.d("UAD_FULL_LOG", "处理bidding缓存，服务器配置bidding缓存大小=" + size + " 实际bidding缓存大小=" + cachedSize);
            if (size <= 0)
                return;
            for (int i = 0; i < AdCache.fullScreenBiddingCache.get(slotId).size(); i++) {
                if (i < size) {//标记缓存位置
                    AdCache.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_IN_CACHE;
                    BLogger.d("UAD_FULL_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCache.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().cpm + " unitId=" + AdCache.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().unitId);
                } else {
                    AdCache.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().flag = FLAG_NOT_CACHED;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_FULL_LOG", "handleFullBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Returns -1 when the ADX manager turns the high-cpm reward lookup off. Otherwise it tries the
     * full-screen lists first and falls back to the reward lists only when that gives a negative
     * value. Example: full-screen head cpm 3.0 and reward head cpm 8.0 give 3.0, because the
     * reward side is never asked. The fallback can return -2 from getHighestRewardCpm.
     */
    public static double getHighestCpmReward(long slotId) {
        double maxCpm = -1;
        try {
            boolean isGetHighCpmReward = AdTool.getAdTool().getAdxManager().isGetHighCpmReward();
            if (!isGetHighCpmReward) {//是否获取高价值激励视频
                return -1;
            }
            maxCpm = getHighestFullScreenCpm(slotId);
            if (maxCpm < 0) {
                maxCpm = getHighestRewardCpm(slotId);
            }
        } catch (Exception e) {
        }
        return maxCpm;
    }

    /**
     * Ranks the heads of this slot's full-screen and full-screen bidding lists, each read after
     * its check pruned it, and returns the first one's cpm. Unlike the reward variant there is no
     * -2 case: empty lists, expired lists and exceptions all give -1.
     */
    private static double getHighestFullScreenCpm(long slotId) {
        double maxFull = -1;
        List<UnionFullScreenVideoAd> candidates = new ArrayList<UnionFullScreenVideoAd>();
        try {
            if (hasValidFullScreenCache(slotId)) {
                candidates.add(AdCache.fullScreenCache.get(slotId).get(0));
            }
            if (hasValidFullScreenBiddingCache(slotId)) {
                candidates.add(AdCache.fullScreenBiddingCache.get(slotId).get(0));
            }
            if (candidates.size() > 0) {
                Collections.sort(candidates, new ComparatorSort());
                BLogger.d("UAD_LOG", candidates.get(0).getAdInfo().scene + " 场景cpm最高缓存信息 " + "source=" + candidates.get(0).getAdInfo().source + " cpm=" + candidates.get(0).getAdInfo().cpm + " unitId=" + candidates.get(0).getAdInfo().unitId);
                maxFull = Double.parseDouble(candidates.get(0).getAdInfo().cpm);
            }
        } catch (Exception e) {
        }
        return maxFull;
    }

    /**
     * Gated by isGetHighCpmInsert(); when that is off it returns -1. It prunes the slot's
     * interaction and interaction bidding lists inline, noting whether anything was removed, then
     * ranks the surviving heads. Returns the top cpm, -2 when something was removed and nothing
     * valid remained, and -1 when the lists were empty or missing from the start or a step threw.
     */
    public static double getHighestInteractionCpm(long slotId) {
        double maxCpm = -1;
        try {
            if (!AdTool.getAdTool().getAdxManager().isGetHighCpmInsert()) {
                return -1;
            }
            List<UnionInteractionAd> candidates = new ArrayList<UnionInteractionAd>();
            boolean hasValidInteraction = false;
            // Shared by both pruning passes; it is what separates -2 (entries expired) from -1
            // (nothing cached).
            boolean removedInvalid = false;
            if (AdCache.interactionCache.size() > 0 && AdCache.interactionCache.containsKey(slotId) && AdCache.interactionCache.get(slotId) != null && AdCache.interactionCache.get(slotId).size() > 0) {
                for (int i = AdCache.interactionCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCache.interactionCache.get(slotId).get(i).isValid()) {
                        hasValidInteraction = true;
                    } else {
                        AdReporter.reportInvalidAd(AdCache.interactionCache.get(slotId).get(i));
                        AdCache.interactionCache.get(slotId).remove(i);
                        removedInvalid = true;
                    }
                }
            }
            // The valid flag can only be set during a pass that leaves every remaining entry
            // valid, so index 0 exists and is valid here.
            if (hasValidInteraction) {
                candidates.add(AdCache.interactionCache.get(slotId).get(0));
            }
            boolean hasValidInterBidding = false;
            if (AdCache.interactionBiddingCache.size() > 0 && AdCache.interactionBiddingCache.containsKey(slotId) && AdCache.interactionBiddingCache.get(slotId) != null && AdCache.interactionBiddingCache.get(slotId).size() > 0) {
                for (int i = AdCache.interactionBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCache.interactionBiddingCache.get(slotId).get(i).isValid()) {
                        hasValidInterBidding = true;
                    } else {
                        AdReporter.reportInvalidAd(AdCache.interactionBiddingCache.get(slotId).get(i));
                        AdCache.interactionBiddingCache.get(slotId).remove(i);
                        removedInvalid = true;
                    }
                }
            }
            if (hasValidInterBidding) {
                candidates.add(AdCache.interactionBiddingCache.get(slotId).get(0));
            }
            if (candidates.size() > 0) {
                Collections.sort(candidates, new ComparatorSort());
                BLogger.d("UAD_LOG", candidates.get(0).getAdInfo().scene + " 场景cpm最高缓存信息 " + "source=" + candidates.get(0).getAdInfo().source + " cpm=" + candidates.get(0).getAdInfo().cpm + " unitId=" + candidates.get(0).getAdInfo().unitId);
                maxCpm = Double.parseDouble(candidates.get(0).getAdInfo().cpm);
            } else if (removedInvalid) {//无可用缓存但移除过过期缓存
                return -2;
            }
        } catch (Exception e) {
        }
        return maxCpm;
    }

    /**
     * Returns the AdInfo of whichever candidate ComparatorSort places first, or null when there is
     * none or a step throws. The candidate set matches getHighestRewardCpm, but this slot's own
     * rewardCache head is added without any validity test, and the timed and plain bidding heads
     * are added only when the head itself passes isValid(); none of those three lists is pruned
     * here. The highest, bidding and other-scene lists are pruned through their checks.
     */
    public static AdInfo getHighestRewardAdInfo(long slotId) {
        List<UnionRewardVideoAd> candidates = new ArrayList<UnionRewardVideoAd>();
        try {
            // With no rewardCache entry for the slot, get gives null and this source is skipped.
            if (AdCache.rewardCache.get(slotId) != null && AdCache.rewardCache.get(slotId).size() > 0) {
                candidates.add(AdCache.rewardCache.get(slotId).get(0));
            }
            if (hasValidHighestSlotCache()) {
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                candidates.add(AdCache.highestRewardCache.get(highestSlotId).get(0));
            }
            if (hasValidBiddingRewardCache()) {
                candidates.add(AdCache.rewardCache.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0));
            }
            if (hasValidOtherSceneRewardCache()) {
                long otherSceneSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                candidates.add(AdCache.rewardCache.get(otherSceneSlotId).get(0));
            }
            if (AdCache.timedBiddingCache.size() > 0 && AdCache.timedBiddingCache.get(slotId) != null && AdCache.timedBiddingCache.get(slotId).size() > 0 && AdCache.timedBiddingCache.get(slotId).get(0).isValid()) {
                candidates.add(AdCache.timedBiddingCache.get(slotId).get(0));
            }
            if (AdCache.biddingCache.size() > 0 && AdCache.biddingCache.get(slotId) != null && AdCache.biddingCache.get(slotId).size() > 0 && AdCache.biddingCache.get(slotId).get(0).isValid()) {
                candidates.add(AdCache.biddingCache.get(slotId).get(0));
            }
            if (candidates.size() > 0) {
                Collections.sort(candidates, new ComparatorSort());
                BLogger.d("UAD_LOG", candidates.get(0).getAdInfo().scene + " 场景cpm最高缓存信息 " + "source=" + candidates.get(0).getAdInfo().source + " cpm=" + candidates.get(0).getAdInfo().cpm + " unitId=" + candidates.get(0).getAdInfo().unitId);
                return candidates.get(0).getAdInfo();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Prune pass over the slot's spareCache; true when at least one entry passed isValid().
     */
    public static boolean hasValidSpareCache(long slotId) {
        boolean hasAvailableCache = false;
        if (AdCache.spareCache.size() > 0 && AdCache.spareCache.containsKey(slotId) && AdCache.spareCache.get(slotId) != null && AdCache.spareCache.get(slotId).size() > 0) {
            boolean hasValidCache = false;
            for (int i = AdCache.spareCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCache.spareCache.get(slotId).get(i).isValid()) {
                    hasValidCache = true;
                } else {
                    AdReporter.reportInvalidAd(AdCache.spareCache.get(slotId).get(i));
                    AdCache.spareCache.get(slotId).remove(i);
                }
            }
            if (hasValidCache) {
                hasAvailableCache = true;
            }
        }
        return hasAvailableCache;
    }

    /**
     * Prune pass over auxiliaryCache, setting the result inside the loop like the feed check.
     */
    public static boolean hasValidAuxiliaryCache(long slotId) {
        boolean hasAvailableCache = false;
        if (AdCache.auxiliaryCache.size() > 0 && AdCache.auxiliaryCache.containsKey(slotId) && AdCache.auxiliaryCache.get(slotId) != null && AdCache.auxiliaryCache.get(slotId).size() > 0) {
            for (int i = AdCache.auxiliaryCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCache.auxiliaryCache.get(slotId).get(i).isValid()) {
                    hasAvailableCache = true;
                } else {
                    AdReporter.reportInvalidAd(AdCache.auxiliaryCache.get(slotId).get(i));
                    AdCache.auxiliaryCache.get(slotId).remove(i);
                }
            }
        }
        return hasAvailableCache;
    }

    /**
     * Prune pass over fullScreenBiddingCache inside a try, so an exception yields false after any
     * removals already made.
     */
    public static boolean hasValidFullScreenBiddingCache(long slotId) {
        boolean hasValidFullScreenBiddingCache = false;
        try {
            if (AdCache.fullScreenBiddingCache.size() > 0 && AdCache.fullScreenBiddingCache.containsKey(slotId) && AdCache.fullScreenBiddingCache.get(slotId) != null && AdCache.fullScreenBiddingCache.get(slotId).size() > 0) {
                boolean hasValidCache = false;
                for (int i = AdCache.fullScreenBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCache.fullScreenBiddingCache.get(slotId).get(i).isValid()) {
                        hasValidCache = true;//缓存里有可用缓存
                    } else {
                        AdReporter.reportInvalidAd(AdCache.fullScreenBiddingCache.get(slotId).get(i));
                        AdCache.fullScreenBiddingCache.get(slotId).remove(i);
                    }
                }
                if (hasValidCache && !hasValidFullScreenBiddingCache) {
                    hasValidFullScreenBiddingCache = true;
                }
            }
        } catch (Exception e) {}
        return hasValidFullScreenBiddingCache;
    }

    /**
     * Prune pass over fullScreenCache; getHighestFullScreenCpm relies on it to leave a valid head
     * at index 0.
     */
    public static boolean hasValidFullScreenCache(long slotId) {
        boolean hasValidFullScreenCache = false;
        try {
            if (AdCache.fullScreenCache.size() > 0 && AdCache.fullScreenCache.containsKey(slotId) && AdCache.fullScreenCache.get(slotId) != null && AdCache.fullScreenCache.get(slotId).size() > 0) {
                boolean hasValidCache = false;
                for (int i = AdCache.fullScreenCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCache.fullScreenCache.get(slotId).get(i).isValid()) {
                        hasValidCache = true;
                    } else {
                        AdReporter.reportInvalidAd(AdCache.fullScreenCache.get(slotId).get(i));
                        AdCache.fullScreenCache.get(slotId).remove(i);
                    }
                }
                if (hasValidCache && !hasValidFullScreenCache) {
                    hasValidFullScreenCache = true;
                }
            }
        } catch (Exception e) {
        }
        return hasValidFullScreenCache;
    }

    /**
     * Prune pass over backupCache, with exceptions swallowed and false returned.
     */
    public static boolean hasValidBackupCache(long slotId) {
        boolean hasValidBackupCache = false;
        try {
            if (AdCache.backupCache.size() > 0 && AdCache.backupCache.containsKey(slotId) && AdCache.backupCache.get(slotId) != null && AdCache.backupCache.get(slotId).size() > 0) {
                boolean hasValidCache = false;
                for (int i = AdCache.backupCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCache.backupCache.get(slotId).get(i).isValid()) {
                        hasValidCache = true;
                    } else {
                        AdReporter.reportInvalidAd(AdCache.backupCache.get(slotId).get(i));
                        AdCache.backupCache.get(slotId).remove(i);
                    }
                }
                if (hasValidCache && !hasValidBackupCache) {
                    hasValidBackupCache = true;
                }
            }
        } catch (Exception ex) {
        }
        return hasValidBackupCache;
    }

    /**
     * Returns the index of the first entry in localFullSoList whose cpm is at or below a reference
     * cpm, or the list size when none is. The reference is the head of highestRewardCache under
     * the given slot id, raised to the bidding head's cpm when isBiddingJD() is on and that cpm is
     * higher; when that list is empty, the head of highPriceCache under the slot is used instead.
     * Example: cpms [10, 8, 5, 3] with reference 6 give 2; reference 12 gives 0; reference 2 gives
     * 4.
     */
    public static int getHighOffset(long slotId, List<AdSetting.Data.As.Wf.So> localFullSoList) {
        // Starting at the size means that when no entry qualifies, or neither reference list has
        // entries, the full length is returned.
        int highOffset = localFullSoList.size();
        try {
            if (AdCache.highestRewardCache.size() > 0 && AdCache.highestRewardCache.containsKey(slotId) && AdCache.highestRewardCache.get(slotId) != null && AdCache.highestRewardCache.get(slotId).size() > 0) {
                UnionRewardVideoAd highestHead = AdCache.highestRewardCache.get(slotId).get(0);
                // A null or non-numeric head cpm throws to the outer catch, which leaves the
                // offset at the list size.
                double referenceCpm = Double.parseDouble(highestHead.getCpm());
                // A failure while reading the bidding cpm is caught here, so the highest-list cpm
                // stays as the reference and the scan below still runs.
                try {
                    boolean biddingJD = AdTool.getAdTool().getAdxManager().isBiddingJD();
                    // Stays 0 when no bidding head is read, so it replaces the reference only when
                    // the reference is below 0.
                    double biddingCpm = 0;
                    if (biddingJD && hasAnyBiddingCache(slotId)) {
                        UnionRewardVideoAd biddingHead;
                        // hasAnyBiddingCache chose its list by the bso config, but here the plain
                        // list is read first whenever it has entries, with the timed list as the
                        // fallback.
                        if (hasBiddingCacheEntries(slotId)) {
                            biddingHead = AdCache.biddingCache.get(slotId).get(0);
                            biddingCpm = Double.parseDouble(biddingHead.getCpm());
                        } else if (hasTimedBiddingCache(slotId)) {
                            biddingHead = AdCache.timedBiddingCache.get(slotId).get(0);
                            biddingCpm = Double.parseDouble(biddingHead.getCpm());
                        }
                    }
                    if (biddingCpm > referenceCpm) {
                        referenceCpm = biddingCpm;
                    }
                } catch (Exception e) {
                }
                for (int i = 0; i < localFullSoList.size(); i++) {
                    if (Double.parseDouble(localFullSoList.get(i).getCpm()) <= referenceCpm) {
                        // Logs the offset before it is updated, so this line shows the previous
                        // value.
                        BLogger.d("UAD_LOG", "highOffset=" + highOffset);
                        highOffset = i;
                        break;
                    }
                }
            } else if (AdCache.highPriceCache.size() > 0 && AdCache.highPriceCache.containsKey(slotId) && AdCache.highPriceCache.get(slotId) != null && AdCache.highPriceCache.get(slotId).size() > 0) {
                // The offset changes only at the break, so a cpm that fails to parse leaves it at
                // the list size.
                for (int i = 0; i < localFullSoList.size(); i++) {
                    // The high-price head is parsed again on every pass, and its validity is not
                    // checked.
                    if (Double.parseDouble(localFullSoList.get(i).getCpm()) <= Double.parseDouble(AdCache.highPriceCache.get(slotId).get(0).getCpm())) {
                        highOffset = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "getHighOffset error:" + e.getMessage());
        }
        BLogger.d("UAD_LOG", "highOffset -->" + highOffset);
        return highOffset;
    }

    /**
     * Reports whether every entry in the bidding list selected by the bso config, as in
     * hasAnyBiddingCache, fails isValid(). Nothing is removed. An empty or missing list returns
     * false, not true, so this answers whether entries are present but all expired.
     */
    private static boolean allCachedAdsInvalid(long slotId) {
        try {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
            if (bsoList == null || bsoList.size() == 0) {
                if (AdCache.biddingCache.containsKey(slotId) && AdCache.biddingCache.get(slotId) != null && AdCache.biddingCache.get(slotId).size() > 0) {
                    boolean allInvalid = true;
                    for (int i = AdCache.biddingCache.get(slotId).size() - 1; i >= 0; i--) {
                        if (AdCache.biddingCache.get(slotId).get(i).isValid()) {
                            allInvalid = false;
                        }
                    }
                    return allInvalid;
                }
            } else {
                if (AdCache.timedBiddingCache.containsKey(slotId) && AdCache.timedBiddingCache.get(slotId) != null && AdCache.timedBiddingCache.get(slotId).size() > 0) {
                    boolean allInvalid = true;
                    for (int i = AdCache.timedBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                        if (AdCache.timedBiddingCache.get(slotId).get(i).isValid()) {
                            allInvalid = false;
                        }
                    }
                    return allInvalid;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks the reward lists in the order slot, highest, other-scene, bidding slot, and returns
     * the verdict for the first one that holds entries, ignoring the others. Example: this slot's
     * list holds one expired ad while the highest list holds a valid one, so the result is true.
     * If no list holds entries the result is false. Nothing is removed.
     */
    private static boolean allRewardAdsInvalid(long slotId) {
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSceneSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCache.rewardCache.containsKey(slotId) && AdCache.rewardCache.get(slotId) != null && AdCache.rewardCache.get(slotId).size() > 0) {
                boolean allInvalid = true;
                for (int i = AdCache.rewardCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCache.rewardCache.get(slotId).get(i).isValid()) {
                        allInvalid = false;
                    }
                }
                return allInvalid;
            }
            if (AdCache.highestRewardCache.containsKey(highestSlotId) && AdCache.highestRewardCache.get(highestSlotId) != null && AdCache.highestRewardCache.get(highestSlotId).size() > 0) {
                boolean allInvalid = true;
                for (int i = AdCache.highestRewardCache.get(highestSlotId).size() - 1; i >= 0; i--) {
                    if (AdCache.highestRewardCache.get(highestSlotId).get(i).isValid()) {
                        allInvalid = false;
                    }
                }
                return allInvalid;
            }
            if (AdCache.rewardCache.containsKey(otherSceneSlotId) && AdCache.rewardCache.get(otherSceneSlotId) != null && AdCache.rewardCache.get(otherSceneSlotId).size() > 0) {
                boolean allInvalid = true;
                for (int i = AdCache.rewardCache.get(otherSceneSlotId).size() - 1; i >= 0; i--) {
                    if (AdCache.rewardCache.get(otherSceneSlotId).get(i).isValid()) {
                        allInvalid = false;
                    }
                }
                return allInvalid;
            }
            if (AdCache.rewardCache.containsKey(biddingSlotId) && AdCache.rewardCache.get(biddingSlotId) != null && AdCache.rewardCache.get(biddingSlotId).size() > 0) {
                boolean allInvalid = true;
                for (int i = AdCache.rewardCache.get(biddingSlotId).size() - 1; i >= 0; i--) {
                    if (AdCache.rewardCache.get(biddingSlotId).get(i).isValid()) {
                        allInvalid = false;
                    }
                }
                return allInvalid;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Prunes both the plain and the timed bidding lists for the slot and returns true when either
     * kept a valid entry. The second block runs whatever the first found, so one call cleans both
     * lists.
     */
    public static boolean hasValidBiddingCache(long slotId) {
        boolean hasValidBiddingCache = false;
        if (AdCache.biddingCache.size() > 0 && AdCache.biddingCache.containsKey(slotId) && AdCache.biddingCache.get(slotId) != null && AdCache.biddingCache.get(slotId).size() > 0) {
            boolean hasValidCache = false;
            for (int i = AdCache.biddingCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCache.biddingCache.get(slotId).get(i).isValid()) {
                    hasValidCache = true;//缓存里有可用缓存
                } else {
                    AdReporter.reportInvalidAd(AdCache.biddingCache.get(slotId).get(i));
                    AdCache.biddingCache.get(slotId).remove(i);
                }
            }
            if (hasValidCache && !hasValidBiddingCache) {
                hasValidBiddingCache = true;
            }
        }
        if (AdCache.timedBiddingCache.size() > 0 && AdCache.timedBiddingCache.containsKey(slotId) && AdCache.timedBiddingCache.get(slotId) != null && AdCache.timedBiddingCache.get(slotId).size() > 0) {
            boolean hasValidCache = false;
            for (int i = AdCache.timedBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCache.timedBiddingCache.get(slotId).get(i).isValid()) {
                    hasValidCache = true;
                } else {
                    AdReporter.reportInvalidAd(AdCache.timedBiddingCache.get(slotId).get(i));
                    AdCache.timedBiddingCache.get(slotId).remove(i);
                }
            }
            if (hasValidCache) {
                hasValidBiddingCache = true;
            }
        }
        return hasValidBiddingCache;
    }

    /**
     * Prune pass over BannerAdCache.bannerCache for the slot; true when at least one entry passed
     * isValid().
     */
    public static boolean hasValidBannerCache(long slotId) {
        boolean hasAvailableCache = false;
        if (BannerAdCache.bannerCache.size() > 0 && BannerAdCache.bannerCache.containsKey(slotId) && BannerAdCache.bannerCache.get(slotId) != null && BannerAdCache.bannerCache.get(slotId).size() > 0) {
            boolean hasValidCache = false;
            for (int i = BannerAdCache.bannerCache.get(slotId).size() - 1; i >= 0; i--) {
                if (BannerAdCache.bannerCache.get(slotId).get(i).isValid()) {
                    hasValidCache = true;
                } else {
                    AdReporter.reportInvalidAd(BannerAdCache.bannerCache.get(slotId).get(i));
                    BannerAdCache.bannerCache.get(slotId).remove(i);
                }
            }
            if (hasValidCache) {
                hasAvailableCache = true;
            }
        }
        return hasAvailableCache;
    }

    /**
     * Prune pass over slotCache keyed by the slot's id; a null slot throws inside the try and
     * gives false.
     */
    public static boolean hasValidSlotCache(UnionAdSlot slot) {
        boolean hasAvailableCache = false;
        try {
            if (AdCache.slotCache.size() > 0 && AdCache.slotCache.containsKey(slot.getSlotId()) && AdCache.slotCache.get(slot.getSlotId()) != null && AdCache.slotCache.get(slot.getSlotId()).size() > 0) {
                boolean hasValidCache = false;
                for (int i = AdCache.slotCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (AdCache.slotCache.get(slot.getSlotId()).get(i).isValid()) {
                        hasValidCache = true;
                    } else {
                        AdReporter.reportInvalidAd(AdCache.slotCache.get(slot.getSlotId()).get(i));
                        AdCache.slotCache.get(slot.getSlotId()).remove(i);
                    }
                }
                if (hasValidCache) {
                    hasAvailableCache = true;
                }
            }
        } catch (Exception e) {
        }
        return hasAvailableCache;
    }


    /**
     * Scans every slot's rewardCache list and returns true when any entry has this unitId and the
     * manager's wfIsBf() accepts that entry's scene. Validity is not checked, and the scan does
     * not stop at a match. A null unitId throws at the first entry compared; the exception is
     * logged through android.util.Log and the result is false.
     */
    public static boolean hasCachedUnit(String unitId) {
        boolean exist = false;
        try {
            if (AdCache.rewardCache.size() > 0) {
                for (Map.Entry<Long, List<UnionRewardVideoAd>> listEntry : AdCache.rewardCache.entrySet()) {
                    if (listEntry.getValue() != null && listEntry.getValue().size() > 0) {
                        for (int i = 0; i < listEntry.getValue().size(); i++) {
                            if (unitId.equals(listEntry.getValue().get(i).getAdInfo().unitId) && AdTool.getAdTool().getAdxManager().wfIsBf(listEntry.getValue().get(i).getAdInfo().scene)) {
                                exist = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasBuff error:" + e.getMessage());
        }
        if (exist) {
            BLogger.d("UAD_LOG", unitId + "广告位已经存在缓存");
        }
        return exist;
    }


    /**
     * Decides whether a high-price request may go ahead. A negative highest slot id gives false at
     * once. A cpm at or above getHmpc() stores "isHUser" true in shared preferences, and nothing
     * here stores false, so once set the device stays marked across calls. The stored value is
     * copied into AdCache.highPriceUser, and the method returns true only when it is set and
     * neither highestRewardCache nor highPriceCache holds more than one entry under the highest
     * slot id.
     */
    public static boolean updateHighPriceUserFlag(String cpm) {
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return false;
        }
        long hmpc = AdTool.getAdTool().getAdxManager().getHmpc();
        //判断是否高CPM设备，保存到本地
        if (Double.parseDouble(cpm) >= hmpc) {
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser", true);
        }
        // Read back from preferences rather than taken from the comparison, so a flag stored by an
        // earlier call still counts.
        AdCache.highPriceUser = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser", false);
        BLogger.d("UAD_FIVE", "该设备是否是高价值设置 isHUser -->" + AdCache.highPriceUser);
        if (!AdCache.highPriceUser) {
            return false;
        }
        // The limit is more than one entry: a single cached ad in either list still lets the
        // method return true.
        if (AdCache.highestRewardCache.containsKey(highestSlotId) && AdCache.highestRewardCache.get(highestSlotId) != null && AdCache.highestRewardCache.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        }
        if (AdCache.highPriceCache.containsKey(highestSlotId) && AdCache.highPriceCache.get(highestSlotId) != null && AdCache.highPriceCache.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        }
        return true;
    }

    /**
     * Prunes highestRewardCache under the manager's highest slot id and, when nothing survives,
     * reports the former head through reportNoValidAd, as hasValidRewardCache does. A negative id
     * returns false without touching the map.
     */
    public static boolean hasValidHighestSlotCache() {
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return false;
        }
        boolean hasValidHighestSlotCache = false;
        if (AdCache.highestRewardCache.size() > 0 && AdCache.highestRewardCache.containsKey(highestSlotId) && AdCache.highestRewardCache.get(highestSlotId) != null && AdCache.highestRewardCache.get(highestSlotId).size() > 0) {
            boolean hasValidCache = false;
            UnionRewardVideoAd headAd = AdCache.highestRewardCache.get(highestSlotId).get(0);
            for (int i = AdCache.highestRewardCache.get(highestSlotId).size() - 1; i >= 0; i--) {
                if (AdCache.highestRewardCache.get(highestSlotId).get(i).isValid()) {
                    hasValidCache = true;
                } else {
                    AdReporter.reportInvalidAd(AdCache.highestRewardCache.get(highestSlotId).get(i));
                    AdCache.highestRewardCache.get(highestSlotId).remove(i);
                }
            }
            if (hasValidCache) {
                hasValidHighestSlotCache = true;
            } else {
                AdReporter.reportNoValidAd(headAd);
            }
        }
        if (hasValidHighestSlotCache) {
            BLogger.d("UAD_LOG", "高价瀑布流存在缓存激励视频");
        }
        return hasValidHighestSlotCache;
    }

    /**
     * Prunes fullScreenCache under the bidding slot id, not a slot given by the caller. The debug
     * line sits inside the loop, so it logs once per valid entry.
     */
    public static boolean hasValidBiddingFullScreenWaterfall() {
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (biddingSlotId < 0) {
            return false;
        }
        boolean hasBiddingFullScreenWaterfall = false;
        try {
            if (AdCache.fullScreenCache.size() > 0 && AdCache.fullScreenCache.containsKey(biddingSlotId) && AdCache.fullScreenCache.get(biddingSlotId) != null && AdCache.fullScreenCache.get(biddingSlotId).size() > 0) {
                boolean hasValidCache = false;
                for (int i = AdCache.fullScreenCache.get(biddingSlotId).size() - 1; i >= 0; i--) {
                    if (AdCache.fullScreenCache.get(biddingSlotId).get(i).isValid()) {
                        hasValidCache = true;
                        BLogger.d("UAD_LOG", "竞价瀑布流存在缓存全屏视频");
                    } else {
                        AdReporter.reportInvalidAd(AdCache.fullScreenCache.get(biddingSlotId).get(i));
                        AdCache.fullScreenCache.get(biddingSlotId).remove(i);
                    }
                }
                if (hasValidCache) {
                    hasBiddingFullScreenWaterfall = true;
                }
            }
        } catch (Exception e) {
        }
        return hasBiddingFullScreenWaterfall;
    }

    /**
     * Prune-and-report pass over rewardCache under the bidding slot id; a negative id returns
     * false before any pruning.
     */
    public static boolean hasValidBiddingRewardCache() {
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (biddingSlotId < 0) {
            return false;
        }
        boolean hasValidBiddingRewardCache = false;
        if (AdCache.rewardCache.size() > 0 && AdCache.rewardCache.containsKey(biddingSlotId) && AdCache.rewardCache.get(biddingSlotId) != null && AdCache.rewardCache.get(biddingSlotId).size() > 0) {
            boolean hasValidCache = false;
            UnionRewardVideoAd headAd = AdCache.rewardCache.get(biddingSlotId).get(0);
            for (int i = AdCache.rewardCache.get(biddingSlotId).size() - 1; i >= 0; i--) {
                if (AdCache.rewardCache.get(biddingSlotId).get(i).isValid()) {
                    hasValidCache = true;
                } else {
                    AdReporter.reportInvalidAd(AdCache.rewardCache.get(biddingSlotId).get(i));
                    AdCache.rewardCache.get(biddingSlotId).remove(i);
                }
            }
            if (hasValidCache) {
                hasValidBiddingRewardCache = true;
            } else {
                AdReporter.reportNoValidAd(headAd);
            }
        }
        if (hasValidBiddingRewardCache) {
            BLogger.d("UAD_LOG", "竞价瀑布流存在缓存激励视频");
        }
        return hasValidBiddingRewardCache;
    }

    /**
     * Same prune-and-report pass over rewardCache under the other-scene slot id, gated the same
     * way on a negative id.
     */
    public static boolean hasValidOtherSceneRewardCache() {
        long otherSceneSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (otherSceneSlotId < 0) {
            return false;
        }
        boolean hasOtherSceneReward = false;
        if (AdCache.rewardCache.size() > 0 && AdCache.rewardCache.containsKey(otherSceneSlotId) && AdCache.rewardCache.get(otherSceneSlotId) != null && AdCache.rewardCache.get(otherSceneSlotId).size() > 0) {
            boolean hasValidCache = false;
            UnionRewardVideoAd headAd = AdCache.rewardCache.get(otherSceneSlotId).get(0);
            for (int i = AdCache.rewardCache.get(otherSceneSlotId).size() - 1; i >= 0; i--) {
                if (AdCache.rewardCache.get(otherSceneSlotId).get(i).isValid()) {
                    hasValidCache = true;
                } else {
                    AdReporter.reportInvalidAd(AdCache.rewardCache.get(otherSceneSlotId).get(i));
                    AdCache.rewardCache.get(otherSceneSlotId).remove(i);
                }
            }
            if (hasValidCache) {
                hasOtherSceneReward = true;
            } else {
                AdReporter.reportNoValidAd(headAd);
            }
        }
        if (hasOtherSceneReward) {
            BLogger.d("UAD_LOG", "06场景瀑布流存在缓存激励视频");
        }
        return hasOtherSceneReward;
    }

    /**
     * vivoWaterfallCache is a single list, not a map by slot, so the slot id read first only gates
     * the check: a negative id returns false and the list is left as it is. Otherwise the list is
     * pruned and, when emptied, its former head goes to reportNoValidAd.
     */
    public static boolean hasValidVivoWaterfallCache() {
        long vivoSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (vivoSlotId < 0) {
            return false;
        }
        boolean hasValidVivoWaterfallCache = false;
        if (AdCache.vivoWaterfallCache.size() > 0) {
            boolean hasValidCache = false;
            UnionRewardVideoAd headAd = AdCache.vivoWaterfallCache.get(0);
            for (int i = AdCache.vivoWaterfallCache.size() - 1; i >= 0; i--) {
                if (AdCache.vivoWaterfallCache.get(i).isValid()) {
                    hasValidCache = true;
                } else {
                    AdReporter.reportInvalidAd(AdCache.vivoWaterfallCache.get(i));
                    AdCache.vivoWaterfallCache.remove(i);
                }
            }
            if (hasValidCache) {
                hasValidVivoWaterfallCache = true;
            } else {
                AdReporter.reportNoValidAd(headAd);
            }
        }
        if (hasValidVivoWaterfallCache) {
            BLogger.d("UAD_LOG", "vivo多阶目标价瀑布流缓存");
        }
        return hasValidVivoWaterfallCache;
    }

    /**
     * Prunes rewardCache under the bidding and other-scene slot ids, highestRewardCache under
     * the highest slot id, and both bidding
     * lists under the slot's own id. The slot's own rewardCache list is left alone, and valid
     * entries fall through the empty branch and stay.
     */
    public static void removeInvalidCaches(UnionAdSlot slot) {
        try {
            // Each shared id is read just before its list is pruned; if a manager call throws, the
            // catch at the end skips every later pass.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCache.rewardCache.size() > 0 && AdCache.rewardCache.containsKey(biddingSlotId) && AdCache.rewardCache.get(biddingSlotId) != null && AdCache.rewardCache.get(biddingSlotId).size() > 0) {//移除过期的竞价瀑布流中缓存
                for (int i = AdCache.rewardCache.get(biddingSlotId).size() - 1; i >= 0; i--) {
                    if (AdCache.rewardCache.get(biddingSlotId).get(i).isValid()) {
                    } else {
                        AdReporter.reportInvalidAd(AdCache.rewardCache.get(biddingSlotId).get(i));
                        AdCache.rewardCache.get(biddingSlotId).remove(i);
                    }
                }
            }
            long otherSceneSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (AdCache.rewardCache.size() > 0 && AdCache.rewardCache.containsKey(otherSceneSlotId) && AdCache.rewardCache.get(otherSceneSlotId) != null && AdCache.rewardCache.get(otherSceneSlotId).size() > 0) {//移除过期的06其他场景瀑布流中缓存
                for (int i = AdCache.rewardCache.get(otherSceneSlotId).size() - 1; i >= 0; i--) {
                    if (AdCache.rewardCache.get(otherSceneSlotId).get(i).isValid()) {
                    } else {
                        AdReporter.reportInvalidAd(AdCache.rewardCache.get(otherSceneSlotId).get(i));
                        AdCache.rewardCache.get(otherSceneSlotId).remove(i);
                    }
                }
            }
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (AdCache.highestRewardCache.size() > 0 && AdCache.highestRewardCache.containsKey(highestSlotId) && AdCache.highestRewardCache.get(highestSlotId) != null && AdCache.highestRewardCache.get(highestSlotId).size() > 0) {//移除过期的高价瀑布流中缓存
                for (int i = AdCache.highestRewardCache.get(highestSlotId).size() - 1; i >= 0; i--) {
                    if (AdCache.highestRewardCache.get(highestSlotId).get(i).isValid()) {
                    } else {
                        AdReporter.reportInvalidAd(AdCache.highestRewardCache.get(highestSlotId).get(i));
                        AdCache.highestRewardCache.get(highestSlotId).remove(i);
                    }
                }
            }
            // The last two passes use the slot's own id; a null slot throws here after the three
            // shared lists have already been pruned, and the catch logs it.
            if (AdCache.biddingCache.size() > 0 && AdCache.biddingCache.containsKey(slot.getSlotId()) && AdCache.biddingCache.get(slot.getSlotId()) != null && AdCache.biddingCache.get(slot.getSlotId()).size() > 0) {
                for (int i = AdCache.biddingCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (AdCache.biddingCache.get(slot.getSlotId()).get(i).isValid()) {
                    } else {
                        AdReporter.reportInvalidAd(AdCache.biddingCache.get(slot.getSlotId()).get(i));
                        AdCache.biddingCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
            if (AdCache.timedBiddingCache.size() > 0 && AdCache.timedBiddingCache.containsKey(slot.getSlotId()) && AdCache.timedBiddingCache.get(slot.getSlotId()) != null && AdCache.timedBiddingCache.get(slot.getSlotId()).size() > 0) {
                for (int i = AdCache.timedBiddingCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (AdCache.timedBiddingCache.get(slot.getSlotId()).get(i).isValid()) {
                    } else {
                        AdReporter.reportInvalidAd(AdCache.timedBiddingCache.get(slot.getSlotId()).get(i));
                        AdCache.timedBiddingCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "checkIsReady error:" + e.getMessage());
        }
    }
}
