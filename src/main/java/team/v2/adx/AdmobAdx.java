/*
 * Shows Google Mobile Ads formats for one Adx descriptor and reports what happens to each ad: a
 * medium-rectangle view, a fixed banner, a screen-wide adaptive banner, an interstitial and a
 * rewarded video. Each method builds the SDK object with adx.getId() as the ad unit and attaches a
 * listener. The listener turns SDK callbacks into an Adx event (format, state, admob, the
 * descriptor's own next flag) through setEvent, then passes the same descriptor to
 * TeamAdxManager.sendAdxAction. View formats replace whatever the given frame holds. The instance
 * keeps the latest ad object of each kind in fields, and the show, getter and loaded-check methods
 * read those fields.
 */
package team.v2.adx;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import team.v2.obj.Adx;
import team.v2.remote.TeamAdxManager;

public class AdmobAdx {
    /**
     * The latest views made by showNative and showBanner; each call replaces the previous view
     * without touching it, and the getters hand these out.
     */
    private AdView adNative, adBanner;
    /**
     * Written by both loadInterstitial and showInterstitial, so whichever ran last owns it;
     * showInterstitialAdLoaded reads it and needs one of them to have run first.
     */
    private PublisherInterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set true when the rewarded ad reports loaded or completed, or is found already loaded, and
     * set false whenever loadReward starts a new request.
     */
    boolean isRewardLoaded = false;

