/*
 * Loads and displays AdMob ads in six formats: native, banner, interstitial, app-open, rewarded
 * and rewarded interstitial. cacheAd picks a loader by the MyAd's format. Each loader either
 * reuses an SDK object already in getAd_cache or requests a new one, then reports the result
 * through setEvent followed by the OnAdStateEvent listener. showAdCachedToView later picks a show
 * method by format. That method checks the cached object's SDK type, then either places it in the
 * container or shows it full screen over getCurrentActivity. A load must therefore come before a
 * show, and a cache of the wrong type reports Not_Instanceof; the full-screen ad objects also sit
 * in instance fields shared by every call on this object.
 */
package core.ads.objects;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import core.ads.callback.OnAdStateEvent;
import core.ads.enums.AdState;
import core.app.AdApp;
import core.utils.Debug;

import my.core.R;

/**
 * Each load and show method takes the MyAd describing one slot plus a listener; every outcome is
 * written onto that MyAd with setEvent, passing its own isNextAd value back unchanged, before the
 * listener is called with it.
 */
public class AdmobAd extends AdNet {

    public AdmobAd(AdApp ctx, AdManager adManager) {
        super(ctx, adManager);
    }


    /**
     * Builds an AdLoader for the native unit id on the current activity, and the result arrives
     * asynchronously. Success passes the NativeAd to setEvent with Loaded, a load failure reports
     * Error with no object, and later clicks and closes report AdClick and Dismiss. Impression and
     * opened events only reach the superclass, never the listener.
     */
    public void loadUnifiedNativeAd(MyAd myAd, ViewGroup layoutAdContainer, OnAdStateEvent onAdStateEventNative) {
        AdLoader.Builder builder = new AdLoader.Builder(getAdApp().getCurrentActivity(), myAd.getAd_id());
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                myAd.setEvent(unifiedNativeAd, AdState.Loaded, myAd.isNextAd());
                onAdStateEventNative.onEventAdState(myAd);
            }


        });
        // Native video starts muted; these options must be attached to the builder before build()
        // is called for them to take effect.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                onAdStateEventNative.onEventAdState(myAd);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                myAd.setEvent(null, AdState.AdClick, myAd.isNextAd());
                onAdStateEventNative.onEventAdState(myAd);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                onAdStateEventNative.onEventAdState(myAd);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        }).build();
        // Each call issues a new request; unlike the full-screen loaders below, there is no check
        // for an ad already held in getAd_cache.
        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Expects getAd_cache to hold the NativeAd from loadUnifiedNativeAd; anything else, null
     * included, reports Not_Instanceof and leaves the container untouched.
     */
    public void showUnifiedNativeAdLoaded(MyAd myAd, ViewGroup layoutAdContainer, OnAdStateEvent onAdStateEventNative) {
        Object adLoaded = myAd.getAd_cache();
        if (adLoaded instanceof NativeAd) {
            NativeAd ad = ((NativeAd) adLoaded);
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            // The medium template is the default; only a tag equal to "small" swaps in the small
            // layout, and the tag is dereferenced here, so it must be non-null.
            View adView = View.inflate(getAdApp().getCurrentActivity(), R.layout.temp_native_ad_medium, null);
            if (myAd.getAd_tag().equals("small")) {
                adView = View.inflate(getAdApp().getCurrentActivity(), R.layout.temp_native_ad_small, null);
            }
            // Both template layouts need a view with this id, since the ad is bound through it.
            TemplateView adTemplate = adView.findViewById(R.id.temp_view_native);
            adTemplate.setStyles(styles);
            adTemplate.setNativeAd(ad);
            // Clearing the container first keeps exactly one ad view in it; whatever was shown
            // before is dropped.
            layoutAdContainer.removeAllViews();
            layoutAdContainer.addView(adView);
            // Unlike the full-screen show paths, Show is reported with the native ad still passed
            // in rather than null.
            myAd.setEvent(adLoaded, AdState.Show, myAd.isNextAd());
            onAdStateEventNative.onEventAdState(myAd);
        } else {
            myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
            onAdStateEventNative.onEventAdState(myAd);
        }
    }

    /**
     * Maps a size tag to an AdSize: "320x100" gives LARGE_BANNER, "320x250" MEDIUM_RECTANGLE, both
     * "320x50" and "banner" BANNER, and "adaptive_banner_inline" measures the container. An
     * unmatched tag such as "728x90" falls through to the anchored adaptive size. So does a null
     * tag, because its equals call throws and the catch swallows it.
     */
    private AdSize getAdSizeByTag(String tag, ViewGroup layoutAdContainer) {
        try {
            if (tag.equals("320x100")) {
                return AdSize.LARGE_BANNER;
            }
            if (tag.equals("320x250")) {
                return AdSize.MEDIUM_RECTANGLE;
            }
            if (tag.equals("320x50")) {
                return AdSize.BANNER;
            }
            if (tag.equals("banner")) {
                return AdSize.BANNER;
            }
            if (tag.equals("adaptive_banner_inline")) {
                return getAdSizeInline(layoutAdContainer);
            }
            if (tag.equals("adaptive_banner_anchor")) {
                return getAdAdaptiveBannerAnchor();
            }
        } catch (Exception e) {
        }
        return getAdAdaptiveBannerAnchor();
    }

    /**
     * Inline adaptive width is the container's width in dp. A container 1080 px wide at density
     * 2.75 gives 1080 / 2.75 = 392.7, which becomes 392.
     */
    private AdSize getAdSizeInline(ViewGroup layoutAdContainer) {
        Display display = getAdApp().getCurrentActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = layoutAdContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The int cast truncates rather than rounds, so the requested width never exceeds the
        // measured space.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(getAdApp().getCurrentActivity(), adWidth);
    }


    /**
     * The anchored size always uses the full display width, not the container. A 1440 px display
     * at density 3.5 gives 411.4, truncated to 411 dp. It is also the fallback size for tags that
     * getAdSizeByTag does not match.
     */
    private AdSize getAdAdaptiveBannerAnchor() {
        Display display = getAdApp().getCurrentActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getAdApp().getCurrentActivity(), adWidth);
    }

    /**
     * One slot shared by every app-open load and show on this instance; each load or show
     * overwrites it, and dismissing a shown ad sets it back to null.
     */
    AppOpenAd appOpenAd = null;

    /**
     * If the MyAd already caches an AppOpenAd, Loaded is reported at once, synchronously and
     * without a request. Otherwise a portrait app-open ad is requested, and Loaded or Error is
     * reported when the SDK calls back.
     */
    private void loadOpen(MyAd myAd, OnAdStateEvent onAdStateEvent) {
        if (myAd.getAd_cache() != null && myAd.getAd_cache() instanceof AppOpenAd) {
            appOpenAd = (AppOpenAd) myAd.getAd_cache();
            if (appOpenAd != null) {
                myAd.setEvent(appOpenAd, AdState.Loaded, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
            }
        } else {
            AppOpenAd.load(getAdApp().getCurrentActivity(), myAd.getAd_id(), new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    myAd.setEvent(appOpenAd, AdState.Loaded, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                    // The listener is notified before the superclass callback runs.
                    super.onAdLoaded(ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        }
    }

    /**
     * The content callback is attached before show() so that shown, dismissed and failed events
     * reach the listener. A show failure reports Not_Instanceof, the same state as a cache of the
     * wrong type, while Show and Dismiss carry no object.
     */
    private void showOpenAd(MyAd myAdToShow, OnAdStateEvent onAdStateEvent) {
        Object adLoaded = myAdToShow.getAd_cache();
        if (adLoaded instanceof AppOpenAd) {
            appOpenAd = (AppOpenAd) adLoaded;
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // After dismissal the field is empty, so a later show must take the ad
                            // from getAd_cache again.
                            appOpenAd = null;
                            Debug.elog("FullScreenContentCallback", "onAdDismissedFullScreenContent");
                            myAdToShow.setEvent(null, AdState.Dismiss, myAdToShow.isNextAd());
                            onAdStateEvent.onEventAdState(myAdToShow);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Debug.elog("FullScreenContentCallback", "onAdFailedToShowFullScreenContent");
                            myAdToShow.setEvent(null, AdState.Not_Instanceof, myAdToShow.isNextAd());
                            onAdStateEvent.onEventAdState(myAdToShow);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Debug.elog("FullScreenContentCallback", "onAdShowedFullScreenContent");
                            myAdToShow.setEvent(null, AdState.Show, myAdToShow.isNextAd());
                            onAdStateEvent.onEventAdState(myAdToShow);
                        }
                    };
            if (appOpenAd != null) {
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(getAdApp().getCurrentActivity());
            } else {
                myAdToShow.setEvent(null, AdState.Error, myAdToShow.isNextAd());
                onAdStateEvent.onEventAdState(myAdToShow);
            }
        } else {
            myAdToShow.setEvent(null, AdState.Not_Instanceof, myAdToShow.isNextAd());
            onAdStateEvent.onEventAdState(myAdToShow);
        }
    }

    /**
     * Creates a new AdView on every call, sizes it from the MyAd tag and loads it. The view is
     * handed on only through setEvent in onAdLoaded and is not added to any container;
     * showBannerLoaded does that later.
     */
    public void loadBanner(MyAd myAd, ViewGroup layoutAdContainer, OnAdStateEvent onAdStateEvent) {
        AdView adBanner = new AdView(getAdApp().getCurrentActivity());
        adBanner.setAdUnitId(myAd.getAd_id());
        AdRequest.Builder adBuilder;
        // Exceptions thrown synchronously anywhere in this block are caught and dropped, and in
        // that case the listener is never called for this load.
        try {
            adBuilder = new AdRequest.Builder();
            // The size has to be set before loadAd is called on the view.
            adBanner.setAdSize(getAdSizeByTag(myAd.getAd_tag(), layoutAdContainer));
            adBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Show is reported when the banner opens content after a tap, not when it
                    // first appears.
                    myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }

                @Override
                public void onAdClicked() {
                    myAd.setEvent(null, AdState.AdClick, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The AdView itself becomes the cached object, so showBannerLoaded can
                    // recognise it with instanceof AdView.
                    myAd.setEvent(adBanner, AdState.Loaded, myAd.isNextAd());
                    onAdStateEvent.onEventAdState(myAd);
                }
            });
            adBanner.loadAd(adBuilder.build());
        } catch (Exception e) {
        }
    }


    /**
     * Set on the cached path and in showInterstitialLoaded. In the fresh-load callback a parameter
     * of the same name shadows it, so a newly loaded ad reaches callers only through setEvent.
     */
    InterstitialAd interstitialAd = null;

    /**
     * Follows the same cache-first pattern as loadOpen. An InterstitialAd already in the cache is
     * reported Loaded at once; otherwise a new one is requested with the MyAd's id, which is
     * logged first.
     */
    public void loadInterstitial(MyAd myAd, OnAdStateEvent onAdStateEventFull) {
        if (myAd.getAd_cache() != null && myAd.getAd_cache() instanceof InterstitialAd) {
            interstitialAd = (InterstitialAd) myAd.getAd_cache();
            if (interstitialAd != null) {
                myAd.setEvent(interstitialAd, AdState.Loaded, myAd.isNextAd());
                onAdStateEventFull.onEventAdState(myAd);
            }
        } else {
            String id_load = myAd.getAd_id();
            Debug.elog("---------------> id ads load", id_load);
            InterstitialAd.load(getAdApp().getCurrentActivity(), id_load, new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            myAd.setEvent(interstitialAd, AdState.Loaded, myAd.isNextAd());
                            onAdStateEventFull.onEventAdState(myAd);
                            // This callback is attached at load time. showInterstitialLoaded sets
                            // its own callback before show(), which takes this one's place, so
                            // these handlers fire only for a show that does not go through that
                            // method.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG", "The ad was dismissed.");
                                    myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                                    onAdStateEventFull.onEventAdState(myAd);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
                                    onAdStateEventFull.onEventAdState(myAd);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                                    onAdStateEventFull.onEventAdState(myAd);
                                }
                            });

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A load failure clears the shared field as well as reporting Error.
                            interstitialAd = null;
                            myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                            onAdStateEventFull.onEventAdState(myAd);
                        }
                    });
        }

    }

    /**
     * A new content callback bound to this call's listener is set right before showing, so
     * show-time events go to the listener given here, not the one used at load.
     */
    public void showInterstitialLoaded(MyAd myAd, OnAdStateEvent onAdStateEvent) {
        Object adLoaded = myAd.getAd_cache();
        if (adLoaded instanceof InterstitialAd) {
            interstitialAd = (InterstitialAd) adLoaded;
            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                            myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                            onAdStateEvent.onEventAdState(myAd);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.

                            myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
                            onAdStateEvent.onEventAdState(myAd);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                            onAdStateEvent.onEventAdState(myAd);
                        }
                    });
            if (interstitialAd != null) {
                interstitialAd.show(getAdApp().getCurrentActivity());
            } else {
                myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
            }
        } else {
            myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
        }
    }

    /**
     * Starts a load by format, routing every event through a wrapper. The wrapper forwards each
     * event unchanged. When that event is Error and the ad is flagged as next, it calls the
     * listener again with the MyAd being cached, which in every loader here is the same object, so
     * the listener gets two calls for that error. A format with no loader reports Error directly,
     * without the wrapper.
     */
    @Override
    public void cacheAd(String screen, MyAd myAd_for_cache, ViewGroup layoutAdContainer, OnAdStateEvent onAdStateEvent) {
        OnAdStateEvent onLocalAdStateEvent = new OnAdStateEvent() {
            @Override
            public void onEventAdState(MyAd ad) {
                onAdStateEvent.onEventAdState(ad);
                if (ad.getAdState().equals(AdState.Error) && ad.isNextAd()) {
                    onAdStateEvent.onEventAdState(myAd_for_cache);
                }
            }
        };
        switch (myAd_for_cache.getAdFormat()) {
            case Native:
                loadUnifiedNativeAd(myAd_for_cache, layoutAdContainer, onLocalAdStateEvent);
                break;
            case Banner:
                loadBanner(myAd_for_cache, layoutAdContainer, onLocalAdStateEvent);
                break;
            case Interstitial:
                loadInterstitial(myAd_for_cache, onLocalAdStateEvent);
                break;
            case Open:
                loadOpen(myAd_for_cache, onLocalAdStateEvent);
                break;
            case Reward:
                loadRewardAd(myAd_for_cache, onLocalAdStateEvent);
                break;
            case Reward_Interstitial:
                loadRewardInterstitialAd(myAd_for_cache, onLocalAdStateEvent);
                break;
            default:
                myAd_for_cache.setEvent(null, AdState.Error, myAd_for_cache.isNextAd());
                onAdStateEvent.onEventAdState(myAd_for_cache);
                break;
        }
    }

    /**
     * Holds the last rewarded interstitial loaded fresh or taken for showing; it is cleared on
     * load failure, show failure and dismissal.
     */
    RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Cache-first like the other full-screen loaders: a RewardedInterstitialAd already cached is
     * reported Loaded immediately, and only otherwise is the request sent.
     */
    private void loadRewardInterstitialAd(MyAd myAd, OnAdStateEvent onAdStateEvent) {
        AdRequest adRequest = new AdRequest.Builder().build();

        if (myAd.getAd_cache() != null && myAd.getAd_cache() instanceof RewardedInterstitialAd) {
            myAd.setEvent(myAd.getAd_cache(), AdState.Loaded, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
        } else {
            RewardedInterstitialAd.load(getAdApp().getCurrentActivity(), myAd.getAd_id(), adRequest,
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            Debug.elog("onAdLoaded");
                            rewardedInterstitialAd = ad;
                            myAd.setEvent(rewardedInterstitialAd, AdState.Loaded, myAd.isNextAd());
                            onAdStateEvent.onEventAdState(myAd);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            Debug.elog("onAdFailedToLoad: " + adError.getMessage());
                            rewardedInterstitialAd = null;
                            myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                            onAdStateEvent.onEventAdState(myAd);
                        }
                    });

        }

    }

    /**
     * The show counterpart of cacheAd. It dispatches by format but hands the caller's listener
     * straight through, so no event is repeated, and an unknown format reports Error.
     */
    @Override
    public void showAdCachedToView(MyAd myAdToShow, ViewGroup layoutAdContainer, OnAdStateEvent onAdStateEvent) {
        switch (myAdToShow.getAdFormat()) {
            case Native:
                showUnifiedNativeAdLoaded(myAdToShow, layoutAdContainer, onAdStateEvent);
                break;
            case Banner:
                showBannerLoaded(myAdToShow, layoutAdContainer, onAdStateEvent);
                break;
            case Interstitial:
                showInterstitialLoaded(myAdToShow, onAdStateEvent);
                break;
            case Open:
                showOpenAd(myAdToShow, onAdStateEvent);
                break;
            case Reward:
                showRewardLoaded(myAdToShow, onAdStateEvent);
                break;
            case Reward_Interstitial:
                showRewardInterstitialLoaded(myAdToShow, onAdStateEvent);
                break;
            default:
                myAdToShow.setEvent(null, AdState.Error, myAdToShow.isNextAd());
                onAdStateEvent.onEventAdState(myAdToShow);
                break;
        }
    }

    /**
     * The content callback is set first, then the ad is shown with a reward listener, so a
     * completed reward adds a Done event alongside Show and Dismiss. Callback events are skipped
     * when the listener is null.
     */
    private void showRewardInterstitialLoaded(MyAd myAdToShow, OnAdStateEvent onLocalAdStateEvent) {
        Object adLoaded = myAdToShow.getAd_cache();
        if (adLoaded instanceof RewardedInterstitialAd) {
            rewardedInterstitialAd = (RewardedInterstitialAd) adLoaded;
            rewardedInterstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Debug.elog("onAdShowedFullScreenContent");
                            myAdToShow.setEvent(null, AdState.Show, myAdToShow.isNextAd());
                            if (onLocalAdStateEvent != null)
                                onLocalAdStateEvent.onEventAdState(myAdToShow);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Debug.elog("onAdFailedToShowFullScreenContent " + adError.getMessage());
                            // Clearing the field on show failure or dismissal stops the same
                            // object being kept for a second show. Here a show failure reports
                            // Error, whereas the interstitial and app-open paths report
                            // Not_Instanceof.
                            rewardedInterstitialAd = null;
                            myAdToShow.setEvent(null, AdState.Error, myAdToShow.isNextAd());
                            if (onLocalAdStateEvent != null)
                                onLocalAdStateEvent.onEventAdState(myAdToShow);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the ad a second time.
                            rewardedInterstitialAd = null;
                            Debug.elog("onAdDismissedFullScreenContent");
                            myAdToShow.setEvent(null, AdState.Dismiss, myAdToShow.isNextAd());
                            if (onLocalAdStateEvent != null)
                                onLocalAdStateEvent.onEventAdState(myAdToShow);
                        }
                    });
            rewardedInterstitialAd.show(getAdApp().getCurrentActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Debug.elog("The user earned the reward.");
                    myAdToShow.setEvent(null, AdState.Done, myAdToShow.isNextAd());
                    if (onLocalAdStateEvent != null)
                        onLocalAdStateEvent.onEventAdState(myAdToShow);

                }
            });
        } else {
            myAdToShow.setEvent(null, AdState.Not_Instanceof, myAdToShow.isNextAd());
            onLocalAdStateEvent.onEventAdState(myAdToShow);
        }
    }

    /**
     * Expects the AdView produced by loadBanner. It replaces the view's listener with one bound to
     * this call's listener, moves the view into the container and reports Show straight away.
     * onAdOpened can later report Show a second time when the ad opens content.
     */
    public void showBannerLoaded(MyAd myAd, ViewGroup layoutAdContainer, OnAdStateEvent onAdStateEvent) {
        Object adLoaded = myAd.getAd_cache();
        if (adLoaded instanceof AdView) {
            AdView finalAdBanner = ((AdView) adLoaded);
            try {
                finalAdBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);

                    }

                    @Override
                    public void onAdClicked() {
                        myAd.setEvent(null, AdState.AdClick, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                        super.onAdClicked();

                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        myAd.setEvent(finalAdBanner, AdState.Loaded, myAd.isNextAd());
                        onAdStateEvent.onEventAdState(myAd);

                    }
                });
                // An Android view can have only one parent. Removing the container's children
                // first lets a banner be re-shown in the same container, but if it is still
                // attached elsewhere, addView throws IllegalStateException and the catch turns
                // that into Error.
                layoutAdContainer.removeAllViews();
                layoutAdContainer.addView(finalAdBanner);
                myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);

            } catch (Exception e) {
                myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                onAdStateEvent.onEventAdState(myAd);
            }
        } else {
            myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
        }
    }

    /**
     * Within the methods here this field is only ever assigned null, on load failure. Success
     * passes the ad through setEvent, and showRewardLoaded works with a local variable of the same
     * name.
     */
    RewardedAd rewardedAd;

    /**
     * A RewardedAd already in the cache is reported Loaded at once with no request. Otherwise one
     * is loaded by id, and Loaded is reported with the new ad, or Error on failure.
     */
    public void loadRewardAd(MyAd myAd, OnAdStateEvent onAdStateEvent) {
        if (myAd.getAd_cache() != null && myAd.getAd_cache() instanceof RewardedAd) {
            myAd.setEvent(myAd.getAd_cache(), AdState.Loaded, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
        } else {
            RewardedAd.load(getAdApp().getCurrentActivity(), myAd.getAd_id(),
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                            onAdStateEvent.onEventAdState(myAd);
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            myAd.setEvent(ad, AdState.Loaded, myAd.isNextAd());
                            onAdStateEvent.onEventAdState(myAd);
                        }
                    });
        }
    }

    /**
     * Same sequence as the rewarded interstitial show: the callback is set first so Show, Error
     * and Dismiss reach the listener, then the ad is shown with a reward listener. That listener
     * reports Done once the user earns the reward, and null listeners are skipped in these
     * callbacks.
     */
    public void showRewardLoaded(MyAd myAd, OnAdStateEvent onAdStateEvent) {
        Object adLoaded = myAd.getAd_cache();
        if (adLoaded instanceof RewardedAd) {
            RewardedAd rewardedAd = (RewardedAd) adLoaded;
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    myAd.setEvent(null, AdState.Show, myAd.isNextAd());
                    if (onAdStateEvent != null)
                        onAdStateEvent.onEventAdState(myAd);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    myAd.setEvent(null, AdState.Error, myAd.isNextAd());
                    if (onAdStateEvent != null)
                        onAdStateEvent.onEventAdState(myAd);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    myAd.setEvent(null, AdState.Dismiss, myAd.isNextAd());
                    if (onAdStateEvent != null)
                        onAdStateEvent.onEventAdState(myAd);
                }
            });
            rewardedAd.show(getAdApp().getCurrentActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Done carries no reward amount or type; the RewardItem is not passed on to
                    // the listener.
                    myAd.setEvent(null, AdState.Done, myAd.isNextAd());
                    if (onAdStateEvent != null)
                        onAdStateEvent.onEventAdState(myAd);
                    Log.d("TAG", "The user earned the reward.");
                }
            });
        } else {
            myAd.setEvent(null, AdState.Not_Instanceof, myAd.isNextAd());
            onAdStateEvent.onEventAdState(myAd);
        }
    }

}
