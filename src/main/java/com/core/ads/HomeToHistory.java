/*
 * Configures the inherited interstitial activity with an ad zone id, an Intent that opens
 * HistoryActivity, a black colour, a loading message and the splash background drawable.
 */
package com.core.ads;

import android.content.Intent;

import com.core.activities.HistoryActivity;
import com.core.qrcode.R;

import core.activities.AdInterstitialNextActivity;

public class HomeToHistory extends AdInterstitialNextActivity {
    @Override
    public Component setupComponent() {
        return new Component("HomeToHistory_Interstitial(Full)_7/12/20",
                new Intent(this, HistoryActivity.class),
                R.color.black,
                "Loading app content...\n(This action may contain Ad)",
                R.drawable.bg_splash);

    }


}
