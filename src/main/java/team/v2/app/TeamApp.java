/*
 * Application class that adds nothing to MultiDexApplication's own startup.
 */
package team.v2.app;

import androidx.multidex.MultiDexApplication;

public class TeamApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
