/*
 * Turns Play Billing callbacks into observable state. The init block builds a BillingClient that
 * reports purchases back to this instance and accepts pending one-time purchases. Successful
 * product-detail responses replace the product map, which is keyed by product id. Successful
 * purchase updates replace the purchase list and then request acknowledgement for each
 * unacknowledged purchase.
 */
package app.billing

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Collections

class BillingManager(context: Application) : PurchasesUpdatedListener, ProductDetailsResponseListener {

    var retryDelayMillis: Long = 1000

    /**
     * Starts empty and is replaced, not merged, by each code-0 product response;
     * productDetailsView exposes the same value read-only.
     */
    val productDetailsState: MutableStateFlow<Map<String, ProductDetails>> = MutableStateFlow(Collections.emptyMap())
    val productDetailsView: StateFlow<Map<String, ProductDetails>> = productDetailsState.asStateFlow()
    /**
     * Starts empty; each code-0 update with purchases replaces the whole list, so earlier
     * purchases not repeated in it are dropped.
     */
    val purchasesState: MutableStateFlow<List<Purchase>> = MutableStateFlow(emptyList())
    val purchasesView: StateFlow<List<Purchase>> = purchasesState.asStateFlow()
    val connectedState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val billingClient: BillingClient

    init {
        connectedState.asStateFlow()

        // Builds the billing client with this manager as the purchases listener.
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    /**
     * Only response code 0 writes state; any other code is logged and the previous map stays
     * published.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, details: QueryProductDetailsResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        val productDetailsList = details.productDetailsList

        when (responseCode) {
            0 -> {
                var productDetailsMap: Map<String, ProductDetails> = Collections.emptyMap()
                // A success with no products still publishes an empty map, clearing products from
                // any earlier response; two entries with ids a and b give a two-key map.
                if (productDetailsList.isEmpty()) {
                    Log.e("BillingClient", "onProductDetailsResponse: " +
                            "Found null or empty ProductDetails. " +
                            "Check to see if the Products you requested are correctly " +
                            "published in the Google Play Console.")
                } else {
                    // Keyed by each entry's product id; on duplicate keys the later entry wins.
                    productDetailsMap = productDetailsList.associateBy { it.productId }
                }
                productDetailsState.value = productDetailsMap
            }
            else -> {
                Log.i("BillingClient", "onProductDetailsResponse: $responseCode $debugMessage")
            }
        }
    }

    /**
     * Code 0 with a non-empty list publishes and acknowledges; code 1 only logs; other codes, or
     * success with a null or empty list, leave purchasesState unchanged.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == 0
            && purchases != null && purchases.isNotEmpty()) {
            // Published before any acknowledgement is requested, so observers see the purchases as
            // they arrived.
            purchasesState.value = purchases
            for (purchase in purchases) {
                if (purchase != null) {
                    // Already-acknowledged purchases are skipped, so a repeated update does not
                    // request acknowledgement for them again.
                    if (!purchase.isAcknowledged) {
                        val purchaseToken = purchase.purchaseToken
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
                        // Runs asynchronously; the result code is only logged, and a failure
                        // neither retries nor changes purchasesState.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { Log.i("BillingClient", "acknowledgePurchase: ${it.responseCode}") }
                    }
                }
            }
        } else if (billingResult.responseCode == 1) {
            Log.e("BillingClient", "User has cancelled")
        }
    }

    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
        val premiumProductIds = listOf("premium_monthly")
    }
}
