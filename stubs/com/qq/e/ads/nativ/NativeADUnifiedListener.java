package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the GDT ad SDK's self-render native load listener; the real SDK cannot be had
 * here. Holds exactly the callbacks that GdtAdLoader overrides.
 */
public interface NativeADUnifiedListener {

    void onNoAD(AdError error);

    void onADLoaded(List<NativeUnifiedADData> list);
}
