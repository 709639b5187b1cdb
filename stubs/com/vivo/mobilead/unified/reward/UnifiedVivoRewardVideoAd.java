package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's reward video ad; the real SDK cannot be had here.
 * loadAd answers once, posted to the main looper: it fills (onAdReady) when the system property
 * "adstub.&lt;position id&gt;" holds a price (an integer, in the unit getPrice gives); otherwise
 * onAdFailed gets 40004 "no fill". showAd on a filled ad plays through on the main looper: show,
 * video complete, reward verify, close. Bid notices are logged.
 */
public class UnifiedVivoRewardVideoAd {

    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean filled;
    private int price;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Integer filledPrice = null;
            try {
                String value = System.getProperty("adstub." + params.getPositionId());
                filledPrice = value != null ? Integer.valueOf(value.trim()) : null;
            } catch (NumberFormatException ignored) {
            }
            if (filledPrice == null) {
                listener.onAdFailed(new VivoAdError(40004, "no fill"));
                return;
            }
            price = filledPrice;
            filled = true;
            listener.onAdReady();
        });
    }

    public void showAd(Activity activity) {
        if (!filled) {
            Log.d("VivoAdStub", "reward " + params.getPositionId() + " show without a fill");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
            listener.onRewardVerify();
            listener.onAdClose();
        });
    }

    public int getPrice() {
        return price;
    }

    public void sendWinNotification(int price) {
        Log.d("VivoAdStub", "reward " + params.getPositionId() + " win price=" + price);
    }

    public void sendLossNotification(int reason, int winPrice) {
        Log.d("VivoAdStub", "reward " + params.getPositionId() + " loss reason=" + reason + " winPrice=" + winPrice);
    }
}
