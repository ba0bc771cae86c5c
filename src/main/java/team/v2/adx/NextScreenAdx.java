/*
 * Replaces an activity's content with a waiting page that asks TeamAdxManager to show an ad for
 * one screen key and reacts to the ad events broadcast for that key. show() builds the page,
 * starts a repeating five-second progress timer, registers the receiver and requests the ad into
 * the page's ad frame. The receiver ends the page through goMain on an Error marked last or when
 * an interstitial is dismissed, and reveals the close button once a banner or native ad loads. The
 * close button, goMain and detaching the page each stop the timer and unregister the receiver.
 */
package team.v2.adx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import plugin.code.R;

import team.v2.obj.Adx;
import team.v2.remote.TeamAdxManager;

public class NextScreenAdx {
    View viewContent;
    TextView tvLoading;
    ProgressBar pgbLoad;
    CountDownTimer countDownTimer;
    private String adxScreen;
    private int index;
    /**
     * Key of the screen whose ad is loading, shared by all instances; set by show and cleared by a
     * Loaded event or goMain, so a repeat show for that key in between does nothing.
     */
    static String AdxLoading;
    AppCompatActivity activity;
    TeamAdxManager teamAdxManager;
    TeamAdxManager.OnCloseAdx onCloseAdx;
    private RelativeLayout frame_splash;

    /**
     * Hiding the action bar gives the page the whole window; an activity without a support action
     * bar raises NullPointerException, which is ignored.
     */
    public NextScreenAdx(AppCompatActivity activity, String adxScreen, int index, TeamAdxManager teamAdxManager) {
        this.activity = activity;
        this.teamAdxManager = teamAdxManager;
        this.adxScreen = adxScreen;
        this.index = index;
        try {
            activity.getSupportActionBar().hide();
        } catch (NullPointerException e) {

        }
    }

    public void show(String message, TeamAdxManager.OnCloseAdx onCloseAdx) {
        // A second show for the same key returns before anything is inflated, and its onCloseAdx
        // is never called.
        if (adxScreen.equals(AdxLoading))
            return;
        AdxLoading = adxScreen;
        this.onCloseAdx = onCloseAdx;
        viewContent = View.inflate(activity, R.layout.team_gift_adx, null);
        tvLoading = viewContent.findViewById(R.id.tv_loading);
        pgbLoad = viewContent.findViewById(R.id.pgbLoad);
        llAdx = viewContent.findViewById(R.id.frame_adx);
        frame_splash = viewContent.findViewById(R.id.frame_splash);
        pgbLoad.setMax(4000);
        pgbLoad.setProgress(4000);
        pgbLoad.setProgress(0);
        // An empty message keeps the layout's own loading text.
        if (!message.isEmpty()) {
            tvLoading.setText(message + "\n" + "(This Action contains ads)");
        }

        viewContent.findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is visible only after hideLoad, which follows a Loaded event that has
                // already cleared AdxLoading, so this path need not clear it.
                countDownTimer.cancel();
                teamAdxManager.unlistenAction(broadcastReceiver);
                onCloseAdx.onCloseAdx();
            }
        });

        // Hides the close button, so the page can be left only once an ad loads or the receiver
        // ends it.
        showLoad();

        // Progress is 5000 less the time left: a tick with 3000 ms left sets 2000.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                pgbLoad.setProgress((int) (5000 - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Restarts the countdown, so the bar refills every five seconds until hideLoad or
                // an end path cancels it.
                start();
            }
        };
        countDownTimer.start();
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
        activity.setContentView(viewContent);
        // The receiver is registered before the ad is requested, so events broadcast while showAdx
        // runs are not missed.
        teamAdxManager.listenAdx(adxScreen, broadcastReceiver);
        teamAdxManager.showAdx(activity, adxScreen, index, llAdx);
    }

    /**
     * Common end path: clears AdxLoading so the key can be shown again, stops the timer and
     * receiver, then hands control back through onCloseAdx.
     */
    private void goMain() {
        AdxLoading = null;
        countDownTimer.cancel();
        teamAdxManager.unlistenAction(broadcastReceiver);
        onCloseAdx.onCloseAdx();
    }

    /**
     * Runs on a banner or native Loaded event: stops the timer, swaps the progress bar for the
     * close button and reveals the ad container.
     */
    private void hideLoad() {
        countDownTimer.cancel();
        viewContent.findViewById(R.id.ic_close).setVisibility(View.VISIBLE);
        viewContent.findViewById(R.id.pgbLoad).setVisibility(View.GONE);
        viewContent.findViewById(R.id.layout_adx).setVisibility(View.VISIBLE);
    }

    private void showLoad() {
        viewContent.findViewById(R.id.pgbLoad).setVisibility(View.VISIBLE);
        viewContent.findViewById(R.id.ic_close).setVisibility(View.GONE);
    }

    LinearLayout llAdx;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The Adx travels in the intent under the screen key; intents without it are ignored.
            Adx adx = (Adx) intent.getSerializableExtra(adxScreen);
            if (adx != null) {
                switch (adx.getAdxState()) {
                    case Error:
                        // Only an Error marked last ends the page; earlier ones leave it waiting
                        // for the next source.
                        if (adx.isLast()) {
                            goMain();
                        }
                        break;
                    case Loaded:
                        // Any loaded format clears AdxLoading, but only banner and native switch
                        // the page to its close-button state; an interstitial goes on to Show and
                        // Dismiss.
                        AdxLoading = null;
                        switch (adx.getAdxFormat()) {
                            case Banner:
                                hideLoad();
                                break;
                            case Native:
                                hideLoad();
                                break;
                        }
                        break;
                    case Show:
                        if (adx.getAdxFormat() == Adx.AdxFormat.Interstial) {
                            // While an interstitial covers the page, the splash frame is emptied
                            // and painted with colorWhile.
                            frame_splash.removeAllViews();
                            frame_splash.setBackgroundColor(activity.getResources().getColor(R.color.colorWhile));
                        }
                        break;
                    case Dismiss:
                        if (adx.getAdxFormat() == Adx.AdxFormat.Interstial)
                            goMain();
                        break;
                }
            }
        }
    };
}
