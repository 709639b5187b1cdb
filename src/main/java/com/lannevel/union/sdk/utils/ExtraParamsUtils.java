package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extra data sent with a reward request (server-side verification custom data): the given id
 * with the slot's id, unit and tier, as JSON.
 */
public final class ExtraParamsUtils {

    private ExtraParamsUtils() {
    }

    public static String getExtraParams(String id, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id == null ? "" : id);
            if (slot != null) {
                json.put("slot_id", slot.getSlotId());
                json.put("unit_id", slot.getUnitId() == null ? "" : slot.getUnitId());
                json.put("wf_sort", slot.getWf_sort() == null ? "" : slot.getWf_sort());
            }
        } catch (JSONException e) {
            // keys and values are plain, nothing throws here
        }
        return json.toString();
    }
}
