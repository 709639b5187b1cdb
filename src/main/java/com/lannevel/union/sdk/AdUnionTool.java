package com.lannevel.union.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.draw.AdInfo;
import com.lannevel.union.sdk.gdt.GdtAdLoader;
import com.lannevel.union.sdk.gdt.KsAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.gdt.VivoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's start. The host app calls {@link #init} once, from its Application, with the app id of
 * each ad network (keys "tt", "gdt", "ks", "ssp", "vv", and any of "op", "hw", "pdd", "adx",
 * "noah"). Ads are then loaded through the loaders and waterfalls with a {@link UnionAdSlot}.
 */
public final class AdUnionTool {
    private static final AdUnionTool INSTANCE = new AdUnionTool();
    private final Map<String, String> appIds = new HashMap<>();
    private Context context;
    private Context installContext;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    /** The host's application context; null before init. */
    public Context getContext() {
        return context;
    }

    /** The app id the host gave for this network, or null. */
    public String getAppId(String network) {
        synchronized (appIds) {
            return appIds.get(network);
        }
    }

    /**
     * Keeps the application and the app ids, brings up the ADX client, and initialises every
     * network that has an app id. Networks answer their init asynchronously; until theirs has
     * succeeded a loader refuses loads (60006). It also starts watching (once per context) for
     * installed packages, for the install reports of clicked download ads.
     */
    public void init(Application application, Map<String, String> networkAppIds, boolean debug) {
        context = application.getApplicationContext();
        synchronized (appIds) {
            appIds.clear();
            if (networkAppIds != null) {
                appIds.putAll(networkAppIds);
            }
        }
        UnionActivityUtils.getInstance().register(application);
        AdTool.getAdTool().init(context);
        TTAdLoader.initSdk(context, getAppId("tt"), debug, null);
        GdtAdLoader.initSdk(context, getAppId("gdt"));
        KsAdHelper.init(context, getAppId("ks"), debug);
        SspAdManager.initSdk(context, getAppId("ssp"));
        VivoAdHelper.initSdk(application, getAppId("vv"), debug);
        if (installContext != context) {
            // an installed package reports the install of the clicked download ad that advertised it
            installContext = context;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                    GdtAdLoader.notifyInstalled(pkg);
                    SspAdManager.dispatchInstallEvent(pkg);
                    reportInstalled(TTAdLoader.installListeners, pkg);
                    reportInstalled(KsAdHelper.installListeners, pkg);
                    reportInstalled(VivoAdHelper.installListeners, pkg);
                }
            }, filter);
        }
    }

    /** Reports, once, the install of the ad that this list watches for the package. */
    private static void reportInstalled(Map<String, AdInfo> watched, String pkg) {
        AdInfo adInfo = watched == null ? null : watched.remove(pkg);
        if (adInfo != null) {
            AdReporter.reportInstall(adInfo);
        }
    }
}
