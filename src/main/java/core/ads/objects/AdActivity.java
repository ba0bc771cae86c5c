package core.ads.objects;

import androidx.appcompat.app.AppCompatActivity;

import core.app.AdApp;

/**
 * A screen that shows ads through the application's AdManager.
 */
public class AdActivity extends AppCompatActivity {
    public AdApp getAdApp() {
        return (AdApp) getApplication();
    }
}
