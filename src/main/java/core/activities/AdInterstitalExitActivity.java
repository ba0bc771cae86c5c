/*
 * Builds the exit screen from a Component that each subclass supplies through setupComponent, then
 * asks the application's AdManager to load and show that Component's screen placements into the ad
 * frame. The ad listener hides the progress bar once an ad has loaded or the last placement has
 * failed. It ends the app's task on dismissal or on that final failure, and the exit button ends
 * it at once. When ads are removed by purchase or the screen has no placement, AdManager reports
 * the final Error during this call, so the screen closes as soon as it opens.
 */
package core.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdState;
import core.ads.objects.AdActivity;
import core.ads.objects.MyAd;
import core.ads.objects.TeamAdZone;
import my.core.R;

/**
 * The exit screen: the app's icon and name, a message, the screen's ad and an exit button. The
 * button, or the ad being dismissed or failing with no next ad, ends the app.
 */
public abstract class AdInterstitalExitActivity extends AdActivity {

    protected abstract Component setupComponent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_exit);
        // setupComponent is called after setContentView and before any view is styled; every field
        // of the returned Component is read below.
        Component component = setupComponent();
        findViewById(R.id.rootAd).setBackgroundResource(component.background);
        ((ImageView) findViewById(R.id.imvIcon)).setImageResource(component.icon);
        ((TextView) findViewById(R.id.tvAppName)).setText(component.appName);
        ((TextView) findViewById(R.id.tvMessage)).setText(component.message);
        View progress = findViewById(R.id.pgbLoad);
        progress.setVisibility(component.showProgress ? View.VISIBLE : View.GONE);
        Button btnExit = findViewById(R.id.btnExit);
        btnExit.setBackgroundResource(component.exitButtonBackground);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the task
                // with the same affinity, not only this screen.
                finishAffinity();
            }
        });
        getAdApp().getAdManager(this).loadAndShowAdToView(component.screen, findViewById(R.id.frameAd), new TeamAdZone(this), new OnAdStateEvent() {
            @Override
            public void onEventAdState(MyAd myAd) {
                AdState state = myAd.getAdState();
                // An Error with isNextAd true only means AdManager is moving on to the screen's
                // next placement, so the screen keeps waiting; only the last placement's Error
                // counts as failure.
                boolean failed = state == AdState.Error && !myAd.isNextAd();
                if (state == AdState.Loaded || failed) {
                    progress.setVisibility(View.GONE);
                }
                if (state == AdState.Dismiss || failed) {
                    finishAffinity();
                }
            }
        });
    }

    /**
     * Settings of one exit screen. screen is the placements' screen name; background,
     * exitButtonBackground and icon are drawable resource ids; appName is a string resource id;
     * message is shown as given.
     */
    public static class Component {
        final String screen;
        final boolean showProgress;
        final String message;
        final int background;
        final int exitButtonBackground;
        final int icon;
        final int appName;

        public Component(String screen, boolean showProgress, String message, int background, int exitButtonBackground, int icon, int appName) {
            this.screen = screen;
            this.showProgress = showProgress;
            this.message = message;
            this.background = background;
            this.exitButtonBackground = exitButtonBackground;
            this.icon = icon;
            this.appName = appName;
        }
    }
}
