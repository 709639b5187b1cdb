/*
 * Returns the CHANNEL meta-data value as text, or an empty string when the context is null, the
 * package is not found, there is no meta-data bundle or the key is absent.
 */
package com.g.is;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the install channel from the app's manifest meta-data "CHANNEL".
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.get accepts any stored type, so a number entered in the manifest comes
                // back through toString, e.g. 123 gives "123".
                Object channel = info.metaData.get("CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return "";
    }
}
