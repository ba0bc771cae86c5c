package core.ads.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The view of a native ad in the temp_native_ad_* layouts: it shows the ad's texts.
 */
public class TemplateView extends LinearLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        // The default style, the only one there is, has nothing to apply.
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        for (String text : new String[]{nativeAd.getHeadline(), nativeAd.getBody()}) {
            if (text != null) {
                TextView textView = new TextView(getContext());
                textView.setText(text);
                addView(textView);
            }
        }
    }
}
