/*
 * Runs a splash screen that shows a background image and a looping progress bar while the manager
 * from getTeamAdxManager loads and shows an ad for the screen key from getAdxScreen, then leaves
 * through the subclass's startMain. onCreate registers the receiver before calling showAdx and
 * then starts a five-second countdown that restarts itself until an ad event or the close button
 * ends it. Each broadcast carries an Adx whose state and format decide the step. Errors, cancels,
 * a missing Adx or a dismissed interstitial lead to goMain, and a loaded native or banner ad
 * cancels the timer and shows the ad with a close button. Both goMain and onDestroy cancel the
 * timer and unregister the receiver.
 */
package team.v2.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import plugin.code.R;

import team.v2.obj.Adx;

abstract public class TeamSplashActivity extends AppCompatActivity {
    RelativeLayout frameSplash;
    ImageView imvBackground;
    boolean isLoading;
    TeamAdxManager teamAdxManager;

    ProgressBar pgbLoad;
    boolean isRun;
    CountDownTimer countDownTimer;
    int total = 0;
    Adx adx;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra under the getAdxScreen() key gives null, which falls to the else
            // branch and exits.
            adx = (Adx) intent.getSerializableExtra(getAdxScreen());
            if (adx != null) {
                switch (adx.getAdxState()) {
                    case Error:
                        goMain();
                        break;
                    case Loaded:
                        switch (adx.getAdxFormat()) {
                            case Native:
                                hideLoad();
                                break;
                            case Banner:
                                hideLoad();
                                break;
                            // Nothing happens yet for a loaded interstitial; its Show event clears
                            // the splash and its Dismiss event exits.
                            case Interstial:
                                break;
                        }
                        break;
                    case Show:
                        switch (adx.getAdxFormat()) {
                            case Error:
                                goMain();
                                break;
                            case Interstial:
                                // frameSplash loses its loader views and is painted one flat color
                                // while the interstitial covers the screen.
                                frameSplash.removeAllViews();
                                frameSplash.setBackgroundColor(getResources().getColor(R.color.colorWhile));
                                break;
                        }
                        break;
                    case Dismiss:
                        if (adx.getAdxFormat() == Adx.AdxFormat.Interstial) {
                            goMain();
                        }
                        break;
                    case Cancel:
                        goMain();
                        break;
                    default:
                        break;
                }
            } else {
                goMain();
            }
        }
    };

    /**
     * Back presses are ignored, leaving the close button and ad events as the ways out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no action bar in the theme, getSupportActionBar() is null and the exception is
        // swallowed.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException e) {

        }
        setContentView(R.layout.team_splash_server);
        frameSplash = findViewById(R.id.frame_splash);
        imvBackground = findViewById(R.id.imvBackground);
        teamAdxManager = getTeamAdxManager();
        pgbLoad = findViewById(R.id.pgbLoad);
        // The bar's range of 5000 equals the countdown length in milliseconds.
        pgbLoad.setMax(5000);
        pgbLoad.setProgress(0);
        isRun = true;
        showLoad();
        findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        LinearLayout frameAdx = findViewById(R.id.frame_adx);
        // The receiver is registered before showAdx, so events sent during that call are received.
        teamAdxManager.listenAdx(getAdxScreen(), broadcastReceiver);
        teamAdxManager.showAdx(this, getAdxScreen(), 0, frameAdx);
        countDown();
    }

    private void countDown() {
        // With 4000 ms left, onTick sets total to 4 and progress to 1000; the first tick comes at
        // the start, with progress near 0.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                total = (int) (millisUntilFinished / 1000);
                pgbLoad.setProgress((int) (5000 - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Restart so the progress keeps cycling until an ad event arrives
                countDown();
            }
        }.start();
    }

    private void goMain() {
        // The timer is cancelled before startMain so its onFinish cannot start a new countdown
        // afterwards.
        countDownTimer.cancel();
        teamAdxManager.unlistenAction(broadcastReceiver);
        startMain();
    }

    /**
     * A screen destroyed before any ad event or close tap stops its timer and its receiver too.
     */
    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        teamAdxManager.unlistenAction(broadcastReceiver);
        super.onDestroy();
    }

    private void showLoad() {
        findViewById(R.id.pgbLoad).setVisibility(View.VISIBLE);
        findViewById(R.id.ic_close).setVisibility(View.GONE);

        Glide.with(this).load(getBackgroudSplash()).into(imvBackground);
    }

    private void hideLoad() {
        // Stopping the timer here ends the looping countdown, because only onFinish starts another
        // one.
        countDownTimer.cancel();
        findViewById(R.id.ic_close).setVisibility(View.VISIBLE);
        findViewById(R.id.pgbLoad).setVisibility(View.GONE);
        findViewById(R.id.layout_adx).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_loading).setVisibility(View.GONE);
    }

    /**
     * A drawable resource id that Glide loads into imvBackground.
     */
    protected abstract int getBackgroudSplash();

    /**
     * Read once in onCreate; the returned manager is used for listening, showing and
     * unregistering.
     */
    protected abstract TeamAdxManager getTeamAdxManager();

    public abstract void startMain();

    public abstract String getAdxScreen();

}
