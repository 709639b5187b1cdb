package com.lannevel.adx.sdk.entity;

import org.json.JSONObject;

/**
 * Stand-in for the ADX SDK's settings entity (the maker's ADX SDK and its server cannot be had
 * here). The nesting follows the settings file: data -> as (one per slot) -> wf -> so / bso.
 * AdxManager reads the file; only the waterfall tiers are handed out as objects.
 */
public class AdSetting {

    public static class Data {

        public static class As {

            public static class Wf {

                /** One waterfall tier: network, unit, its cpm and how long its ad stays valid. */
                public static class So {
                    private final String id;
                    private final String si;
                    private final int pos;
                    private final long vt;
                    private final String cpm;
                    private final int st;
                    private final String pi;
                    private final String rpm;

                    public So(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        pos = json.optInt("pos");
                        vt = json.optLong("vt");
                        cpm = json.optString("cpm", "0");
                        st = json.optInt("st");
                        pi = json.optString("pi");
                        rpm = json.optString("rpm");
                    }

                    /** Network key: gdt, tt, ks, ssp, vv, adx, ... */
                    public String getId() {
                        return id;
                    }

                    /** Unit id at that network. */
                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    /** Valid time of a loaded ad, in milliseconds. */
                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    /** Slot type: 1 is self-render, anything else template. */
                    public int getSt() {
                        return st;
                    }

                    /** Placement id, where the network has one besides the unit. */
                    public String getPi() {
                        return pi;
                    }

                    public String getRpm() {
                        return rpm;
                    }
                }

                /** A bidding tier; callers only ask whether a slot has any. */
                public static class Bso {
                }
            }
        }
    }
}
