/*
 * Reports the app download of a tt self-render draw ad in scenes 1 to 3; it is set only when the
 * ad's interaction type is 4. The two flags make the start and finish reports happen once per
 * listener instance, however often the SDK repeats the callbacks. Finishing also registers an
 * install listener through TTAdLoader for the ad's package name.
 */
package com.lannevel.union.sdk.draw;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.gdt.TTAdLoader;
import com.lannevel.union.sdk.report.AdReporter;

final class TtDrawSelfRenderDownloadListener implements TTAppDownloadListener {
    private boolean downloadStarted = false;
    private boolean downloadCompleted = false;

    final UnionDrawVideoAdImpl drawAd;

    TtDrawSelfRenderDownloadListener(UnionDrawVideoAdImpl drawAd) {
        this.drawAd = drawAd;
    }

    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Progress callbacks arrive repeatedly; only the first one reports a start.
        if(!this.downloadStarted) {
            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
            AdReporter.reportDownloadStart(this.drawAd.adInfo);
            this.downloadStarted = true;
        }

    }

    /**
     * A failure is only logged. No report is sent and the flags stay as they are, so a retried
     * download reports no second start.
     */
    public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
    }

    public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if(!this.downloadCompleted) {
            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
            AdReporter.reportDownloadFinish(this.drawAd.adInfo);
            // Without adInfo the finish is still reported, but no install listener is added.
            if(this.drawAd.adInfo != null) {
                String packageName = this.drawAd.adInfo.packageName;
                StringBuilder message = new StringBuilder();
                message.append("准备安装头条Draw视频流广告(自渲染) ");
                message.append(packageName);
                Log.d("UAD_LOG", message.toString());
                TTAdLoader.addInstallListener(packageName, this.drawAd.adInfo);
            }

            // The flag is set even when no install listener was added, so later finish callbacks
            // are ignored.
            this.downloadCompleted = true;
        }

    }

    public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    public final void onIdle() {
    }

    public final void onInstalled(String fileName, String appName) {
    }
}
