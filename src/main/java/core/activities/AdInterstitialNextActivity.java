package core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.ads.objects.AdActivity;
import core.ads.objects.TeamAdZone;
import my.core.R;

/**
 * A screen between two others: its colour, image and message while the screen's ad loads and
 * shows; when the ad is dismissed, cannot be shown or fails with no next ad, it opens the next
 * screen.
 */
public abstract class AdInterstitialNextActivity extends AdActivity {

    protected abstract Component setupComponent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_wait);
        Component component = setupComponent();
        findViewById(R.id.rootAd).setBackgroundResource(component.backgroundColor);
        ((ImageView) findViewById(R.id.imvImage)).setImageResource(component.image);
        View progress = findViewById(R.id.pgbLoad);
        progress.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvMessage)).setText(component.message);
        getAdApp().getAdManager(this).loadAndShowAdToView(component.screen, findViewById(R.id.frameAd), new TeamAdZone(this),
                AdInterstitalSplashActivity.openNextAfterAd(this, component.next, progress));
    }

    public static class Component {
        final String screen;
        final Intent next;
        final int backgroundColor;
        final String message;
        final int image;

        public Component(String screen, Intent next, int backgroundColor, String message, int image) {
            this.screen = screen;
            this.next = next;
            this.backgroundColor = backgroundColor;
            this.message = message;
            this.image = image;
        }
    }
}
