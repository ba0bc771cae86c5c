/*
 * Configures the inherited splash interstitial with an ad zone id, an Intent that opens
 * MainActivity, a true flag, a loading message and the splash background drawable.
 */
package com.core.ads;

import android.content.Intent;

import com.core.activities.MainActivity;
import com.core.qrcode.R;

import core.activities.AdInterstitalSplashActivity;

public class SplashToMain extends AdInterstitalSplashActivity {
    @Override
    protected Component setupComponent() {
        return new Component(
                "splash_open_ad",
                new Intent(this, MainActivity.class),
                true,
                "Loading app content...\n(This action may contain Ad)",
                R.drawable.bg_splash
        );
    }
}
