// Stand-in for the Play Billing Library's PurchasesUpdatedListener interface, told the outcome of
// a purchase flow.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
