package com.g.is;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install id: a random id made on first use and kept in SharedPreferences d_data.
 */
public class IdUtils {

    public static synchronized String getIi() {
        Context context = AppContext.get();
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("d_data", 0);
        String ii = sp.getString("ii", "");
        if (ii.isEmpty()) {
            ii = UUID.randomUUID().toString();
            sp.edit().putString("ii", ii).apply();
        }
        return ii;
    }
}
