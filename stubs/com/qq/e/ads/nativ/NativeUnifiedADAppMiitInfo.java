package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK's app info of a download ad; the real SDK cannot be had here.
 * The stand-in ads are not download ads, so none is handed out.
 */
public interface NativeUnifiedADAppMiitInfo {

    String getAppName();
}
