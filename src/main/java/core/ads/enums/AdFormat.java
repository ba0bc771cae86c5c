package core.ads.enums;

/**
 * The format of one placement, as the placements file names it.
 */
public enum AdFormat {
    Native, Banner, Interstitial, Open, Reward, Reward_Interstitial
}
