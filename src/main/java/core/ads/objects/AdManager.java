package core.ads.objects;

import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdFormat;
import core.ads.enums.AdState;
import core.app.AdApp;
import core.utils.MyCache;

/**
 * Loads and shows the ads of a screen. A screen's placements come, in order, from the placements
 * JSON: an array of {"screen", "id" (ad unit id), "format" (an AdFormat), "tag"}. When one fails
 * the next is tried; every event goes on to the caller's listener.
 */
public class AdManager {
    private final AdApp adApp;
    private final AdmobAd admobAd;
    private final JSONArray placements;

    public AdManager(AdApp adApp, String placementsJson) {
        this.adApp = adApp;
        this.admobAd = new AdmobAd(adApp, this);
        try {
            this.placements = new JSONArray(placementsJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Placements are not a JSON array", e);
        }
    }

    /**
     * Loads the screen's first placement and shows it in the container once loaded. A screen
     * with no placement, its last placement failing, or ads removed by purchase end in an Error
     * with isNextAd false, and the zone hides the container.
     */
    public void loadAndShowAdToView(String screen, ViewGroup container, TeamAdZone teamAdZone, OnAdStateEvent onAdStateEvent) {
        List<MyAd> ads = MyCache.isRemoveAd(adApp) ? new ArrayList<>() : adsOf(screen);
        if (ads.isEmpty()) {
            MyAd noAd = new MyAd("", "", null, false);
            noAd.setEvent(null, AdState.Error, false);
            teamAdZone.hide(container);
            onAdStateEvent.onEventAdState(noAd);
            return;
        }
        load(screen, ads, 0, container, teamAdZone, onAdStateEvent);
    }

    private List<MyAd> adsOf(String screen) {
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; i < placements.length(); i++) {
            JSONObject entry = placements.optJSONObject(i);
            if (entry != null && screen.equals(entry.optString("screen"))) {
                entries.add(entry);
            }
        }
        List<MyAd> ads = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = entries.get(i);
            ads.add(new MyAd(entry.optString("id"), entry.optString("tag"),
                    AdFormat.valueOf(entry.optString("format")), i < entries.size() - 1));
        }
        return ads;
    }

    private void load(String screen, List<MyAd> ads, int index, ViewGroup container, TeamAdZone teamAdZone, OnAdStateEvent onAdStateEvent) {
        admobAd.cacheAd(screen, ads.get(index), container, new OnAdStateEvent() {
            private boolean shown;
            private boolean movedOn;

            @Override
            public void onEventAdState(MyAd myAd) {
                onAdStateEvent.onEventAdState(myAd);
                if (myAd.getAdState() == AdState.Loaded && !shown) {
                    shown = true;
                    admobAd.showAdCachedToView(myAd, container, this);
                } else if (myAd.getAdState() == AdState.Error) {
                    if (!myAd.isNextAd()) {
                        teamAdZone.hide(container);
                    } else if (!movedOn) {
                        // cacheAd reports such an Error twice on the same MyAd: move on once.
                        movedOn = true;
                        load(screen, ads, index + 1, container, teamAdZone, onAdStateEvent);
                    }
                }
            }
        });
    }
}
