package core.ads.enums;

/**
 * What happened to an ad last: written into its MyAd by the ad network with setEvent.
 */
public enum AdState {
    Loaded, Error, AdClick, Dismiss, Show, Not_Instanceof, Done
}
