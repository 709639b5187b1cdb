/*
 * Checks and initializes the ad gate through native code from the library loaded in the static
 * block. Each entry point reads a value from the ad manager's getBp and stores it, with the
 * caller's string, in GateConfig. init resets and recomputes the verified flag through h, and on
 * its first success reports and runs g. initWithActivity skips h and runs b instead. checkIntent
 * passes only when both stored values are non-empty, f accepts the intent and the last init left
 * verified true.
 */
package com.lannevel.union.sdk.guard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.report.AdReporter;

public class AdGate {

    static {
        // The four native methods below resolve against this library, which is loaded once when
        // the class is first initialized.
        System.loadLibrary("ency");
    }

    /**
     * Set by g or b. Once true, neither init path reports or runs native initialization again for
     * the life of the process.
     */
    private static boolean initialized;
    private static boolean verified;

    public static void init(String str) {
        // Reset before the input check, so a call with an empty value or string leaves checkIntent
        // returning false.
        verified = false;
        GateConfig.list = AdTool.getAdTool().getAdxManager().getBp();
        GateConfig.mCpk = str;
        if (!TextUtils.isEmpty(GateConfig.list) &&
                !TextUtils.isEmpty(GateConfig.mCpk)) {
            verified = h(GateConfig.list, GateConfig.mCpk);
            if (!initialized && verified) {
                AdReporter.report(str);
                initialized = g(GateConfig.list, GateConfig.mCpk);
            }
        }
    }

    public static void initWithActivity(Activity activity, String str) {
        GateConfig.list = AdTool.getAdTool().getAdxManager().getBp();
        GateConfig.mCpk = str;
        if (!TextUtils.isEmpty(GateConfig.list) &&
                !TextUtils.isEmpty(GateConfig.mCpk)) {
            if (!initialized) {
                AdReporter.report(str);
                // No h check runs here, so verified keeps whatever the last init call left, which
                // is false if init never ran.
                initialized = b(activity, GateConfig.list, GateConfig.mCpk);
            }
        }
    }

    public static boolean checkIntent(Intent intent, String pkgName, String ig) {
        // The checks short-circuit left to right. f runs only when both stored values are
        // non-empty, and it runs before verified is tested.
        return !TextUtils.isEmpty(GateConfig.list) &&
                !TextUtils.isEmpty(GateConfig.mCpk) &&
                f(intent, pkgName, ig) && verified;
    }

    private static native boolean g(String list, String cpk);

    private static native boolean b(Activity activity, String list, String cpk);

    private static native boolean h(String list, String cpk);

    private static native boolean f(Intent intent, String pkgName, String ig);

}
