package core.ads.objects;

import core.ads.enums.AdFormat;
import core.ads.enums.AdState;

/**
 * One placement of a screen (ad unit id, tag, format) and what happened to it last: the loaded
 * SDK object, the state, and whether the screen has another placement after this one.
 */
public class MyAd {
    private final String ad_id;
    private final String ad_tag;
    private final AdFormat adFormat;
    private Object ad_cache;
    private AdState adState;
    private boolean nextAd;

    public MyAd(String ad_id, String ad_tag, AdFormat adFormat, boolean nextAd) {
        this.ad_id = ad_id;
        // Never null: AdmobAd calls equals on the tag.
        this.ad_tag = ad_tag == null ? "" : ad_tag;
        this.adFormat = adFormat;
        this.nextAd = nextAd;
    }

    public void setEvent(Object ad_cache, AdState adState, boolean nextAd) {
        this.ad_cache = ad_cache;
        this.adState = adState;
        this.nextAd = nextAd;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_tag() {
        return ad_tag;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public Object getAd_cache() {
        return ad_cache;
    }

    public AdState getAdState() {
        return adState;
    }

    public boolean isNextAd() {
        return nextAd;
    }
}
