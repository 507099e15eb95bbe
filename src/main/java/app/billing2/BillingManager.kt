package app.billing2

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.Purchase
import ads.client.l1_2
import e3.q0_2
import q3.c_2
import q3.g
import q3.h_2
import q3.i_2
import q3.q_2
import vd.b0_2
import vd.e0_2
import vd.f0_2
import xc.r_2
import java.util.Collections

class BillingManager(context: Application) : i_2, h_2 {

    var retryDelayMillis: Long = 1000

    /**
     * Starts empty until a successful product details response arrives.
     */
    val productDetailsState: e0_2<Map<String, g>> = f0_2.a(Collections.emptyMap())
    val productDetailsView: b0_2<Map<String, g>> = b0_2(productDetailsState)
    val purchasesState: e0_2<List<Purchase>> = f0_2.a(r_2.q)
    val purchasesView: b0_2<List<Purchase>> = b0_2(purchasesState)
    val connectedState: e0_2<Boolean> = f0_2.a(false)

    val billingClient: q3.a_2

    init {
        b0_2(connectedState)

        // Builds the billing client with this manager as the purchases listener.
        val builder = aa.b_2(context)
        // Both values must be set before the checks below, which throw when either is missing.
        builder.c = this
        builder.b = o8.b_2()
        if (builder.c as BillingManager? == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        if (builder.b as o8.b_2? == null) {
            throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
        }
        val client: q3.a_2
        if (builder.c as BillingManager? != null) {
            val pendingPurchasesParams = builder.b as o8.b_2
            val listener = builder.c as BillingManager
            // Which client class is built depends on builder.a().
            client = if (builder.a()) q_2(pendingPurchasesParams, context, listener, builder)
                    else q3.a_2(pendingPurchasesParams, context, listener, builder)
        } else {
            val pendingPurchasesParams = builder.b as o8.b_2
            client = if (builder.a()) q_2(pendingPurchasesParams, context, builder)
                    else q3.a_2(pendingPurchasesParams, context, builder)
        }
        billingClient = client
    }

    override fun a(billingResult: c_2, details: j1.a_2) {
        val responseCode = billingResult.a
        val debugMessage = billingResult.c
        val productDetailsList = details.y as List<g>

        when (responseCode) {
            0 -> {
                var productDetailsMap: Map<String, g> = Collections.emptyMap()
                // A successful but empty response still publishes an empty map, clearing any
                // earlier details.
                if (productDetailsList.isEmpty()) {
                    Log.e("BillingClient", "onProductDetailsResponse: " +
                            "Found null or empty ProductDetails. " +
                            "Check to see if the Products you requested are correctly " +
                            "published in the Google Play Console.")
                } else {
                    // Keyed by each entry's c; on duplicate keys the later entry wins.
                    productDetailsMap = productDetailsList.associateBy { it.c }
                }
                productDetailsState.b0(null, productDetailsMap)
            }
            else -> {
                // Failures only log, so the previously published map stays in place.
                Log.i("BillingClient", "onProductDetailsResponse: $responseCode $debugMessage")
            }
        }
    }

    override fun b(billingResult: c_2, purchases: List<Purchase>?) {
        // A null or empty list leaves the previous purchases unchanged.
        if (billingResult.a == 0
            && purchases != null && purchases.isNotEmpty()) {
            purchasesState.b0(null, purchases)
            for (purchase in purchases) {
                // Null entries are skipped.
                if (purchase != null) {
                    val json = purchase.c
                    // A missing "acknowledged" field counts as acknowledged, so only purchases
                    // explicitly marked false are acknowledged here.
                    if (!json.optBoolean("acknowledged", true)) {
                        // Prefers "token", falling back to "purchaseToken".
                        val purchaseToken = json.optString("token", json.optString("purchaseToken"))
                        if (purchaseToken == null) {
                            throw IllegalArgumentException("Purchase token must be set")
                        }
                        val acknowledgePurchaseParams = l1_2(3)
                        acknowledgePurchaseParams.b = purchaseToken
                        billingClient.a(acknowledgePurchaseParams, q0_2(purchase, 9, this))
                    }
                }
            }
        } else if (billingResult.a == 1) {
            // Other failure codes are ignored without logging.
            Log.e("BillingClient", "User has cancelled")
        }
    }

    companion object {
        /**
         * Bound to the main looper, so posted work runs on the main thread.
         */
        val mainHandler = Handler(Looper.getMainLooper())
        val premiumProductIds = w3.b_2.r("premium_monthly")
    }
}
