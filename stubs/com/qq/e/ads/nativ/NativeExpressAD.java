package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StubSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT ad SDK's template (express) native loader; the real SDK cannot be had
 * here. loadAD answers once on the main looper: it fills (with the asked number of views) when
 * the system property "adstub.&lt;unit id&gt;" holds a price (getECPM's unit), else fails with
 * 40004 "no fill".
 */
public class NativeExpressAD {

    private final Context context;
    private final ADSize adSize;
    private final String unitId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;

    public NativeExpressAD(Context context, ADSize adSize, String unitId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.unitId = unitId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void loadAD(final int count) {
        StubSupport.load(unitId, listener::onNoAD, price -> {
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, unitId, price, listener));
            }
            listener.onADLoaded(views);
        });
    }

    /**
     * Stand-in for the template native listener; exactly the callbacks GdtAdLoader overrides.
     */
    public interface NativeExpressADListener {

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLoaded(List<NativeExpressADView> list);
    }
}
