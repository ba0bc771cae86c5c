// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here):
// only the members that core.ads.objects.AdmobAd calls. See README.md.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * How every load of this stand-in answers: on the main looper, loaded for a non-empty ad unit id
 * and failed with a LoadAdError for an empty one.
 */
public final class AdStandIn {
    private AdStandIn() {
    }

    public static void load(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                onFailed.accept(new LoadAdError("Invalid ad unit id"));
            } else {
                onLoaded.run();
            }
        });
    }
}
