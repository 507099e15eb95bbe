// Stand-in for the Play Billing Library's AcknowledgePurchaseResponseListener interface, given the
// result of BillingClient.acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
