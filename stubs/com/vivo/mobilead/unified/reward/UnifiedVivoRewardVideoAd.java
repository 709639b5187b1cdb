package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's reward video ad; the real SDK cannot be had here.
 * loadAd answers once, posted to the main looper: it fills (onAdReady) when the system property
 * "adstub.&lt;position id&gt;" holds a price (an integer, in the unit getPrice gives); otherwise
 * onAdFailed gets 40004 "no fill". showAd on a filled ad plays through on the main looper: show,
 * video complete, reward verify, close. Bid notices are logged.
 */
public class UnifiedVivoRewardVideoAd extends StubAd {

    private final UnifiedVivoRewardVideoAdListener listener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super("reward", params);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        load(listener::onAdReady, listener::onAdFailed);
    }

    public void showAd(Activity activity) {
        playVideo(listener::onAdShow, () -> {
            listener.onRewardVerify();
            listener.onAdClose();
        });
    }
}
