/*
 * Gathers device, app and session facts as strings. init stores the application context in a
 * static field, and most getters read that field. Those that wrap their work in try/catch turn a
 * missing context into "". getDisplayMetrics, getAid, getBoxPkgName and getVersionName check for
 * null first. getUserAgent, getRemainCapacity and getTotalCapacity take a context argument
 * instead. getDeviceId hashes the Android id with brand and model, so it repeats across runs,
 * unlike the session id.
 */
package com.g.is;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Device, app and session facts that go with every request and report. Every getter answers a
 * String; a fact the device withholds (permission, missing service) is "".
 */
public class DeviceInfo {

    private static final String SESSION_ID = UUID.randomUUID().toString();

    private static Context context;

    public static void init(Context context) {
        // Keeps the application context when there is one, so the static field does not hold on to
        // a short-lived Activity.
        DeviceInfo.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getUserAgent(Context context) {
        // The http.agent system property is used when set; otherwise a Dalvik-style string is
        // built from the OS release, model and build id.
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.isEmpty()) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                    + " Build/" + Build.ID + ")";
        }
        // OkHttp refuses header values outside printable ASCII.
        return agent.replaceAll("[^\\x20-\\x7e]", "");
    }

    public static String getVersionName() {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A manifest without versionName gives null, which maps to "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBoxPkgName() {
        return context == null ? "" : context.getPackageName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    /** One id per process run. */
    public static String getSessionId() {
        return SESSION_ID;
    }

    @SuppressLint("HardwareIds")
    public static String getAid() {
        if (context == null) {
            return "";
        }
        String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return aid == null ? "" : aid;
    }

    /** MD5 (hex) of the Android id, brand and model: stable for the device. */
    public static String getDeviceId() {
        // getAid gives "" when there is no context, so the hash then covers brand and model alone.
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((getAid() + Build.BRAND + Build.MODEL).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lower-case hex digits, so the 16-byte digest yields 32
                // characters; a negative byte prints its low eight bits, e.g. -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceSerial() {
        try {
            // Without the required permission the call throws SecurityException, which is caught
            // and gives "".
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException for a missing permission and a null context or service all end
            // in "".
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** MAC address of the Wi-Fi interface wlan0. */
    public static String getMadr() {
        try {
            // Reads the hardware address straight from the interface; a missing interface or
            // address gives "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // The separator goes only between bytes, so six bytes give 17 characters: two hex
                // digits each, joined by colons.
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

    /** MAC address (BSSID) of the Wi-Fi router the device is joined to. */
    @SuppressLint("MissingPermission")
    public static String getWmr() {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // No connection info and no BSSID both give "".
            return info == null || info.getBSSID() == null ? "" : info.getBSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCpuInfo() {
        return Build.HARDWARE;
    }

    public static String getCpuCoreNum() {
        // Processors available to the VM at the moment of the call, as a decimal string.
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /** Total memory in bytes. */
    public static String getTotalRam() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // totalMem is written as a plain decimal count of bytes.
            return String.valueOf(info.totalMem);
        } catch (Exception e) {
            return "";
        }
    }

    /** Screen size as width*height in pixels. */
    public static String getDisplayMetrics() {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 2400 screen gives "1080*2400".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getNetworkOperator() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            // A null operator name maps to "".
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** Free bytes of the partition that holds the app files. */
    public static String getRemainCapacity(Context context) {
        // Unlike most getters here, this one takes a context and catches nothing, so a null
        // context throws.
        return String.valueOf(new StatFs(context.getFilesDir().getPath()).getAvailableBytes());
    }

    /** Size in bytes of the partition that holds the app files. */
    public static String getTotalCapacity(Context context) {
        // The same partition and null handling as getRemainCapacity; this reports the total size
        // rather than the free space.
        return String.valueOf(new StatFs(context.getFilesDir().getPath()).getTotalBytes());
    }
}
