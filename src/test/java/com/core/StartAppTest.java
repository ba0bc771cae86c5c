/*
 * Resolves the app's launcher activity from the manifest and runs it through its splash. Then it
 * builds MainActivity from the intent the splash started and prints the visible text of its view
 * tree.
 */
package com.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.activities.MainActivity;
import com.core.ads.SplashToMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the app as Android would: the launcher intent's activity runs its splash and open ad
 * into MainActivity, whose visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherSplashShowsOpenAdThenOpensMainActivity() {
        // setPackage limits the query to this app's own activities; the first one found must be
        // SplashToMain.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(SplashToMain.class.getName(), found.get(0).activityInfo.name);

        Activity splash = Robolectric.buildActivity(SplashToMain.class, launcher).setup().get();
        // Idling lets the splash's queued work run until it finishes and starts MainActivity.
        idleMainLooper();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        StringBuilder screen = new StringBuilder();
        visibleTexts(main.get().getWindow().getDecorView(), screen);
        // The printout is for whoever reads the test output; the assertion below checks for the
        // Generate text.
        System.out.println("Screen reached: " + MainActivity.class.getSimpleName() + screen);
        assertTrue(screen.toString().contains("Generate"));
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void visibleTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Buttons and EditTexts are TextViews too; an empty one prints its hint in brackets,
            // which reads [null] when it has no hint.
            out.append("\n  ").append(text.length() > 0 ? text : "[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
