/*
 * Configures the inherited exit interstitial screen with an ad zone id, a true flag, a wait
 * message, white drawables, the launcher icon and the app name.
 */
package com.core.ads;

import com.core.qrcode.R;

import core.activities.AdInterstitalExitActivity;

public class AdExit extends AdInterstitalExitActivity {
    @Override
    protected Component setupComponent() {
        return new Component(
                "exit_banner",
                true,
                "Wait a moment!\n(This action may contain ads)", R.drawable.white, R.drawable.white,
                R.mipmap.ic_launcher, my.core.R.string.app_name
        );
    }
}
