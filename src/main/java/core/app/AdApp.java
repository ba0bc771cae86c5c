package core.app;

import android.app.Activity;

import java.util.Scanner;

import core.ads.objects.AdManager;
import my.core.R;
import team.v2.app.TeamApp;

/**
 * The application: it holds the one AdManager, built from the placements in res/raw, and the
 * activity that ads are shown on.
 */
public class AdApp extends TeamApp {
    private AdManager adManager;
    private Activity currentActivity;

    /**
     * Returns the one AdManager and makes the activity the current one.
     */
    public AdManager getAdManager(Activity activity) {
        currentActivity = activity;
        if (adManager == null) {
            adManager = new AdManager(this, readPlacements());
        }
        return adManager;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private String readPlacements() {
        try (Scanner scanner = new Scanner(getResources().openRawResource(R.raw.ad_placements), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
