/*
 * Reports download start and finish for a CSJ splash ad that SplashAdImpl.render attached it to,
 * each at most once per instance through two flags, so repeated progress callbacks yield one
 * report. On finish it also hands the ad's package name and AdInfo to
 * TTAdLoader.addInstallListener.
 */
package com.lannevel.union.sdk.draw;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.report.AdReporter;

final class TtDownloadListener implements TTAppDownloadListener {
    private boolean activeReported;
    private boolean finishedReported;
    final SplashAdImpl impl;

    TtDownloadListener(SplashAdImpl splashAdImpl) {
        impl = splashAdImpl;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!activeReported) {
            Log.d("UAD_LOG", "头条开屏广告下载开始");
            AdReporter.reportDownloadStart(impl.adInfo);
            activeReported = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        // Failures are only logged and neither flag resets, so a retried download is not reported
        // as a new start.
        Log.d("UAD_LOG", "头条开屏广告下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!finishedReported) {
            Log.d("UAD_LOG", "头条开屏广告下载完成");
            AdReporter.reportDownloadFinish(impl.adInfo);

            // With no adInfo the finish report call still runs, but no install listener is added.
            if (impl.adInfo != null) {
                String pkg = impl.adInfo.packageName;
                Log.d("UAD_LOG", "准备安装头条开屏广告 " + pkg);
                TTAdLoader.addInstallListener(pkg,impl.adInfo);
            }

            finishedReported = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
