// Stand-in for the Play Billing Library's BillingClientStateListener interface, told when
// BillingClient.startConnection has finished or the connection is lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
