package com.core.utils;

import android.app.Activity;

import com.core.qrcode.R;
import com.google.zxing.BarcodeFormat;

/**
 * Settings shared by the app's screens.
 */
public class GeneralHandler {
    private final Activity activity;

    public GeneralHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Applies the app's theme; call it before the content is set.
     */
    public void loadTheme() {
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Turns MainActivity's format id, a position in R.array.formats, back into the format.
     */
    public BarcodeFormat idToBarcodeFormat(int id) {
        return BarcodeFormat.valueOf(activity.getResources().getStringArray(R.array.formats)[id]);
    }
}
