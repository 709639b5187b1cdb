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
     * Reports a bidding loss for the banner cached under unitId at index secondBannerType, unless
     * that entry is marked as kept in cache. Every lookup rereads BannerAdCache.bannerAds, so the
     * entry must exist before the call. A missing unitId or index throws inside the try and ends
     * in a log line; no report is sent and nothing reaches the caller.
     */
    public static void sendBannerLossNotification(long unitId, int secondBannerType, UnionBannerAd ad) {
        try {
            // An entry flagged FLAG_IN_CACHE is held for later use, so it is only logged here. Any
            // other flag value, including FLAG_NOT_CACHED, takes the report path.
            if (AdCacheSelector.FLAG_IN_CACHE != BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().flag) {
                BLogger.d("UAD_BANNER_LOG", "该banner bidding非标记缓存，做竞败上报，cpm=" + BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().cpm + " unitId=" + BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().unitId 
                        + " source:"+ BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().source+" Wf_switch:"+ BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().wfSwitch+" flag:"+ BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().flag);
                // Source matching is exact and case-sensitive, and the constant is on the left, so
                // a null source matches nothing without throwing. At most one helper is called. A
                // source outside gdt, tt, ks, ssp, vv, op and pdd sends no report, though the log
                // line above is written either way.
                if( "gdt".equals(BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().source) )  {
                    GdtAdLoader.reportLossBidding(unitId, ad, BannerAdCache.bannerAds.get(unitId).get(secondBannerType));
                } else if( "tt".equals(BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().source) )  {
                    TTAdLoader.sendLossNotification(unitId, ad, BannerAdCache.bannerAds.get(unitId).get(secondBannerType));
                } else if ("ks".equals(BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().source)) {
                    KsAdHelper.sendLossNotification(unitId, ad,  BannerAdCache.bannerAds.get(unitId).get(secondBannerType));
                } else if("ssp".equals(BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().source)){
                    SspAdManager.sendLossNotification(unitId, ad, BannerAdCache.bannerAds.get(unitId).get(secondBannerType));
                } else if ("vv".equals(BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().source)) {
                    VivoAdHelper.notifyBiddingLoss(unitId, ad, BannerAdCache.bannerAds.get(unitId).get(secondBannerType));
                } else if ("op".equals(BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().source)) {
                    OpAdNotifier.sendLossNotification(unitId, ad, BannerAdCache.bannerAds.get(unitId).get(secondBannerType));
                } else if ("pdd".equals(BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().source)) {
                    PddAdNotifier.sendLossNotification(unitId, ad, BannerAdCache.bannerAds.get(unitId).get(secondBannerType));
                }
            } else {
                BLogger.d("UAD_BANNER_LOG", "该banner bidding被标记缓存，暂不做竞败上报，cpm:"+ BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().cpm 
                        +" unitId:" + BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().unitId + " source:"+ BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().source
                        +" Wf_switch:"+ BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().wfSwitch+" flag:"+ BannerAdCache.bannerAds.get(unitId).get(secondBannerType).getAdInfo().flag);
            }
        } catch (Exception e) {
            // Exceptions go only to the log; the caller never sees a failure.
            BLogger.d("UAD_BANNER_LOG", "banner sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * Feed version of the banner loss path, reading AdCache.feedAds. Only gdt, tt, ks and ssp
     * sources are reported here; other sources pass through without a report.
     */
    public static void sendFeedLossNotification(long unitId, int secondFeedType, UnionFeedAd feedAd) {
        try {
            // Same rule as banners: an entry marked FLAG_IN_CACHE is skipped because it stays in
            // the cache for later use.
            if(AdCacheSelector.FLAG_IN_CACHE != AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().flag){
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding非缓存标记做竞败上报，cpm:" + AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().cpm 
                        +" unitId:" + AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().unitId + " source:"+ AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().source
                        +" Wf_switch:"+ AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().wfSwitch+" flag:"+ AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().flag);
                if(( "gdt".equals(AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().source))){

                    GdtAdLoader.reportLossBidding(unitId, feedAd,AdCache.feedAds.get(unitId).get(secondFeedType));
                }  else if(( "tt".equals(AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().source))) {

                    TTAdLoader.sendLossNotification(unitId, feedAd, AdCache.feedAds.get(unitId).get(secondFeedType));
                } else if(("ks".equals(AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().source))) {
                    KsAdHelper.sendLossNotification(unitId,feedAd,AdCache.feedAds.get(unitId).get(secondFeedType));
                } else if( "ssp".equals(AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().source)){
                    SspAdManager.sendLossNotification(unitId, feedAd, AdCache.feedAds.get(unitId).get(secondFeedType));
                }
            } else {
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding缓存标记暂不做竞败上报，cpm:"+ AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().cpm 
                        +" unitId:" + AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().unitId + " source:"+ AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().source
                        +" Wf_switch:"+ AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().wfSwitch+" flag:"+ AdCache.feedAds.get(unitId).get(secondFeedType).getAdInfo().flag);
            }
        } catch (Exception e) {
            BLogger.d("UAD_FEED_LOG", "feedCache2 feed sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * Full-screen video loss path over AdCache.fullScreenAds. Sources gdt, tt, ks, ssp and vv are
     * reported. The report branch writes no log line, and any exception ends the call without a
     * report or a log line.
     */
    public static void sendFullScreenVideoLossNotification(long unitId, int secondFullScreenVideoType, UnionFullScreenVideoAd ad) {
        try {
            // The comparison is written the other way round from the other methods but means the
            // same: only entries not marked FLAG_IN_CACHE are reported.
            if(AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType).getAdInfo().flag !=  AdCacheSelector.FLAG_IN_CACHE){
                if(( "gdt".equals(AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType).getAdInfo().source))) {
                    GdtAdLoader.reportLossBidding(unitId, ad,AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType));
                } else if(( "tt".equals(AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType).getAdInfo().source))) {
                    TTAdLoader.sendLossNotification(unitId, ad, AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType));
                } else if( "ks".equals(AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType).getAdInfo().source)) {
                    KsAdHelper.sendLossNotification(unitId, ad, AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType));
                }else if("ssp".equals(AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType).getAdInfo().source )){
                    SspAdManager.sendLossNotification(unitId, ad, AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType));
                } else if( "vv".equals(AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType).getAdInfo().source )){
                    VivoAdHelper.notifyBiddingLoss(unitId, ad, AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType));
                }
            } else {
                BLogger.d("UAD_FULL_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType).getCpm() + " unitId=" +AdCache.fullScreenAds.get(unitId).get(secondFullScreenVideoType).getAdInfo().unitId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Interaction ad loss path over AdCache.interactionAds, where second is the index of the
     * losing entry. It handles the same seven sources as the banner path, and a missing entry is
     * caught and logged the same way.
     */
    public static void sendInteractionLossNotification(long unitId, int second, UnionInteractionAd ad) {
        try {
            if(AdCacheSelector.FLAG_IN_CACHE != AdCache.interactionAds.get(unitId).get(second).getAdInfo().flag){
                BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo 该bidding非标记缓存，做竞败上报，cpm=" + AdCache.interactionAds.get(unitId).get(second).getAdInfo().cpm + " unitId="+ AdCache.interactionAds.get(unitId).get(second).getAdInfo().unitId 
                        + " source:"+ AdCache.interactionAds.get(unitId).get(second).getAdInfo().source+" Wf_switch:"+ AdCache.interactionAds.get(unitId).get(second).getAdInfo().wfSwitch+" flag:"+ AdCache.interactionAds.get(unitId).get(second).getAdInfo().flag);
                if( "gdt".equals(AdCache.interactionAds.get(unitId).get(second).getAdInfo().source))  {

                    GdtAdLoader.reportLossBidding(unitId, ad,AdCache.interactionAds.get(unitId).get(second));
                }  else if ("tt".equals(AdCache.interactionAds.get(unitId).get(second).getAdInfo().source))  {

                    TTAdLoader.sendLossNotification(unitId, ad, AdCache.interactionAds.get(unitId).get(second));
                } else if ("ks".equals(AdCache.interactionAds.get(unitId).get(second).getAdInfo().source)) {

                    KsAdHelper.sendLossNotification(unitId, ad, AdCache.interactionAds.get(unitId).get(second));
                } else if("ssp".equals(AdCache.interactionAds.get(unitId).get(second).getAdInfo().source)){

                    SspAdManager.sendLossNotification(unitId, ad, AdCache.interactionAds.get(unitId).get(second));
                } else if("vv".equals(AdCache.interactionAds.get(unitId).get(second).getAdInfo().source )){

                    VivoAdHelper.notifyBiddingLoss(unitId, ad, AdCache.interactionAds.get(unitId).get(second));
                } else if("op".equals(AdCache.interactionAds.get(unitId).get(second).getAdInfo().source )){

                    OpAdNotifier.sendLossNotification(unitId, ad, AdCache.interactionAds.get(unitId).get(second));
                } else if("pdd".equals(AdCache.interactionAds.get(unitId).get(second).getAdInfo().source )){

                    PddAdNotifier.sendLossNotification(unitId, ad, AdCache.interactionAds.get(unitId).get(second));
                }
            } else {
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo：该bidding被标记缓存，暂不做竞败上报，cpm:"+ AdCache.interactionAds.get(unitId).get(second).getAdInfo().cpm 
                        +" unitId:" + AdCache.interactionAds.get(unitId).get(second).getAdInfo().unitId + " source:"+ AdCache.interactionAds.get(unitId).get(second).getAdInfo().source
                        +" Wf_switch:"+ AdCache.interactionAds.get(unitId).get(second).getAdInfo().wfSwitch+" flag:"+ AdCache.interactionAds.get(unitId).get(second).getAdInfo().flag);
            }
        } catch (Exception e) {
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo lossException：" + e.getMessage());
        }
    }

    /**
     * Reward video loss path. The first argument is the key into AdCache.rewardAds, in the same
     * way unitId is elsewhere, and is passed on unchanged to the helpers. Any exception ends the
     * call without a report or a log line.
     */
    public static void sendRewardVideoLossNotification(long biddingPriceId, int secondRewardType, UnionRewardVideoAd rewardAd) {
        try {
            // Entries marked FLAG_IN_CACHE are logged and skipped. All others go to exactly one
            // source branch, or to none if the source is not listed.
            if(AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().flag !=  AdCacheSelector.FLAG_IN_CACHE){
                if(( "gdt".equals(AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().source))) {

                    GdtAdLoader.reportLossBidding(biddingPriceId, rewardAd,AdCache.rewardAds.get(biddingPriceId).get(secondRewardType));
                } else if(( "tt".equals(AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().source))) {

                    TTAdLoader.sendLossNotification(biddingPriceId, rewardAd, AdCache.rewardAds.get(biddingPriceId).get(secondRewardType));
                } else if( "ks".equals(AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().source)) {

                    KsAdHelper.sendLossNotification(biddingPriceId, rewardAd, AdCache.rewardAds.get(biddingPriceId).get(secondRewardType));
                }else if("ssp".equals(AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().source )){

                    SspAdManager.sendLossNotification(biddingPriceId, rewardAd, AdCache.rewardAds.get(biddingPriceId).get(secondRewardType));
                } else if( "vv".equals(AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().source )){

                    VivoAdHelper.notifyBiddingLoss(biddingPriceId, rewardAd, AdCache.rewardAds.get(biddingPriceId).get(secondRewardType));
                } else if( "op".equals(AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().source )){

                    OpAdNotifier.sendLossNotification(biddingPriceId, rewardAd, AdCache.rewardAds.get(biddingPriceId).get(secondRewardType));
                } else if( "pdd".equals(AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().source )){

                    PddAdNotifier.sendLossNotification(biddingPriceId, rewardAd, AdCache.rewardAds.get(biddingPriceId).get(secondRewardType));
                } else if( "noah".equals(AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().source )){

                    NoahAdNotifier.sendLossNotification(biddingPriceId, rewardAd, AdCache.rewardAds.get(biddingPriceId).get(secondRewardType));
                }

            } else {
                BLogger.d("UAD_BIDDING_CACHE_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getCpm() + " unitId=" +AdCache.rewardAds.get(biddingPriceId).get(secondRewardType).getAdInfo().unitId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports a bidding win for the entry at index 0 of BannerAdCache.bannerAds for unitId. ad is
     * the second-placed banner, as the log line labels it, and goes to the helper alongside the
     * winner. ad must be non-null: the log reads its AdInfo first, and a null there stops the call
     * before the flag or any report.
     */
    public static void sendBannerWinNotification(long unitId, UnionBannerAd ad) {
        try {
            BLogger.d("UAD_BANNER_LOG", "banner bidding 竞胜上报 source:" + BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().source + " cpm:"+BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().cpm +
                    " unitId:"+BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().unitId+ " 第二banner source:"+ad.getAdInfo().source +" cpm:"+ ad.getAdInfo().cpm+ " unitId:"+ad.getAdInfo().unitId);

            // The flag is set before dispatch, so the winner stops counting as held in cache even
            // when its source matches no branch or the helper throws. A later loss call that looks
            // up index 0 will then report this entry rather than skip it.
            BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().flag = AdCacheSelector.FLAG_NOT_CACHED;

            // Only the cached winner's source picks the helper; the second ad's source is not
            // consulted. Sources gdt, tt, ks, ssp, vv and op are handled; pdd has no branch on the
            // win path.
            if( "gdt".equals(BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().source) )  {
                GdtAdLoader.reportWinBidding(unitId, BannerAdCache.bannerAds.get(unitId).get(0), ad);
            } else if( "tt".equals(BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().source) )  {
                TTAdLoader.sendWinNotification(unitId, BannerAdCache.bannerAds.get(unitId).get(0), ad);
            } else if ("ks".equals(BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().source)) {
                KsAdHelper.sendWinNotification(unitId,BannerAdCache.bannerAds.get(unitId).get(0),ad);
            } else if ("ssp".equals(BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().source )) {
                SspAdManager.sendWinNotification(unitId, BannerAdCache.bannerAds.get(unitId).get(0), ad);
            } else if ("vv".equals(BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().source)) {
                VivoAdHelper.notifyBiddingWin(unitId, BannerAdCache.bannerAds.get(unitId).get(0), ad);
            } else if ("op".equals(BannerAdCache.bannerAds.get(unitId).get(0).getAdInfo().source)) {
                OpAdNotifier.sendWinNotification(unitId, BannerAdCache.bannerAds.get(unitId).get(0), ad);
            }
        } catch (Exception e) {
            BLogger.d("UAD_BANNER_LOG", "banner sendWinNotification Exception:"+e.getMessage());
        }


    }

    /**
     * Feed win path. Index 0 of AdCache.feedAds is the winner and feedAd is the second-placed ad.
     * feedAd must be non-null because the opening log reads its AdInfo; a null stops the call
     * before the flag is changed.
     */
    public static void sendFeedWinNotification(long unitId, UnionFeedAd feedAd) {
        try {
            BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding竞胜上报source:" + AdCache.feedAds.get(unitId).get(0).getAdInfo().source + " cpm:"+AdCache.feedAds.get(unitId).get(0).getAdInfo().cpm +
                    " unitId:"+AdCache.feedAds.get(unitId).get(0).getAdInfo().unitId+ " 第二feedSource:"+feedAd.getAdInfo().source +" cpm:"+ feedAd.getAdInfo().cpm+ " unitId:"+feedAd.getAdInfo().unitId);
            // Set before reporting for the same reason as for banners: the winner is no longer
            // held as cached, whatever the dispatch outcome. Only gdt, tt, ks and ssp winners are
            // reported.
            AdCache.feedAds.get(unitId).get(0).getAdInfo().flag = AdCacheSelector.FLAG_NOT_CACHED;
            if (("gdt".equals(AdCache.feedAds.get(unitId).get(0).getAdInfo().source))) {
                GdtAdLoader.reportWinBidding(unitId, AdCache.feedAds.get(unitId).get(0),feedAd);
            }else if(("tt".equals(AdCache.feedAds.get(unitId).get(0).getAdInfo().source))) {
                TTAdLoader.sendWinNotification(unitId, AdCache.feedAds.get(unitId).get(0),feedAd);
            } else if(("ks".equals(AdCache.feedAds.get(unitId).get(0).getAdInfo().source))) {
                KsAdHelper.sendWinNotification(unitId,AdCache.feedAds.get(unitId).get(0),feedAd);
            } else if("ssp".equals(AdCache.feedAds.get(unitId).get(0).getAdInfo().source )){
                SspAdManager.sendWinNotification(unitId, AdCache.feedAds.get(unitId).get(0), feedAd);
            }
        } catch (Exception e) {
            BLogger.d("UAD_FEED_LOG", "feedCache2 sendWinNotification Exception:"+e.getMessage());
        }
       
    }



    /**
     * Interaction win path over AdCache.interactionAds. Index 0 is the winner and
     * secondInteractionAd is the runner-up, passed through to the helper. A null
     * secondInteractionAd or a missing unitId entry throws in the first log call, so neither the
     * flag nor any report is touched.
     */
    public static void sendInteractionWinNotification(long unitId, UnionInteractionAd secondInteractionAd) {
        try {
            BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo 竞胜上报source:"+AdCache.interactionAds.get(unitId).get(0).getAdInfo().source +
                    " cpm:"+ AdCache.interactionAds.get(unitId).get(0).getAdInfo().cpm+ " unitId:"+ AdCache.interactionAds.get(unitId).get(0).getAdInfo().unitId+ " secondInteractionAd source:"+ secondInteractionAd.getAdInfo().source +
                    " cpm:"+ secondInteractionAd.getAdInfo().cpm+ " unitId:"+secondInteractionAd.getAdInfo().unitId);

            // Setting FLAG_NOT_CACHED here means a later sendInteractionLossNotification with
            // second equal to 0 reports this entry instead of skipping it.
            AdCache.interactionAds.get(unitId).get(0).getAdInfo().flag = AdCacheSelector.FLAG_NOT_CACHED;

            if ("gdt".equals(AdCache.interactionAds.get(unitId).get(0).getAdInfo().source)) {
                GdtAdLoader.reportWinBidding(unitId,AdCache.interactionAds.get(unitId).get(0), secondInteractionAd);
            } else if( "tt".equals(AdCache.interactionAds.get(unitId).get(0).getAdInfo().source))  {
                TTAdLoader.sendWinNotification(unitId, AdCache.interactionAds.get(unitId).get(0), secondInteractionAd);
            } else if( "ks".equals(AdCache.interactionAds.get(unitId).get(0).getAdInfo().source)) {
                KsAdHelper.sendWinNotification(unitId,AdCache.interactionAds.get(unitId).get(0), secondInteractionAd);
            } else if( "ssp".equals(AdCache.interactionAds.get(unitId).get(0).getAdInfo().source )){
                SspAdManager.sendWinNotification(unitId, AdCache.interactionAds.get(unitId).get(0), secondInteractionAd);
            } else if( "vv".equals(AdCache.interactionAds.get(unitId).get(0).getAdInfo().source)) {
                VivoAdHelper.notifyBiddingWin(unitId, AdCache.interactionAds.get(unitId).get(0), secondInteractionAd);
            } else if( "op".equals(AdCache.interactionAds.get(unitId).get(0).getAdInfo().source)) {
                OpAdNotifier.sendWinNotification(unitId, AdCache.interactionAds.get(unitId).get(0), secondInteractionAd);
            }
            
        } catch (Exception e) {
            BLogger.d("UAD_CP_LOG","InteractionAdCacheTwo winException:"+e.getMessage());

        }
    }


}
