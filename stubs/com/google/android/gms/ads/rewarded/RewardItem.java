// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here):
// only the members that core.ads.objects.AdmobAd calls. See README.md.
package com.google.android.gms.ads.rewarded;

/** The reward that a rewarded ad gives. */
public class RewardItem {
}
