/*
 * Two static helpers backed by the platform. getStringMetadata reads a string from the
 * application's manifest meta-data. The removed-ads flag lives in the private my_cache
 * preferences, written by setRemoveAd and read by isRemoveAd.
 */
package core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The manifest's meta-data, and the removed-ads flag that a completed purchase sets.
 */
public class MyCache {
    private static final String PREFERENCES = "my_cache";
    private static final String REMOVE_AD = "remove_ad";

    public static String getStringMetadata(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the application has no meta-data bundle or the key is absent.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isRemoveAd(Context context) {
        // Defaults to false, so ads are shown until a purchase sets the flag.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(REMOVE_AD, false);
    }

    public static void setRemoveAd(Context context, boolean removed) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // isRemoveAd sees the new value immediately.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(REMOVE_AD, removed).apply();
    }
}
