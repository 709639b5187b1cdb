package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ADX SDK's installed-package reader (the maker's ADX SDK cannot be had here):
 * asks the package manager for the installed packages and returns their names.
 */
public class PackageListUtils {

    private static final PackageListUtils instance = new PackageListUtils();

    public static PackageListUtils getInstance() {
        return instance;
    }

    public List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        if (context == null) {
            return names;
        }
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                names.add(info.packageName);
            }
        } catch (Exception e) {
            // the package manager may refuse; the list stays as far as it got
        }
        return names;
    }
}
