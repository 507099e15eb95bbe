package app.billing2

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.a_2
import androidx.lifecycle.l0_2
import androidx.lifecycle.v0_2
import com.google.android.gms.internal.ads.n00
import com.google.android.gms.internal.play_billing.q_2
import com.google.android.gms.internal.play_billing.u_2
import q0.q0_2
import q3.e_2
import q3.f_2
import q3.g
import sd.v_2

class BillingViewModel constructor(
    application: Application,
): a_2() {

    val billingManager = BillingManager(application)
    val profileState = l0_2(ProfileStatus.INITIAL_PROFILE)
    val profileStateLiveData = profileState

    init {
        // Connects the billing client while not started yet.
        val startFlag = l0_2(false)
        if (startFlag.d() == false)
            billingManager.billingClient.e(m0.a_2(billingManager, 9, startFlag))
    }

    val uiState = v0_2.a(i3.j_2(3, FlowMapper(billingManager.productDetailsView, 0)))
    val purchasesFlow = FlowMapper(billingManager.purchasesView, 1)

    init {
        v0_2.a(billingManager.purchasesView)
        v_2.q(v0_2.d(this), null, null, androidx.lifecycle.b_2(this, null, 9), 3)
    }

    override fun b() {
        Log.i("BillingClient", "Terminating connection")
        billingManager.billingClient.b()
    }

    fun launchBillingFlow(productDetails: g, activity: Activity, offerTag: String) {
        // Offer tags match against the lowercased offerTag. When h is null there is nothing to
        // launch and the method returns.
        val availSubOffers: List<f_2>? = productDetails.h?.let { offers ->
            val tag = offerTag.lowercase()
            offers.filter { sOfferDetail -> sOfferDetail.c.contains(tag) }
        }

        // Picks the offer that has the lowest priced phase.
        val offerToken: String = (availSubOffers
            ?.fold(Pair<Int, String>(Int.MAX_VALUE, "")) {
                weightPair, sOfferDetail -> (sOfferDetail.b.y as ArrayList<e_2>).fold(weightPair) {
                        pricingPair, pPhase -> if (pPhase.b < pricingPair.first) Pair(pPhase.b.toInt(), sOfferDetail.a) else pricingPair
            }
        })?.second ?: return

        val debugInfo = m0.a_2()
        val updateParams = n00()
        updateParams.y = 0
        // q must stay true: with no old purchase or external id, the check further down throws
        // otherwise.
        updateParams.q = true
        debugInfo.z = updateParams
        val productParams = q0_2(1)
        productParams.y = productDetails
        if (productDetails.a() != null) {
            val defaultOfferToken = productDetails.a().a
            if (defaultOfferToken != null) {
                productParams.z = defaultOfferToken
            }
        }
        if (TextUtils.isEmpty(offerToken)) {
            throw IllegalArgumentException("offerToken can not be empty")
        }
        // Overrides the default offer token set above.
        productParams.z = offerToken
        if (productParams.y as g? == null) {
            throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
        }
        debugInfo.y = ArrayList(w3.b_2.r(q3.b_2(productParams)))

        // Builds the billing flow parameters from the collected products.
        val products = debugInfo.y as ArrayList<*>?
        val hasProducts = products != null && !products.isEmpty()
        if (!hasProducts) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        val productList = debugInfo.y as ArrayList<*>?
        if (productList != null) {
            for (params in productList) {
                if (params as q3.b_2? == null) {
                    throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                }
            }
        }
        val flowParams = com.google.android.gms.internal.ads.l0_2(11, 0.toByte())
        // True only when the first product's JSON has a non-empty packageName.
        flowParams.y = hasProducts &&
                !((debugInfo.y as ArrayList<*>)[0] as q3.b_2).a.b.optString("packageName").isEmpty()
        val subscriptionParams = debugInfo.z as n00
        var hasOldPurchase = false
        // TextUtils.isEmpty(null) is true, so hasOldPurchase stays false and noExternalId is true.
        if (!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) {
            hasOldPurchase = true
        }
        val noExternalId = TextUtils.isEmpty(null)
        if (hasOldPurchase && !noExternalId) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        if (!subscriptionParams.q && !hasOldPurchase && noExternalId) {
            throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
        }
        val subscriptionUpdate = c3.c_2()
        subscriptionUpdate.b = null
        subscriptionUpdate.a = subscriptionParams.y
        flowParams.z = subscriptionUpdate
        flowParams.B = ArrayList<Any>()
        val flowProducts = debugInfo.y as ArrayList<*>?
        flowParams.A = if (flowProducts != null) q_2.j(flowProducts) else u_2.B

        val client = billingManager.billingClient
        // A client that is not ready is only logged; the launch is still attempted.
        if (!client.y()) {
            Log.e("BillingClient", "launchBillingFlow: BillingClient is not ready")
        }
        client.c(activity, flowParams)
    }
}
