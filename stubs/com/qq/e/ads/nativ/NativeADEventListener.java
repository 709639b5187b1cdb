package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's self-render native event listener; the real SDK cannot be had
 * here. Holds exactly the callbacks that UnionDrawVideoAdImpl overrides.
 */
public interface NativeADEventListener {

    void onADClicked();

    void onADError(AdError error);

    void onADExposed();

    void onADStatusChanged();
}
