// Stand-in for Google Play Billing (com.android.billingclient, not served here): only the
// members that core.activities.IAPActivity calls. It answers unpaid. See README.md.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
