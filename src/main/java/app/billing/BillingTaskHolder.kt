package app.billing

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Listens to the billing connection of manager. startFlag is set to true once setup succeeded.
 */
class BillingTaskHolder(val manager: BillingManager, val startFlag: MutableLiveData<Boolean>) : BillingClientStateListener {

    /**
     * Called when the billing setup is finished.
     *
     * @param billingResult the result of the billing setup
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Response code 0 means setup succeeded. Only then are purchases queried, product details
        // requested and startFlag set to TRUE. Any other code is only logged.
        val client = manager.billingClient
        val responseCode = billingResult.responseCode
        if (responseCode == 0) {
            Log.d("BillingClient", "Billing response OK")
            // A client that is not ready is only logged. The purchases query below still runs.
            if (!client.isReady) {
                Log.e("BillingClient", "queryPurchases: BillingClient is not ready")
            }
            // The purchases the store holds are handed on as a purchases update.
            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                manager::onPurchasesUpdated
            )
            val productList = BillingManager.premiumProductIds.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it).setProductType(BillingClient.ProductType.SUBS).build()
            }
            Log.i("BillingClient", "queryProductDetailsAsync")
            client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), manager)
            startFlag.postValue(true)
        } else {
            Log.e("BillingClient", billingResult.debugMessage)
        }
    }

    /**
     * Called when the billing connection is lost. It schedules a reconnect and doubles the
     * retry delay, up to a maximum.
     */
    override fun onBillingServiceDisconnected() {
        // The current delay is used for this attempt, and then doubled for the next one, up to
        // 900000 ms. Starting at 1000 ms, the delays go 1000, 2000, 4000 and so on. From 600000
        // ms, the next delay is min(1200000, 900000) = 900000, and it stays at that cap.
        Log.i("BillingClient", "Billing connection disconnected")

        BillingManager.mainHandler.postDelayed(
            { manager.billingClient.startConnection(BillingTaskHolder(manager, startFlag)) },
            manager.retryDelayMillis
        )

        manager.retryDelayMillis =
            kotlin.math.min(manager.retryDelayMillis * 2, 900000L)
    }
}
