package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lannevel.adx.sdk.AdTool;

import java.net.NetworkInterface;

/**
 * Stand-in for the ADX SDK's device-identity holder (the maker's ADX SDK cannot be had here):
 * reads the identifiers from the device through the Context that AdTool was given. Anything the
 * device withholds (no permission, no such interface) comes back as "".
 */
public class GlobalConfig {

    /** The device id the SDK hands to the networks as user id: the Android id. */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAndroidId() {
        return getDeviceId(AdTool.getAdTool().getContext());
    }

    public static String getImei() {
        Context context = AdTool.getAdTool().getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // no phone permission
            return "";
        }
    }

    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Android has no platform call for the OAID (it comes from a vendor SDK), so there is none. */
    public static String getOAID() {
        return "";
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
