/*
 * Sends bidding win and loss reports for ads held in shared static caches, which are
 * BannerAdCache.bannerAds and the AdCache maps for feed, full-screen video, interaction and reward
 * video. Each loss method looks up the losing entry by slot id and list index. It skips the entry
 * when its AdInfo flag equals AdCacheSelector.FLAG_IN_CACHE, and otherwise passes it to a
 * per-source helper chosen by the AdInfo source string. The banner, feed and interaction win
 * methods treat index 0 of the slot's list as the winner, set its flag to FLAG_NOT_CACHED, and
 * pass it with the runner-up to the matching helper. Every field is read through a fresh map and
 * list lookup, so the list should not change while a call runs. Each method catches any exception
 * itself, so none reaches the caller.
 */
package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.NoahAdNotifier;
import com.lannevel.union.sdk.gdt.OpAdNotifier;
import com.lannevel.union.sdk.gdt.PddAdNotifier;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;

/**
 * description: 竞胜/ 竞败 通知
 *
 */
public final class BiddingNotifier {

    /**
     * Reports a bidding loss for the banner cached under slotId at index lossIndex, unless
     * that entry is marked as kept in cache. Every lookup rereads BannerAdCache.bannerAds, so the
     * entry must exist before the call. A missing slotId or index throws inside the try and ends
     * in a log line; no report is sent and nothing reaches the caller.
     */
    public static void sendBannerLossNotification(long slotId, int lossIndex, UnionBannerAd winAd) {
        try {
            // The flag test decides between the two branches. Only an entry whose flag differs
            // from FLAG_IN_CACHE can reach a helper; a marked entry only gets the log line in the
            // else branch.
            if (AdCacheSelector.FLAG_IN_CACHE != BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().flag) {
                BLogger.d("UAD_BANNER_LOG", "该banner bidding非标记缓存，做竞败上报，cpm=" + BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().cpm + " unitId=" + BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().unitId 
                        + " source:"+ BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().source+" Wf_switch:"+ BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().wfSwitch+" flag:"+ BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().flag);
                // The literal is on the left of each equals call, so a null source matches no
                // branch and the method ends after the log line without calling a helper.
                if( "gdt".equals(BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().source) )  {
                    // The losing entry is passed together with the winning ad, and slotId goes on
                    // unchanged, so each helper gets both sides of the auction.
                    GdtAdLoader.reportLossBidding(slotId, winAd, BannerAdCache.bannerAds.get(slotId).get(lossIndex));
                } else if( "tt".equals(BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().source) )  {
                    TTAdLoader.sendLossNotification(slotId, winAd, BannerAdCache.bannerAds.get(slotId).get(lossIndex));
                } else if ("ks".equals(BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().source)) {
                    KsAdHelper.sendLossNotification(slotId, winAd,  BannerAdCache.bannerAds.get(slotId).get(lossIndex));
                } else if("ssp".equals(BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().source)){
                    SspAdManager.sendLossNotification(slotId, winAd, BannerAdCache.bannerAds.get(slotId).get(lossIndex));
                } else if ("vv".equals(BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().source)) {
                    // The vv branch calls notifyBiddingLoss rather than sendLossNotification, and
                    // it takes the same three arguments as the other helpers.
                    VivoAdHelper.notifyBiddingLoss(slotId, winAd, BannerAdCache.bannerAds.get(slotId).get(lossIndex));
                } else if ("op".equals(BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().source)) {
                    OpAdNotifier.sendLossNotification(slotId, winAd, BannerAdCache.bannerAds.get(slotId).get(lossIndex));
                } else if ("pdd".equals(BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().source)) {
                    // pdd is the last source checked. An entry with any other source string gets
                    // only the log line above and no report.
                    PddAdNotifier.sendLossNotification(slotId, winAd, BannerAdCache.bannerAds.get(slotId).get(lossIndex));
                }
            } else {
                // This log names the same five fields as the report branch, so the two outcomes
                // can be told apart in the log by message alone.
                BLogger.d("UAD_BANNER_LOG", "该banner bidding被标记缓存，暂不做竞败上报，cpm:"+ BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().cpm 
                        +" unitId:" + BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().unitId + " source:"+ BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().source
                        +" Wf_switch:"+ BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().wfSwitch+" flag:"+ BannerAdCache.bannerAds.get(slotId).get(lossIndex).getAdInfo().flag);
            }
        } catch (Exception e) {
            // Only the message text is logged, not the stack trace; an exception with no message
            // shows up as the text null in the log.
            BLogger.d("UAD_BANNER_LOG", "banner sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * Feed loss path over AdCache.feedAds, with the same flag check and logging as the banner
     * path, but it recognises only gdt, tt, ks and ssp. An entry from vv, op, pdd or any other
     * source gets the non-cached log line and no helper call.
     */
    public static void sendFeedLossNotification(long slotId, int lossIndex, UnionFeedAd winAd) {
        try {
            // Example: if feedAds maps slot 7 to a list of three ads and lossIndex is 2, every
            // lookup below reads the third ad. The flag check and all reports refer to that one
            // entry.
            if(AdCacheSelector.FLAG_IN_CACHE != AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().flag){
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding非缓存标记做竞败上报，cpm:" + AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().cpm 
                        +" unitId:" + AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().unitId + " source:"+ AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().source
                        +" Wf_switch:"+ AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().wfSwitch+" flag:"+ AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().flag);
                // As in the banner path, a null source fails every equals test and leaves only the
                // log line.
                if(( "gdt".equals(AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().source))){

                    GdtAdLoader.reportLossBidding(slotId, winAd,AdCache.feedAds.get(slotId).get(lossIndex));
                }  else if(( "tt".equals(AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().source))) {

                    TTAdLoader.sendLossNotification(slotId, winAd, AdCache.feedAds.get(slotId).get(lossIndex));
                } else if(("ks".equals(AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().source))) {
                    KsAdHelper.sendLossNotification(slotId,winAd,AdCache.feedAds.get(slotId).get(lossIndex));
                } else if( "ssp".equals(AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().source)){
                    SspAdManager.sendLossNotification(slotId, winAd, AdCache.feedAds.get(slotId).get(lossIndex));
                }
            } else {
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding缓存标记暂不做竞败上报，cpm:"+ AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().cpm 
                        +" unitId:" + AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().unitId + " source:"+ AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().source
                        +" Wf_switch:"+ AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().wfSwitch+" flag:"+ AdCache.feedAds.get(slotId).get(lossIndex).getAdInfo().flag);
            }
        } catch (Exception e) {
            // A missing slot or index ends here with a log line, so the caller cannot tell a
            // skipped report from a failed one.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feed sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * Full-screen video loss path over AdCache.fullScreenAds. It handles gdt, tt, ks, ssp and vv,
     * and it writes no log line before a report. Its catch block is empty, so a missing entry or a
     * helper exception ends the call with no trace at all.
     */
    public static void sendFullScreenVideoLossNotification(long slotId, int lossIndex, UnionFullScreenVideoAd winAd) {
        try {
            // The operands are swapped compared with the banner and feed paths, but the test is
            // the same: report only when the flag differs from FLAG_IN_CACHE.
            if(AdCache.fullScreenAds.get(slotId).get(lossIndex).getAdInfo().flag !=  AdCacheSelector.FLAG_IN_CACHE){
                if(( "gdt".equals(AdCache.fullScreenAds.get(slotId).get(lossIndex).getAdInfo().source))) {
                    GdtAdLoader.reportLossBidding(slotId, winAd,AdCache.fullScreenAds.get(slotId).get(lossIndex));
                } else if(( "tt".equals(AdCache.fullScreenAds.get(slotId).get(lossIndex).getAdInfo().source))) {
                    TTAdLoader.sendLossNotification(slotId, winAd, AdCache.fullScreenAds.get(slotId).get(lossIndex));
                } else if( "ks".equals(AdCache.fullScreenAds.get(slotId).get(lossIndex).getAdInfo().source)) {
                    KsAdHelper.sendLossNotification(slotId, winAd, AdCache.fullScreenAds.get(slotId).get(lossIndex));
                }else if("ssp".equals(AdCache.fullScreenAds.get(slotId).get(lossIndex).getAdInfo().source )){
                    SspAdManager.sendLossNotification(slotId, winAd, AdCache.fullScreenAds.get(slotId).get(lossIndex));
                } else if( "vv".equals(AdCache.fullScreenAds.get(slotId).get(lossIndex).getAdInfo().source )){
                    // vv is the last source handled here, so op, pdd and noah entries pass the
                    // flag test and then reach no helper.
                    VivoAdHelper.notifyBiddingLoss(slotId, winAd, AdCache.fullScreenAds.get(slotId).get(lossIndex));
                }
            } else {
                // This skip log reads cpm through getCpm() on the cached ad, while the other paths
                // read the cpm field of its AdInfo.
                BLogger.d("UAD_FULL_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + AdCache.fullScreenAds.get(slotId).get(lossIndex).getCpm() + " unitId=" +AdCache.fullScreenAds.get(slotId).get(lossIndex).getAdInfo().unitId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Interaction ad loss path over AdCache.interactionAds, where lossIndex is the index of the
     * losing entry. It handles the same seven sources as the banner path, and a missing entry is
     * caught and logged the same way.
     */
    public static void sendInteractionLossNotification(long slotId, int lossIndex, UnionInteractionAd winAd) {
        try {
            // Entries marked FLAG_IN_CACHE stay unreported; the else branch only logs them.
            if(AdCacheSelector.FLAG_IN_CACHE != AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().flag){
                // The log line comes before the helper call, so it is written even when the helper
                // then throws.
                BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo 该bidding非标记缓存，做竞败上报，cpm=" + AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().cpm + " unitId="+ AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().unitId 
                        + " source:"+ AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().source+" Wf_switch:"+ AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().wfSwitch+" flag:"+ AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().flag);
                // A null source matches none of the seven branches and ends the call after the log
                // line.
                if( "gdt".equals(AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().source))  {

                    GdtAdLoader.reportLossBidding(slotId, winAd,AdCache.interactionAds.get(slotId).get(lossIndex));
                }  else if ("tt".equals(AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().source))  {

                    TTAdLoader.sendLossNotification(slotId, winAd, AdCache.interactionAds.get(slotId).get(lossIndex));
                } else if ("ks".equals(AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().source)) {

                    KsAdHelper.sendLossNotification(slotId, winAd, AdCache.interactionAds.get(slotId).get(lossIndex));
                } else if("ssp".equals(AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().source)){

                    SspAdManager.sendLossNotification(slotId, winAd, AdCache.interactionAds.get(slotId).get(lossIndex));
                } else if("vv".equals(AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().source )){

                    VivoAdHelper.notifyBiddingLoss(slotId, winAd, AdCache.interactionAds.get(slotId).get(lossIndex));
                } else if("op".equals(AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().source )){

                    OpAdNotifier.sendLossNotification(slotId, winAd, AdCache.interactionAds.get(slotId).get(lossIndex));
                } else if("pdd".equals(AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().source )){

                    // After pdd there is no fallback branch. An unknown source is logged above but
                    // no report is sent for it.
                    PddAdNotifier.sendLossNotification(slotId, winAd, AdCache.interactionAds.get(slotId).get(lossIndex));
                }
            } else {
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo：该bidding被标记缓存，暂不做竞败上报，cpm:"+ AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().cpm 
                        +" unitId:" + AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().unitId + " source:"+ AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().source
                        +" Wf_switch:"+ AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().wfSwitch+" flag:"+ AdCache.interactionAds.get(slotId).get(lossIndex).getAdInfo().flag);
            }
        } catch (Exception e) {
            // The catch covers both the lookups and the helper calls, so an exception from any
            // helper is also reduced to this log line.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo lossException：" + e.getMessage());
        }
    }

    /**
     * Reward video loss path. slotId is the key into AdCache.rewardAds, as in the other paths, and
     * is passed on unchanged to the helpers. Any exception ends the call without a report or a
     * log line.
     */
    public static void sendRewardVideoLossNotification(long slotId, int lossIndex, UnionRewardVideoAd winAd) {
        try {
            // A true test leads to a report. When the flag equals FLAG_IN_CACHE, the only effect
            // is the log line in the else branch.
            if(AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().flag !=  AdCacheSelector.FLAG_IN_CACHE){
                // No log line is written before routing here, unlike the banner, feed and
                // interaction loss paths.
                if(( "gdt".equals(AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().source))) {

                    GdtAdLoader.reportLossBidding(slotId, winAd,AdCache.rewardAds.get(slotId).get(lossIndex));
                } else if(( "tt".equals(AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().source))) {

                    TTAdLoader.sendLossNotification(slotId, winAd, AdCache.rewardAds.get(slotId).get(lossIndex));
                } else if( "ks".equals(AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().source)) {

                    KsAdHelper.sendLossNotification(slotId, winAd, AdCache.rewardAds.get(slotId).get(lossIndex));
                }else if("ssp".equals(AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().source )){

                    SspAdManager.sendLossNotification(slotId, winAd, AdCache.rewardAds.get(slotId).get(lossIndex));
                } else if( "vv".equals(AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().source )){

                    VivoAdHelper.notifyBiddingLoss(slotId, winAd, AdCache.rewardAds.get(slotId).get(lossIndex));
                } else if( "op".equals(AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().source )){

                    OpAdNotifier.sendLossNotification(slotId, winAd, AdCache.rewardAds.get(slotId).get(lossIndex));
                } else if( "pdd".equals(AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().source )){

                    PddAdNotifier.sendLossNotification(slotId, winAd, AdCache.rewardAds.get(slotId).get(lossIndex));
                } else if( "noah".equals(AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().source )){

                    // noah is handled only in this reward path, as the eighth and last source; the
                    // other loss paths ignore it.
                    NoahAdNotifier.sendLossNotification(slotId, winAd, AdCache.rewardAds.get(slotId).get(lossIndex));
                }

            } else {
                // This path logs under its own tag rather than a format tag, and like the
                // full-screen path it reads cpm through getCpm().
                BLogger.d("UAD_BIDDING_CACHE_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + AdCache.rewardAds.get(slotId).get(lossIndex).getCpm() + " unitId=" +AdCache.rewardAds.get(slotId).get(lossIndex).getAdInfo().unitId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports a bidding win for the entry at index 0 of BannerAdCache.bannerAds for slotId. secondAd is
     * the second-placed banner, as the log line labels it, and goes to the helper alongside the
     * winner. secondAd must be non-null: the log reads its AdInfo first, and a null there stops the call
     * before the flag or any report.
     */
    public static void sendBannerWinNotification(long slotId, UnionBannerAd secondAd) {
        try {
            // The winner fields are read before secondAd, so a missing slot entry throws before
            // secondAd is touched; either failure skips the flag write below.
            BLogger.d("UAD_BANNER_LOG", "banner bidding 竞胜上报 source:" + BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().source + " cpm:"+BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().cpm +
                    " unitId:"+BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().unitId+ " 第二banner source:"+secondAd.getAdInfo().source +" cpm:"+ secondAd.getAdInfo().cpm+ " unitId:"+secondAd.getAdInfo().unitId);

            // The flag is written before routing, so it changes even when the source matches no
            // branch or the helper throws afterwards.
            BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().flag = AdCacheSelector.FLAG_NOT_CACHED;

            // Six sources are routed here: gdt, tt, ks, ssp, vv and op. A pdd winner keeps the
            // flag change above but gets no win report.
            if( "gdt".equals(BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().source) )  {
                // The winner comes before secondAd here, the reverse of the loss helpers, which
                // take the winning ad before the cached loser.
                GdtAdLoader.reportWinBidding(slotId, BannerAdCache.bannerAds.get(slotId).get(0), secondAd);
            } else if( "tt".equals(BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().source) )  {
                TTAdLoader.sendWinNotification(slotId, BannerAdCache.bannerAds.get(slotId).get(0), secondAd);
            } else if ("ks".equals(BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().source)) {
                KsAdHelper.sendWinNotification(slotId,BannerAdCache.bannerAds.get(slotId).get(0),secondAd);
            } else if ("ssp".equals(BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().source )) {
                SspAdManager.sendWinNotification(slotId, BannerAdCache.bannerAds.get(slotId).get(0), secondAd);
            } else if ("vv".equals(BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().source)) {
                VivoAdHelper.notifyBiddingWin(slotId, BannerAdCache.bannerAds.get(slotId).get(0), secondAd);
            } else if ("op".equals(BannerAdCache.bannerAds.get(slotId).get(0).getAdInfo().source)) {
                OpAdNotifier.sendWinNotification(slotId, BannerAdCache.bannerAds.get(slotId).get(0), secondAd);
            }
        } catch (Exception e) {
            // The flag may already be set when this runs, because the catch also covers exceptions
            // thrown by the helpers.
            BLogger.d("UAD_BANNER_LOG", "banner sendWinNotification Exception:"+e.getMessage());
        }


    }

    /**
     * Feed win path. Index 0 of AdCache.feedAds is the winner and secondAd is the second-placed ad.
     * secondAd must be non-null because the opening log reads its AdInfo; a null stops the call
     * before the flag is changed.
     */
    public static void sendFeedWinNotification(long slotId, UnionFeedAd secondAd) {
        try {
            // Every field of secondAd is read here, so a null secondAd throws at this point,
            // before the flag write and before any report.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding竞胜上报source:" + AdCache.feedAds.get(slotId).get(0).getAdInfo().source + " cpm:"+AdCache.feedAds.get(slotId).get(0).getAdInfo().cpm +
                    " unitId:"+AdCache.feedAds.get(slotId).get(0).getAdInfo().unitId+ " 第二feedSource:"+secondAd.getAdInfo().source +" cpm:"+ secondAd.getAdInfo().cpm+ " unitId:"+secondAd.getAdInfo().unitId);
            // The winner is written through the same map and list lookup that the loss path reads,
            // so the new flag shows up in any later feedAds call for this slot and index 0.
            AdCache.feedAds.get(slotId).get(0).getAdInfo().flag = AdCacheSelector.FLAG_NOT_CACHED;
            // Feed win routing covers only gdt, tt, ks and ssp, matching the feed loss path. Any
            // other source keeps the flag change but gets no report.
            if (("gdt".equals(AdCache.feedAds.get(slotId).get(0).getAdInfo().source))) {
                GdtAdLoader.reportWinBidding(slotId, AdCache.feedAds.get(slotId).get(0),secondAd);
            }else if(("tt".equals(AdCache.feedAds.get(slotId).get(0).getAdInfo().source))) {
                TTAdLoader.sendWinNotification(slotId, AdCache.feedAds.get(slotId).get(0),secondAd);
            } else if(("ks".equals(AdCache.feedAds.get(slotId).get(0).getAdInfo().source))) {
                KsAdHelper.sendWinNotification(slotId,AdCache.feedAds.get(slotId).get(0),secondAd);
            } else if("ssp".equals(AdCache.feedAds.get(slotId).get(0).getAdInfo().source )){
                // secondAd goes to every helper unchanged; this method never reads it again after
                // the log line.
                SspAdManager.sendWinNotification(slotId, AdCache.feedAds.get(slotId).get(0), secondAd);
            }
        } catch (Exception e) {
            // Uses the same tag as the feed loss path, so win and loss failures for feed show up
            // in the same log stream.
            BLogger.d("UAD_FEED_LOG", "feedCache2 sendWinNotification Exception:"+e.getMessage());
        }
       
    }



    /**
     * Interaction win path over AdCache.interactionAds. Index 0 is the winner and
     * secondAd is the runner-up, passed through to the helper. A null
     * secondAd or a missing slotId entry throws in the first log call, so neither the
     * flag nor any report is touched.
     */
    public static void sendInteractionWinNotification(long slotId, UnionInteractionAd secondAd) {
        try {
            BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo 竞胜上报source:"+AdCache.interactionAds.get(slotId).get(0).getAdInfo().source +
                    " cpm:"+ AdCache.interactionAds.get(slotId).get(0).getAdInfo().cpm+ " unitId:"+ AdCache.interactionAds.get(slotId).get(0).getAdInfo().unitId+ " secondInteractionAd source:"+ secondAd.getAdInfo().source +
                    " cpm:"+ secondAd.getAdInfo().cpm+ " unitId:"+secondAd.getAdInfo().unitId);

            // Setting FLAG_NOT_CACHED here means a later sendInteractionLossNotification with
            // lossIndex equal to 0 reports this entry instead of skipping it.
            AdCache.interactionAds.get(slotId).get(0).getAdInfo().flag = AdCacheSelector.FLAG_NOT_CACHED;

            // Six sources are routed: gdt, tt, ks, ssp, vv and op. The interaction loss path also
            // handles pdd, but no win report is sent for a pdd winner here.
            if ("gdt".equals(AdCache.interactionAds.get(slotId).get(0).getAdInfo().source)) {
                GdtAdLoader.reportWinBidding(slotId,AdCache.interactionAds.get(slotId).get(0), secondAd);
            } else if( "tt".equals(AdCache.interactionAds.get(slotId).get(0).getAdInfo().source))  {
                TTAdLoader.sendWinNotification(slotId, AdCache.interactionAds.get(slotId).get(0), secondAd);
            } else if( "ks".equals(AdCache.interactionAds.get(slotId).get(0).getAdInfo().source)) {
                KsAdHelper.sendWinNotification(slotId,AdCache.interactionAds.get(slotId).get(0), secondAd);
            } else if( "ssp".equals(AdCache.interactionAds.get(slotId).get(0).getAdInfo().source )){
                SspAdManager.sendWinNotification(slotId, AdCache.interactionAds.get(slotId).get(0), secondAd);
            } else if( "vv".equals(AdCache.interactionAds.get(slotId).get(0).getAdInfo().source)) {
                // vv uses notifyBiddingWin, which takes the same argument order as the other win
                // helpers: slotId, winner, then runner-up.
                VivoAdHelper.notifyBiddingWin(slotId, AdCache.interactionAds.get(slotId).get(0), secondAd);
            } else if( "op".equals(AdCache.interactionAds.get(slotId).get(0).getAdInfo().source)) {
                OpAdNotifier.sendWinNotification(slotId, AdCache.interactionAds.get(slotId).get(0), secondAd);
            }
            
        } catch (Exception e) {
            // A helper exception lands here after the flag has been set. The flag is not restored,
            // so the entry stays marked FLAG_NOT_CACHED.
            BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo winException:"+e.getMessage());

        }
    }


}
