/*
 * Mutable load parameters for one ad slot. The constructor fixes the slot id and stamps the fetch
 * start time, and the setters carry the unit, app id, size, price and tier fields that loaders
 * read. isBidding, isHigh and isOtherAD compare the slot id with special ids held by the ADX
 * manager. copy clones the slot so that parallel branches can set their own tier fields without
 * touching each other's.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.AdTool;

/**
 * 广告位请求参数。The host app builds it with the slot id from the ADX settings; the waterfall
 * classes then write the unit, app id and tier fields of each layer onto it before a load.
 */
public class UnionAdSlot implements Cloneable {
    /**
     * Has no setter, so it stays as constructed, and copies share it.
     */
    private long slotId;
    private String unitId;
    private String appId;
    private String placementId;
    /**
     * Defaults are one ad per request and a request count of 1. Every other number starts at 0 and
     * every string at null.
     */
    private int adCount = 1;
    private int slotType;
    private int scene;
    private int orientation;
    private int screenType;
    /**
     * Set only together through setExpressViewAcceptedSize; 0 until then.
     */
    private float expressViewWidth;
    private float expressViewHeight;
    private String appInfo;
    private String webInfo;
    private String template;
    private boolean plugin;
    /**
     * Price and tier values are kept as unparsed strings.
     */
    private String cpm;
    private String rpm;
    private String wf_sort;
    private String wf_switch;
    private long valid_time;
    private String cache_time;
    private int is_fs;
    private boolean is_force;
    /**
     * Milliseconds since the epoch, stamped by the constructor; setStartFetchTime can restart it
     * for a later load.
     */
    private long startFetchTime;
    private int req_count = 1;
    private int rty_cn;
    private int ad_online_staus;

    /**
     * The start time is taken here, so a slot built long before its load reports an earlier start
     * unless it is reset.
     */
    public UnionAdSlot(long slotId) {
        this.slotId = slotId;
        this.startFetchTime = System.currentTimeMillis();
    }

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public void setExpressViewAcceptedSize(float width, float height) {
        this.expressViewWidth = width;
        this.expressViewHeight = height;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public void setPlugin(boolean plugin) {
        this.plugin = plugin;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public int getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(int is_fs) {
        this.is_fs = is_fs;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getAd_online_staus() {
        return ad_online_staus;
    }

    /** The ADX settings' bidding slot (scene 04). */
    public boolean isBidding() {
        // Each of these asks the ADX manager on every call, so the answer follows its current
        // settings. A slot id matching none of the special ids gets false from all three.
        return slotId == AdTool.getAdTool().getAdxManager().getBiddingSlotId();
    }

    /** The ADX settings' highest-price slot (scene 05). */
    public boolean isHigh() {
        return slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId();
    }

    /** The ADX settings' other-ad slot (scene 06). */
    public boolean isOtherAD() {
        return slotId == AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
    }

    /** A copy with the same fields, for one branch of a parallel waterfall. */
    public UnionAdSlot copy() {
        try {
            // Object.clone copies every field. All fields are primitives or immutable Strings, so
            // setters on the copy never affect the original.
            return (UnionAdSlot) clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
