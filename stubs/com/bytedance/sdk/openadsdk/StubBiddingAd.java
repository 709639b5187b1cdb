package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the Pangle/CSJ ad SDK stand-in's priced ads (the real SDK cannot be had here): the fill
 * price under "price" in the media extra info, the fill's app, and a log line for each bidding
 * notice.
 */
abstract class StubBiddingAd {

    final String codeId;
    final int price;
    private final String kind;

    StubBiddingAd(String kind, String codeId, int price) {
        this.kind = kind;
        this.codeId = codeId;
        this.price = price;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", price);
        return extra;
    }

    public void win(Double price) {
        log("win price=" + price);
    }

    public void loss(Double price, String reason, String winBidder) {
        log("loss price=" + price + " reason=" + reason + " winBidder=" + winBidder);
    }

    public void setPrice(Double price) {
        log("setPrice " + price);
    }

    public String getAppPackage() {
        return StubSupport.app(codeId, "package");
    }

    public String getAppName() {
        return StubSupport.app(codeId, "appname");
    }

    /** A show: the listener's play-through, posted to the main looper; without a listener only a log line. */
    void play(Object listener, Runnable playThrough) {
        StubSupport.post(() -> {
            if (listener == null) {
                log("shown without a listener");
                return;
            }
            playThrough.run();
        });
    }

    void log(String msg) {
        StubSupport.log(kind + " " + codeId + " " + msg);
    }
}
