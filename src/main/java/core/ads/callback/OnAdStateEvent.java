package core.ads.callback;

import core.ads.objects.MyAd;

/**
 * Told of every event of an ad; the event is read from the MyAd itself.
 */
public interface OnAdStateEvent {
    void onEventAdState(MyAd myAd);
}
