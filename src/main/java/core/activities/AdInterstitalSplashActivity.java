package core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdState;
import core.ads.objects.AdActivity;
import core.ads.objects.MyAd;
import core.ads.objects.TeamAdZone;
import my.core.R;

/**
 * A splash screen: its background and message while the screen's ad loads and shows; when the ad
 * is dismissed, cannot be shown or fails with no next ad, it opens the next screen.
 */
public abstract class AdInterstitalSplashActivity extends AdActivity {

    protected abstract Component setupComponent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_wait);
        Component component = setupComponent();
        findViewById(R.id.rootAd).setBackgroundResource(component.background);
        findViewById(R.id.imvImage).setVisibility(View.GONE);
        View progress = findViewById(R.id.pgbLoad);
        progress.setVisibility(component.showProgress ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tvMessage)).setText(component.message);
        getAdApp().getAdManager(this).loadAndShowAdToView(component.screen, findViewById(R.id.frameAd), new TeamAdZone(this), openNextAfterAd(this, component.next, progress));
    }

    /**
     * Hides the progress bar once the ad loads or fails; opens next once, and closes the screen,
     * when the ad is dismissed, cannot be shown or fails with no next ad.
     */
    static OnAdStateEvent openNextAfterAd(Activity screen, Intent next, View progress) {
        return new OnAdStateEvent() {
            private boolean nextStarted;

            @Override
            public void onEventAdState(MyAd myAd) {
                AdState state = myAd.getAdState();
                boolean failed = state == AdState.Error && !myAd.isNextAd();
                if (state == AdState.Loaded || failed) {
                    progress.setVisibility(View.GONE);
                }
                if (!nextStarted && (state == AdState.Dismiss || state == AdState.Not_Instanceof || failed)) {
                    nextStarted = true;
                    screen.startActivity(next);
                    screen.finish();
                }
            }
        };
    }

    public static class Component {
        final String screen;
        final Intent next;
        final boolean showProgress;
        final String message;
        final int background;

        public Component(String screen, Intent next, boolean showProgress, String message, int background) {
            this.screen = screen;
            this.next = next;
            this.showProgress = showProgress;
            this.message = message;
            this.background = background;
        }
    }
}
