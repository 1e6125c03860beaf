/*
 * STAND-IN for Google Play's in-app billing helper. Billing is not rebuilt here: this plain
 * stand-in lets the project's code run and always answers unpaid. It keeps the key string it is
 * given and neither checks nor makes one. Setup and the inventory query succeed, the inventory
 * holds no purchase, and every purchase flow fails, so nothing is ever paid.
 */
package com.solsavio.homeinspectionlistfrgoog.googleiap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    // The response code the stand-in gives a purchase: billing is unavailable here.
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private Context context;
    private String signatureBase64;

    public interface OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String signatureBase64) {
        this.context = context;
        this.signatureBase64 = signatureBase64;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "No payment can be taken here: " + sku), null);
    }

    // No purchase screen is ever started, so no result is the stand-in's to handle.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        context = null;
        signatureBase64 = null;
    }
}