    /**
     * The view is put into the frame before it loads, so the frame holds an empty medium rectangle
     * until onAdLoaded or onAdFailedToLoad; any exception inside the try block is dropped and
     * nothing is reported for it.
     */
    public void showNative(Context context, Adx adx, LinearLayout frame) {
        adNative = new AdView(context);
        adNative.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adNative.setAdUnitId(adx.getId());
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            frame.removeAllViews();
            frame.addView(adNative);
            adNative.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load clears the frame so no blank ad box stays on screen, then an
                    // Error event goes out; the error code i itself is not passed on.
                    frame.removeAllViews();
                    adx.setEvent(Adx.AdxFormat.Native, Adx.AdxState.Error, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adx.setEvent(Adx.AdxFormat.Native, Adx.AdxState.Show, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    adx.setEvent(Adx.AdxFormat.Native, Adx.AdxState.AdClick, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdClosed() {
                    adx.setEvent(Adx.AdxFormat.Native, Adx.AdxState.Dismiss, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                    super.onAdClosed();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adx.setEvent(Adx.AdxFormat.Native, Adx.AdxState.Loaded, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
            // The listener is already attached here, so the load result reaches the reporting
            // callbacks.
            adNative.loadAd(adRequest);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same flow as showNative but with the standard banner size, and events are tagged Banner
     * instead of Native.
     */
    public void showBanner(Context context, Adx adx, LinearLayout frame) {
        adBanner = new AdView(context);
        adBanner.setAdSize(AdSize.BANNER);
        adBanner.setAdUnitId(adx.getId());
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            frame.removeAllViews();
            frame.addView(adBanner);
            adBanner.loadAd(adRequest);
            adBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    frame.removeAllViews();
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.Error, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.Show, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdClicked() {
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.AdClick, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.Dismiss, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.Loaded, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Only loads; a Loaded event is reported and the ad stays in interstitialAd until
     * showInterstitialAdLoaded displays it. The request is a PublisherAdRequest rather than the
     * AdRequest used by the view formats.
     */
    public void loadInterstitial(Context context, Adx adx) {
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(adx.getId());
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.Error, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.Show, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }

            @Override
            public void onAdClicked() {
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.AdClick, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.Dismiss, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                // No super call and no show here, which is the difference from showInterstitial:
                // loading alone never puts the interstitial on screen.
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.Loaded, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Creates a fresh interstitial and shows it as soon as it finishes loading, replacing any ad a
     * previous loadInterstitial left in the field.
     */
    public void showInterstitial(Context context, Adx adx) {
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(adx.getId());
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.Error, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.Show, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.AdClick, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.Dismiss, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                // Shown before the Loaded event is sent; the Show event itself arrives separately
                // through onAdOpened once the ad is on screen.
                interstitialAd.show();
                adx.setEvent(Adx.AdxFormat.Interstial, Adx.AdxState.Loaded, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    public AdView getAdNative() {
        return adNative;
    }

    public AdView getAdBanner() {
        return adBanner;
    }

    public PublisherInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Silent no-op when the ad has not finished loading; interstitialAd must already be set by
     * loadInterstitial or showInterstitial.
     */
    public void showInterstitialAdLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Initializes the SDK without waiting for its completion callback, takes the rewarded video
     * object for this context, attaches a new reporting listener, and then either starts a load or
     * reports Loaded immediately.
     */
    public void loadReward(Context context, Adx adx) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                isRewardLoaded = true;
                adx.setEvent(Adx.AdxFormat.Reward, Adx.AdxState.Loaded, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                adx.setEvent(Adx.AdxFormat.Reward, Adx.AdxState.Show, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                adx.setEvent(Adx.AdxFormat.Reward, Adx.AdxState.Dismiss, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                adx.setEvent(Adx.AdxFormat.Reward, Adx.AdxState.Error, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }

            @Override
            public void onRewardedVideoCompleted() {
                isRewardLoaded = true;
                adx.setEvent(Adx.AdxFormat.Reward, Adx.AdxState.Done, Adx.AdxNet.admob, adx.isNext());
                TeamAdxManager.sendAdxAction(context,adx);
            }
        });
        // When an ad is already loaded no new request is made, and Loaded is sent synchronously so
        // callers get the same event they would from onRewardedVideoAdLoaded.
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(adx.getId(), new AdRequest.Builder().build());
            isRewardLoaded = false;
        } else {
            isRewardLoaded = true;
            adx.setEvent(Adx.AdxFormat.Reward, Adx.AdxState.Loaded, Adx.AdxNet.admob, adx.isNext());
            TeamAdxManager.sendAdxAction(context,adx);
        }
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    /**
     * Needs loadReward to have run first, since rewardedVideoAd is only set there.
     */
    public boolean getRewardedVideoAdisLoaded() {
        return rewardedVideoAd.isLoaded();
    }

    /**
     * Also depends on loadReward; show is called whether or not the ad has finished loading.
     */
    public void showReward() {
        rewardedVideoAd.show();
    }
    /**
     * Latest view from showAdaptiveBanner, kept apart from adBanner so the two banner kinds do not
     * replace each other.
     */
    private AdView adAdaptiveBanner;

    /**
     * Same flow as showBanner, but the size comes from getAdSize; events are still tagged Banner,
     * so a receiver cannot tell the two banner kinds apart.
     */
    public void showAdaptiveBanner(Context context, Adx adx, LinearLayout frame) {
        adAdaptiveBanner = new AdView(context);
        adAdaptiveBanner.setAdSize(getAdSize(context));
        adAdaptiveBanner.setAdUnitId(adx.getId());
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            frame.removeAllViews();
            frame.addView(adAdaptiveBanner);
            adAdaptiveBanner.loadAd(adRequest);
            adAdaptiveBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    frame.removeAllViews();
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.Error, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.Show, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdClicked() {
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.AdClick, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.Dismiss, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adx.setEvent(Adx.AdxFormat.Banner, Adx.AdxState.Loaded, Adx.AdxNet.admob, adx.isNext());
                    TeamAdxManager.sendAdxAction(context,adx);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Converts the display width from pixels to density-independent pixels and asks the SDK for an
     * anchored adaptive banner of that width in the current orientation. Example: 1080 px wide at
     * density 2.625 gives 411.43, cast down to 411. The width comes from the default display's
     * metrics, not from the frame the banner goes into.
     */
    private AdSize getAdSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}
