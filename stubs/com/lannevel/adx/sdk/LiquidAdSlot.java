package com.lannevel.adx.sdk;

/**
 * Stand-in for the ADX SDK's request slot (the maker's ADX SDK cannot be had here). The stand-in
 * answers a request by its slot id; the other values are kept as the request's details.
 */
public class LiquidAdSlot {

    private long slotId;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private int orientation;
    private String cache_time;
    private String cpm;
    private String rpm;
    private String wf_sort;
    private long valid_time;
    private String wf_switch;
    private String source;
    private int is_fs;
    private boolean is_force;
    private String unitId;
    private int rty_cn;
    private long startFetchTime;
    private int req_count;

    public long getSlotId() {
        return slotId;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIs_fs(int is_fs) {
        this.is_fs = is_fs;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    @Override
    public String toString() {
        return "LiquidAdSlot{slotId=" + slotId + ", source=" + source + ", unitId=" + unitId + ", cpm=" + cpm + "}";
    }

    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
