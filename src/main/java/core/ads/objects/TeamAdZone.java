package core.ads.objects;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The zone on an activity's screen that an ad goes into.
 */
public class TeamAdZone {
    private final Activity activity;

    public TeamAdZone(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hides the container when no ad fills it.
     */
    public void hide(ViewGroup container) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(View.GONE);
            }
        });
    }
}
