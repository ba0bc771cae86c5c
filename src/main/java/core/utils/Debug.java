package core.utils;

import android.text.TextUtils;
import android.util.Log;

public class Debug {
    private static final String TAG = "Debug";

    /**
     * Logs its arguments on one line.
     */
    public static void elog(String... messages) {
        Log.e(TAG, TextUtils.join(" ", messages));
    }
}
