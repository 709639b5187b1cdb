/*
 * Ranks the reward video, full-screen video and interaction ad types by the cpm string each one
 * exposes, so a mixed list can be sorted.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.Comparator;

/**
 * Orders cached ads by cpm, highest first. An ad whose cpm is missing or does not parse sorts as 0.
 */
public final class ComparatorSort implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        // b is passed before a to get descending order. For cpms "3.5" and "2", the call is
        // Double.compare(2, 3.5), which returns -1, so the 3.5 ad sorts first.
        return Double.compare(cpmOf(b), cpmOf(a));
    }

    /**
     * Any other object, or null, gets no cpm and so ranks as 0.
     */
    private static double cpmOf(Object ad) {
        String cpm = null;
        if (ad instanceof UnionRewardVideoAd) {
            cpm = ((UnionRewardVideoAd) ad).getCpm();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            cpm = ((UnionFullScreenVideoAd) ad).getCpm();
        } else if (ad instanceof UnionInteractionAd) {
            cpm = ((UnionInteractionAd) ad).getCpm();
        }
        try {
            return cpm == null ? 0 : Double.parseDouble(cpm);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
