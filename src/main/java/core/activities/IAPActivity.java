/*
 * Drives the remove-ads purchase. onCreate styles the screen from the subclass's getters and
 * builds a BillingClient with this activity as its purchases listener. Pay connects and launches
 * the purchase flow, and Google Play's answer arrives in onPurchasesUpdated. A purchase matching
 * getProductID stores the removed-ads flag that AdManager checks before loading any placement,
 * then opens getClassMain and closes this screen; the close icon does the same without buying.
 */
package core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import core.utils.MyCache;
import my.core.R;

/**
 * The remove-ads screen. Pay buys getProductID() through Google Play Billing; a completed purchase
 * sets the removed-ads flag and returns to getClassMain(), any other end says so in a toast.
 */
public abstract class IAPActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    private BillingClient billingClient;

    protected abstract Class<?> getClassMain();

    protected abstract String getProductID();

    protected abstract int getButtonPayBackgroud();

    protected abstract int getDesTextColor();

    protected abstract int getButtonPayTextColor();

    protected abstract int getDBackground();

    protected abstract String getDescription();

    protected abstract int getImageLogoIAP();

    protected abstract String getProductTitle();

    protected abstract int getImageResIcClose();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iap);
        findViewById(R.id.rootIap).setBackgroundResource(getDBackground());
        ((ImageView) findViewById(R.id.imvLogo)).setImageResource(getImageLogoIAP());
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getProductTitle());
        // TextUtils.isEmpty is true for null as well as for an empty string, so a subclass with no
        // title hides the view.
        tvTitle.setVisibility(TextUtils.isEmpty(getProductTitle()) ? View.GONE : View.VISIBLE);
        TextView tvDescription = findViewById(R.id.tvDescription);
        tvDescription.setText(getDescription());
        // getDesTextColor and getButtonPayTextColor return colour resource ids, resolved here to
        // colour values by ContextCompat.
        tvDescription.setTextColor(ContextCompat.getColor(this, getDesTextColor()));
        Button btnPay = findViewById(R.id.btnPay);
        btnPay.setBackgroundResource(getButtonPayBackgroud());
        btnPay.setTextColor(ContextCompat.getColor(this, getButtonPayTextColor()));
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        ImageView imvClose = findViewById(R.id.imvClose);
        imvClose.setImageResource(getImageResIcClose());
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        // The client is built once here but is connected only when Pay is pressed;
        // setListener(this) routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
    }

    private void pay() {
        // Each press starts a connection, and the flow is launched from the setup callback, so it
        // only runs after setup has reported back.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(getProductID())
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                // The || short-circuits. A failed setup shows the toast without launching, and a
                // launch that returns anything but OK shows it too. A launch that returns OK
                // leaves the outcome to onPurchasesUpdated.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || billingClient.launchBillingFlow(IAPActivity.this, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    purchaseNotCompleted();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result holding a purchase for getProductID counts. A cancel, an error, a null
        // list or a list of other products all fall through to the toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(getProductID())) {
                    // The flag is written before leaving, so screens opened from getClassMain
                    // already get no ads from AdManager.
                    MyCache.setRemoveAd(this, true);
                    goMain();
                    return;
                }
            }
        }
        purchaseNotCompleted();
    }

    private void purchaseNotCompleted() {
        Toast.makeText(this, R.string.toast_purchase_not_completed, Toast.LENGTH_SHORT).show();
    }

    private void goMain() {
        startActivity(new Intent(this, getClassMain()));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the billing client when the screen goes away, whether or not Pay was ever
        // pressed.
        billingClient.endConnection();
        super.onDestroy();
    }
}
