package core.ads.objects;

import android.view.ViewGroup;

import core.ads.callback.OnAdStateEvent;
import core.app.AdApp;

/**
 * An ad network: loads one placement into its MyAd, then shows what it loaded.
 */
public abstract class AdNet {
    private final AdApp adApp;
    protected final AdManager adManager;

    public AdNet(AdApp adApp, AdManager adManager) {
        this.adApp = adApp;
        this.adManager = adManager;
    }

    public AdApp getAdApp() {
        return adApp;
    }

    public abstract void cacheAd(String screen, MyAd myAd, ViewGroup layoutAdContainer, OnAdStateEvent onAdStateEvent);

    public abstract void showAdCachedToView(MyAd myAd, ViewGroup layoutAdContainer, OnAdStateEvent onAdStateEvent);
}
