/*
 * Shows a full-screen waiting page in an activity while TeamAdxManager shows an ad for one screen
 * key, and decides when to leave that page from the ad events sent back for that key. show
 * inflates the page, replaces the activity's content, starts a looping progress timer, registers
 * the receiver and then asks the manager to place the ad into the page's frame. The receiver
 * reveals a loaded native or banner ad with a close button, and closes the page after an
 * interstitial is shown or dismissed, or after the final error. A static key shared by all
 * instances stops a second show for the same screen while one is still waiting.
 */
package team.v2.adx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import plugin.code.R;

import team.v2.obj.Adx;
import team.v2.remote.TeamAdxManager;

public class BackScreenAdx {

    /**
     * Set by show and called when the page ends, either by a close tap or through goMain.
     */
    TeamAdxManager.OnCloseAdx onCloseAdx;
    TeamAdxManager teamAdxManager;
    AppCompatActivity activity;
    View viewContent;
    TextView tvLoading;
    ProgressBar pgbLoad;
    LinearLayout llAdx;
    private String adxScreen;
    private int index;
    /**
     * Screen key of the page still waiting for a load; cleared when a Loaded event arrives or when
     * goMain runs.
     */
    static String AdxLoading;

    public BackScreenAdx(AppCompatActivity activity, TeamAdxManager teamAdxManager, String adxScreen, int index) {
        this.activity = activity;
        this.teamAdxManager = teamAdxManager;
        this.adxScreen = adxScreen;
        this.index = index;
        try {
            // Activities without a support action bar throw here, and that is ignored.
            activity.getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
    }

    CountDownTimer countDownTimer;

    public void show(String loading, TeamAdxManager.OnCloseAdx onCloseAdx) {
        // Example: a second show for the same key while the first is still waiting returns at
        // once, without changing the activity or registering anything.
        if (this.adxScreen.equals(AdxLoading)) {
            return;
        }
        AdxLoading = this.adxScreen;
        this.onCloseAdx = onCloseAdx;
        viewContent = View.inflate(activity, R.layout.team_gift_adx, null);
        tvLoading = viewContent.findViewById(R.id.tv_loading);
        pgbLoad = viewContent.findViewById(R.id.pgbLoad);
        llAdx = viewContent.findViewById(R.id.frame_adx);
        // The bar is reset to empty on a scale of 4000 while the timer runs 5000 ms, so each cycle
        // ticks through about 0, 1000, 2000, 3000 and 4000.
        pgbLoad.setMax(4000);
        pgbLoad.setProgress(4000);
        pgbLoad.setProgress(0);
        // An empty message keeps the layout's own text, and the ads notice is added only when a
        // message is given.
        if (!loading.isEmpty()) {
            tvLoading.setText(loading + "\n(This Action contains ads)");
        }
        viewContent.findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                teamAdxManager.unlistenAction(broadcastReceiver);
                onCloseAdx.onCloseAdx();
            }
        });
        showLoad();
        // Five-second countdown ticking each second; onFinish starts it again, so it keeps cycling
        // until hideLoad, goMain, the close tap or detaching the view cancels it.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                pgbLoad.setProgress((int) (5000 - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Keep cycling the progress until an ad event arrives.
                this.start();
            }
        }.start();
        // A page whose activity is destroyed before any ad event or close tap stops its timer and
        // its receiver too.
        viewContent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                countDownTimer.cancel();
                teamAdxManager.unlistenAction(broadcastReceiver);
            }
        });
        // The receiver is registered before showAdx is called, so no event caused by that call can
        // be sent before anything is listening.
        activity.setContentView(viewContent);
        teamAdxManager.listenAdx(adxScreen, broadcastReceiver);
        teamAdxManager.showAdx(activity, adxScreen, index, llAdx);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The Adx travels under the screen key as its extra name; intents without it are
            // ignored.
            Adx data = (Adx) intent.getSerializableExtra(adxScreen);
            if (data == null) {
                return;
            }
            switch (data.getAdxState()) {
                case Loaded:
                    // Any Loaded event releases the screen key, but only native and banner ads
                    // replace the spinner; for other formats the page keeps waiting for Show or an
                    // error.
                    AdxLoading = null;
                    switch (data.getAdxFormat()) {
                        case Native:
                            hideLoad();
                            break;
                        case Banner:
                            hideLoad();
                            break;
                    }
                    break;
                case Error:
                    // Earlier errors keep the page waiting; only the error flagged as last ends
                    // it.
                    if (data.isLast()) {
                        goMain();
                    }
                    break;
                case Show:
                    // An interstitial covers the page, so the page closes as soon as it is shown;
                    // goMain then unregisters the receiver, so the later Dismiss only counts if
                    // Show never arrived.
                    if (data.getAdxFormat() == Adx.AdxFormat.Interstial) {
                        goMain();
                    }
                    break;
                case Dismiss:
                    if (data.getAdxFormat() == Adx.AdxFormat.Interstial) {
                        goMain();
                    }
                    break;
            }
        }
    };

    /**
     * Releases the screen key, stops the timer and the receiver, and then hands control back
     * through the callback, in that order, so no further tick or event reaches a closed page.
     */
    private void goMain() {
        AdxLoading = null;
        countDownTimer.cancel();
        teamAdxManager.unlistenAction(broadcastReceiver);
        onCloseAdx.onCloseAdx();
    }

    /**
     * Called when a view ad has loaded: stops the timer, shows the close button, hides the
     * progress bar and reveals the ad area.
     */
    private void hideLoad() {
        countDownTimer.cancel();
        viewContent.findViewById(R.id.ic_close).setVisibility(View.VISIBLE);
        viewContent.findViewById(R.id.pgbLoad).setVisibility(View.GONE);
        viewContent.findViewById(R.id.layout_adx).setVisibility(View.VISIBLE);
    }

    /**
     * Until an ad loads the close button stays hidden, so the only way out is an ad event.
     */
    private void showLoad() {
        viewContent.findViewById(R.id.pgbLoad).setVisibility(View.VISIBLE);
        viewContent.findViewById(R.id.ic_close).setVisibility(View.GONE);
    }
}
