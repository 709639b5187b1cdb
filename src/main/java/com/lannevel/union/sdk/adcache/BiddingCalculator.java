package com.lannevel.union.sdk.adcache;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.draw.AdInfo;

/**
 * The price a network is told in its bidding notice when the other party of the auction came from
 * another network: the win notice of a network carries the loser's network and cpm, a loss notice
 * carries the winner's. When the other party is of the same network, or has no valid price, the
 * report has no source and the caller keeps its own price.
 */
public final class BiddingCalculator {

    private BiddingCalculator() {
    }

    private static BiddingReportData otherParty(String source, UnionRewardVideoAd other) {
        AdInfo info = other == null ? null : other.getAdInfo();
        if (info == null || info.source == null || info.source.equals(source)) {
            return new BiddingReportData("", 0);
        }
        try {
            return new BiddingReportData(info.source, Double.parseDouble(info.cpm));
        } catch (Exception e) {
            return new BiddingReportData("", 0);
        }
    }

    // win notice to `source`: the loser is the other party

    public static BiddingReportData buildWinReport(String source, UnionRewardVideoAd winAd, UnionRewardVideoAd lossAd) {
        return otherParty(source, lossAd);
    }

    // loss notice to `source`: the winner is the other party

    public static BiddingReportData buildLossReport(String source, UnionRewardVideoAd winAd, UnionRewardVideoAd lossAd) {
        return otherParty(source, winAd);
    }
}
