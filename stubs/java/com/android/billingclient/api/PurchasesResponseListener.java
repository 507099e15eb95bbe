// Stand-in for the Play Billing Library's PurchasesResponseListener interface, given the result of
// BillingClient.queryPurchasesAsync.
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
