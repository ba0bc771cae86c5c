/*
 * Drives each ad screen in Robolectric as a user reaches it: the splash directly, HomeToHistory
 * from MainActivity's history button, AdExit from a back press and IAPInstance from the remove-ads
 * button. Each test takes the intent started by the screen before and builds the next activity
 * from it. It then checks that activity's views and runs idleMainLooper so queued ad and billing
 * callbacks fire before it checks where the screen went. The static
 * BillingClient.setTestPurchaseCompletes flag decides billing outcomes, and the @After method sets
 * it back to false.
 */
package com.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.core.activities.HistoryActivity;
import com.core.activities.MainActivity;
import com.core.ads.AdExit;
import com.core.ads.HomeToHistory;
import com.core.ads.IAPInstance;
import com.core.ads.SplashToMain;
import com.core.qrcode.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import core.utils.MyCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The ad screens: splash, HomeToHistory, exit and remove ads, as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /**
     * BillingClient keeps this flag in a static field, so without the reset a purchase one test
     * turned on could carry into tests that run after it in the same class loader.
     */
    @After
    public void storeAnswersUnpaidAgain() {
        BillingClient.setTestPurchaseCompletes(false);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String nextScreen(Activity activity) {
        // Robolectric removes the intent it returns from the activity's queue of started intents,
        // so each call sees the next one, and a second call after a single start gives null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashShowsItsPartsUntilItsOpenAdIsDismissed() {
        // Only create() runs, so the checks below see the splash in its loading state, before this
        // test has idled the main looper.
        Activity splash = Robolectric.buildActivity(SplashToMain.class).create().get();
        // getCreatedFromResId tells which resource the background was inflated from, so this fails
        // if the layout swaps bg_splash for another drawable or a plain color.
        assertEquals(R.drawable.bg_splash, shadowOf(splash.findViewById(R.id.rootAd).getBackground()).getCreatedFromResId());
        assertEquals("Loading app content...\n(This action may contain Ad)", text(splash, R.id.tvMessage));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.pgbLoad).getVisibility());
        assertNull(nextScreen(splash));

        // Runs the tasks now due on the main looper; the progress bar hides and MainActivity
        // starts only once they have run.
        idleMainLooper();
        assertEquals(View.GONE, splash.findViewById(R.id.pgbLoad).getVisibility());
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void historyButtonShowsTheInterstitialThenOpensHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The history button does not open HistoryActivity itself; it starts the HomeToHistory ad
        // screen, and the captured intent builds that screen with the same extras.
        main.findViewById(R.id.btnHistory).performClick();
        Intent toHistory = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeToHistory.class.getName(), toHistory.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(HomeToHistory.class, toHistory).create().get();
        // Unlike the splash, this root is plain black and bg_splash sits in an ImageView, so the
        // ColorDrawable cast throws if the root gets a drawable background.
        assertEquals(Color.BLACK, ((ColorDrawable) screen.findViewById(R.id.rootAd).getBackground()).getColor());
        assertEquals(R.drawable.bg_splash, shadowOf(((ImageView) screen.findViewById(R.id.imvImage)).getDrawable()).getCreatedFromResId());
        assertEquals("Loading app content...\n(This action may contain Ad)", text(screen, R.id.tvMessage));
        assertNull(nextScreen(screen));

        idleMainLooper();
        assertEquals(HistoryActivity.class.getName(), nextScreen(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnMainOpensTheExitScreenWhoseButtonEndsTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both events are needed: Activity starts tracking the back key on ACTION_DOWN and acts on
        // it only on ACTION_UP.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent toExit = shadowOf(main).getNextStartedActivity();
        assertEquals(AdExit.class.getName(), toExit.getComponent().getClassName());

        Activity exit = Robolectric.buildActivity(AdExit.class, toExit).setup().get();
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) exit.findViewById(R.id.imvIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(exit.getString(R.string.app_name), text(exit, R.id.tvAppName));
        assertEquals("Wait a moment!\n(This action may contain ads)", text(exit, R.id.tvMessage));
        Button btnExit = exit.findViewById(R.id.btnExit);
        assertEquals(exit.getString(R.string.btn_exit), btnExit.getText().toString());

        // After idling, the banner AdView is child 0 of frameAd and the progress bar is gone, yet
        // the screen stays open until Exit is clicked.
        idleMainLooper();
        ViewGroup frame = exit.findViewById(R.id.frameAd);
        assertTrue(frame.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, exit.findViewById(R.id.pgbLoad).getVisibility());
        assertFalse(exit.isFinishing());

        btnExit.performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void removeAdsScreenAnswersUnpaidAndCloseReturnsToMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnRemoveAds).performClick();
        Intent toIap = shadowOf(main).getNextStartedActivity();
        assertEquals(IAPInstance.class.getName(), toIap.getComponent().getClassName());

        Activity iap = Robolectric.buildActivity(IAPInstance.class, toIap).setup().get();
        assertEquals(R.drawable.logo_iap, shadowOf(((ImageView) iap.findViewById(R.id.imvLogo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, iap.findViewById(R.id.tvTitle).getVisibility());
        TextView description = iap.findViewById(R.id.tvDescription);
        // The description must hold exactly two line breaks: "a\nb\nc" splits into 3 parts, while
        // a trailing break adds none because split drops trailing empty strings.
        assertEquals(3, description.getText().toString().split("\n").length);
        assertEquals(iap.getColor(R.color.color_btn), description.getCurrentTextColor());
        assertEquals(iap.getColor(R.color.trang), ((Button) iap.findViewById(R.id.btnPay)).getCurrentTextColor());

        // With the flag at its default false, the flow answers USER_CANCELED through a posted
        // callback, so the toast appears only after idling.
        iap.findViewById(R.id.btnPay).performClick();
        idleMainLooper();
        assertEquals(iap.getString(R.string.toast_purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(MyCache.isRemoveAd(iap));
        assertFalse(iap.isFinishing());

        iap.findViewById(R.id.imvClose).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(iap));
        assertTrue(iap.isFinishing());
    }

    @Test
    public void afterATestsOwnPurchaseTheNextScreenLoadsNoAd() {
        BillingClient.setTestPurchaseCompletes(true);
        Activity iap = Robolectric.buildActivity(IAPInstance.class).setup().get();
        iap.findViewById(R.id.btnPay).performClick();
        idleMainLooper();
        assertTrue(MyCache.isRemoveAd(iap));
        assertEquals(MainActivity.class.getName(), nextScreen(iap));

        // No idling comes before these checks, so once ads are removed the splash hides frameAd
        // and starts MainActivity within create() itself.
        Activity splash = Robolectric.buildActivity(SplashToMain.class).create().get();
        assertEquals(View.GONE, splash.findViewById(R.id.frameAd).getVisibility());
        assertEquals(MainActivity.class.getName(), nextScreen(splash));

        // Once ads are removed, AdExit finishes at once and adds no AdView to frameAd.
        Activity exit = Robolectric.buildActivity(AdExit.class).create().get();
        ViewGroup frame = exit.findViewById(R.id.frameAd);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, frame.getChildCount());
        assertTrue(exit.isFinishing());
    }
}
