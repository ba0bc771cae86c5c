/*
 * Runs AdManager end to end under Robolectric. setUp builds MainActivity, makes it the AdApp's
 * current activity, and creates an AdManager from the test's own placements. The show helper loads
 * one screen through a fresh listener, drains the main looper and returns the AdState sequence
 * that listener saw. Each test compares that sequence with the expected order for a format, a
 * banner tag, a fallback or a total failure.
 */
package com.core;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.core.activities.MainActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdState;
import core.ads.objects.AdManager;
import core.ads.objects.MyAd;
import core.ads.objects.TeamAdZone;
import core.ads.objects.TemplateView;
import core.app.AdApp;
import my.core.R;

import static core.ads.enums.AdState.Dismiss;
import static core.ads.enums.AdState.Done;
import static core.ads.enums.AdState.Error;
import static core.ads.enums.AdState.Loaded;
import static core.ads.enums.AdState.Show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Every format that AdmobAd offers, loaded and shown through AdManager on the Google Mobile Ads
 * stand-in, and the move to a screen's next placement when one fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * org.json accepts these single-quoted strings and unquoted keys. The fallback screen lists an
     * empty-id Interstitial before a Banner, and all_fail lists two empty-id placements, so both
     * the move to a next placement and the last failure occur.
     */
    private static final String PLACEMENTS = "["
            + "{screen: 'native_small', id: 'unit', format: 'Native', tag: 'small'},"
            + "{screen: 'native_medium', id: 'unit', format: 'Native'},"
            + "{screen: 'interstitial', id: 'unit', format: 'Interstitial'},"
            + "{screen: 'open', id: 'unit', format: 'Open'},"
            + "{screen: 'reward', id: 'unit', format: 'Reward'},"
            + "{screen: 'reward_interstitial', id: 'unit', format: 'Reward_Interstitial'},"
            + "{screen: 'fallback', id: '', format: 'Interstitial'},"
            + "{screen: 'fallback', id: 'unit', format: 'Banner', tag: '320x50'},"
            + "{screen: 'all_fail', id: '', format: 'Open'},"
            + "{screen: 'all_fail', id: '', format: 'Native'}]";

    private Activity activity;
    private FrameLayout container;
    private AdManager adManager;
    private final List<MyAd> events = new ArrayList<>();
    private final List<AdState> states = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        container = new FrameLayout(activity);
        AdApp adApp = (AdApp) activity.getApplication();
        // Called only for its side effect: getAdManager makes this activity the current one. The
        // AdManager it returns is replaced on the next line by one built from PLACEMENTS.
        adApp.getAdManager(activity);
        adManager = new AdManager(adApp, PLACEMENTS);
    }

    private List<AdState> show(String screen) {
        // Both lists are cleared on every call and states itself is returned, so a result must be
        // checked before the next show call overwrites it.
        events.clear();
        states.clear();
        adManager.loadAndShowAdToView(screen, container, new TeamAdZone(activity), new OnAdStateEvent() {
            @Override
            public void onEventAdState(MyAd myAd) {
                events.add(myAd);
                states.add(myAd.getAdState());
            }
        });
        // Runs the tasks posted to the main looper, so callbacks that arrive later are recorded
        // before the states are returned.
        idleMainLooper();
        return states;
    }

    @Test
    public void fullScreenFormatsLoadShowAndAreDismissedRewardedOnesWithTheirReward() {
        assertEquals(Arrays.asList(Loaded, Show, Dismiss), show("interstitial"));
        assertEquals(Arrays.asList(Loaded, Show, Dismiss), show("open"));
        // Rewarded formats report Done between Show and Dismiss, one more event than interstitial
        // and open.
        assertEquals(Arrays.asList(Loaded, Show, Done, Dismiss), show("reward"));
        assertEquals(Arrays.asList(Loaded, Show, Done, Dismiss), show("reward_interstitial"));
    }

    @Test
    public void nativeAdsShowTheirTextInTheSmallOrMediumTemplate() {
        assertEquals(Arrays.asList(Loaded, Show), show("native_small"));
        TemplateView small = container.findViewById(R.id.temp_view_native);
        // setNativeAd adds the headline's TextView before the body's, so child 0 holds the
        // headline text.
        assertEquals("Ad", ((TextView) small.getChildAt(0)).getText().toString());

        assertEquals(Arrays.asList(Loaded, Show), show("native_medium"));
        TemplateView medium = container.findViewById(R.id.temp_view_native);
        // A single child after the second show means the medium template took the small one's
        // place in the container instead of being added beside it.
        assertEquals(1, container.getChildCount());
        assertNotEquals(small.getMinimumHeight(), medium.getMinimumHeight());
    }

    @Test
    public void bannersTakeTheSizeThatTheirTagNames() {
        String[] tags = {"320x100", "320x250", "320x50", "banner", "adaptive_banner_inline", "adaptive_banner_anchor", "other"};
        // Expected heights in dp, index for index with tags: only 320x100 and 320x250 differ from
        // 50, and an unknown tag such as other expects 50.
        int[] heights = {100, 250, 50, 50, 50, 50, 50};
        StringBuilder placements = new StringBuilder("[");
        for (String tag : tags) {
            placements.append("{screen: '").append(tag).append("', id: 'unit', format: 'Banner', tag: '").append(tag).append("'},");
        }
        adManager = new AdManager((AdApp) activity.getApplication(), placements.append("]").toString());
        float density = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], Arrays.asList(Loaded, Show), show(tags[i]));
            AdView banner = (AdView) container.getChildAt(0);
            // The expected pixel height is the dp height times density, truncated; at density 1.5,
            // a 50 dp banner expects 75.
            assertEquals(tags[i], (int) (heights[i] * density), banner.getMinimumHeight());
        }
    }

    @Test
    public void aFailedPlacementMovesOnceToTheScreensNextOne() {
        // The first placement's Error is reported twice, as AdManager's load expects, yet the
        // Banner is loaded only once, giving a single Loaded and a single Show.
        assertEquals(Arrays.asList(Error, Error, Loaded, Show), show("fallback"));
        // events holds the MyAd objects that AdManager updates, read after the sequence ends: the
        // fallback's first MyAd says a next placement exists, and the Banner's does not.
        assertTrue(events.get(0).isNextAd());
        assertFalse(events.get(2).isNextAd());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void theLastPlacementFailingOrNoPlacementHidesTheContainer() {
        // Two Errors come from the Open placement, which has a next one, then one from the Native
        // placement, the last, whose isNextAd is false.
        assertEquals(Arrays.asList(Error, Error, Error), show("all_fail"));
        assertFalse(events.get(2).isNextAd());
        assertEquals(View.GONE, container.getVisibility());

        // Made visible again so that the no-placement case must hide the container by itself.
        container.setVisibility(View.VISIBLE);
        // A screen with no placement gets the single Error that loadAndShowAdToView builds itself,
        // with no next ad.
        assertEquals(Arrays.asList(Error), show("no_such_screen"));
        assertFalse(events.get(0).isNextAd());
        assertEquals(View.GONE, container.getVisibility());
    }
}
