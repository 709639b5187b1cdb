package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.StubSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT ad SDK's self-render native loader; the real SDK cannot be had here.
 * loadData answers once on the main looper: it fills (with the asked number of ads) when the
 * system property "adstub.&lt;unit id&gt;" holds a price, else fails with 40004 "no fill".
 */
public class NativeUnifiedAD {

    private final String unitId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String unitId, NativeADUnifiedListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        StubSupport.load(unitId, listener::onNoAD, price -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(unitId));
            }
            listener.onADLoaded(ads);
        });
    }
}
