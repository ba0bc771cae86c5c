/*
 * Shows a full-screen loading screen with a background image, a progress bar and a text line while
 * the manager from getAdxManager loads and shows an ad for the screen key from getAdxScreen, then
 * hands control to the subclass through startMain. onCreate registers the broadcast receiver with
 * the manager before asking it to show the ad, then starts a five-second countdown that loops
 * until an ad event or a close tap ends it. The receiver reads an Adx from the intent and picks
 * the next step from its state and format. Errors, cancels, a missing Adx and a dismissed
 * interstitial go to the main screen, while a loaded native or banner ad swaps the loader for the
 * ad and a close button. goMain and onDestroy both cancel the timer and unregister the receiver.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import plugin.code.R;

import team.v2.obj.Adx;

abstract public class TeamNextActivity extends AppCompatActivity {

    RelativeLayout frameSplash;
    ImageView imvBackground;
    boolean isLoading;
    TeamAdxManager teamAdxManager;

    ProgressBar pgbLoad;
    boolean isRun;
    TextView tvContent;
    CountDownTimer countDownTimer;
    int total = 0;
    Adx adx;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is named by getAdxScreen(); an intent without it gives null and takes the
            // else branch to goMain.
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
                            // A loaded interstitial changes nothing here; the screen waits for its
                            // Show and later Dismiss events.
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
                                // While an interstitial is up, the loader views are removed from
                                // frameSplash and the frame is painted one flat color.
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
     * Back presses do nothing, so the screen is left through the close button or an ad event.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() returns null when the theme has no action bar; the catch ignores
        // that case.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException e) {

        }
        setContentView(R.layout.team_next_activity);
        frameSplash = findViewById(R.id.frame_splash);
        imvBackground = findViewById(R.id.imvBackground);
        teamAdxManager = getAdxManager();
        pgbLoad = findViewById(R.id.pgbLoad);
        // 5000 matches the timer length in milliseconds, so progress equals elapsed time.
        pgbLoad.setMax(5000);
        tvContent = findViewById(R.id.tv_loading);
        pgbLoad.setProgress(0);
        isRun = true;
        tvContent.setTextColor(getTextColorContent());
        // An empty string keeps the layout's own text; getTextContent must not return null, since
        // equals is called on it.
        if (!getTextContent().equals("")) {
            tvContent.setText(getTextContent());
        }
        showLoad();
        findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        LinearLayout frameAdx = findViewById(R.id.frame_adx);
        // Listening starts before showAdx, so events the manager sends during that call can reach
        // the receiver.
        teamAdxManager.listenAdx(getAdxScreen(), broadcastReceiver);
        teamAdxManager.showAdx(this, getAdxScreen(), 0, frameAdx);
        countDown();
    }

    private void countDown() {
        // Ticks come about once a second: with 3000 ms left, total is 3 and progress is 2000 of
        // 5000.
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
        // Cancelling first stops any pending onFinish from restarting the loop after the screen is
        // left.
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
        // Only onFinish restarts the loop, so cancelling here stops the progress for good once a
        // native or banner ad is shown.
        countDownTimer.cancel();
        findViewById(R.id.ic_close).setVisibility(View.VISIBLE);
        findViewById(R.id.pgbLoad).setVisibility(View.GONE);
        findViewById(R.id.layout_adx).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_loading).setVisibility(View.GONE);
    }

    /**
     * A drawable resource id, loaded by Glide into imvBackground.
     */
    protected abstract int getBackgroudSplash();

    protected abstract String getTextContent();

    protected abstract int getTextColorContent();

    /**
     * Called once in onCreate; the same manager listens, shows the ad and unregisters the
     * receiver.
     */
    protected abstract TeamAdxManager getAdxManager();

    public abstract void startMain();

    public abstract String getAdxScreen();
}
