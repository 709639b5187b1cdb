package com.g.is;

import android.content.Context;

/**
 * Holds the application context for the helpers that run outside an Activity.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return context;
    }
}
