package sdk.common.util;

import android.content.Context;

import com.g.is.AppContext;

/**
 * Context used for the reporter's SharedPreferences.
 */
public class SPUtil {

    public static Context context;

    /** Falls back to the application context; throws when neither is set. */
    public static void ensureInitialized() {
        if (context == null) {
            context = AppContext.get();
        }
        if (context == null) {
            throw new IllegalStateException("SPUtil is not initialized");
        }
    }
}
