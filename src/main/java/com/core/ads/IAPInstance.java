/*
 * Supplies the inherited purchase screen with its settings: MainActivity as the main class, a
 * product id, and the drawables, colours and texts used for the pay button, description, logo,
 * background and close icon.
 */
package com.core.ads;

import com.core.activities.MainActivity;
import com.core.qrcode.R;

import core.activities.IAPActivity;
import core.utils.Debug;
import core.utils.MyCache;

public class IAPInstance extends IAPActivity {
    @Override
    protected Class<?> getClassMain() {
        return MainActivity.class;
    }

    @Override
    protected String getProductID() {
        // The product id is read from application metadata under the key com.module.REMOVE_AD and
        // logged, so it is set in the manifest rather than in code.
        String str = MyCache.getStringMetadata(this, "com.module.REMOVE_AD");
        Debug.elog("getProductID", str);
        return str;
    }

    @Override
    protected int getButtonPayBackgroud() {
        return R.drawable.btn_pay;
    }

    @Override
    protected int getDesTextColor() {
        return R.color.color_btn;
    }

    @Override
    protected int getButtonPayTextColor() {
        return R.color.trang;
    }

    @Override
    protected int getDBackground() {
        return R.drawable.imv_bg_iap;
    }

    @Override
    protected String getDescription() {
        return "Forever say googlebye to Ads\nIncrease App Performance\nEnjoy Fully Features";
    }

    @Override
    protected int getImageLogoIAP() {
        return R.drawable.logo_iap;
    }

    @Override
    protected String getProductTitle() {
        // The product title is left empty.
        return "";
    }

    @Override
    protected int getImageResIcClose() {
        return my.core.R.drawable.btn_close_iap;
    }
}
