// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here):
// only the members that core.ads.objects.AdmobAd calls. See README.md.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The full-screen ads of this stand-in: show() reports the ad shown, then the reward if there is
 * one, then dismissed, as a user closing the ad would. A finishing activity cannot show it.
 */
public abstract class FullScreenAdStandIn {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Activity activity, Runnable onReward) {
        final FullScreenContentCallback shown = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || activity.isFinishing()) {
                shown.onAdFailedToShowFullScreenContent(new AdError("No activity to show the ad in"));
                return;
            }
            shown.onAdShowedFullScreenContent();
            if (onReward != null) {
                onReward.run();
            }
            shown.onAdDismissedFullScreenContent();
        });
    }
}
