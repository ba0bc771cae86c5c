// Stand-in for Google Play Billing (com.android.billingclient, not served here): only the
// members that core.activities.IAPActivity calls. It answers unpaid. See README.md.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
