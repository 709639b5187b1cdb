package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK's app info of a download ad; the real SDK cannot be had here.
 * A fill is a download ad when the system property "adstub.&lt;unit id&gt;.package" names its app.
 */
public interface NativeUnifiedADAppMiitInfo {

    String getAppName();

    String getAppPackage();
}
