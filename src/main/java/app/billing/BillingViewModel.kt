/*
 * Connects the UI to BillingManager's state: it starts the billing connection when constructed,
 * exposes the "premium_monthly" product details as LiveData, and turns the purchase list into a
 * ProfileStatus held in profileState. It also launches a purchase using the cheapest matching
 * offer. Property initializers and init blocks run in declaration order, so billingManager and
 * purchasesFlow must stay above the init blocks that use them.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class BillingViewModel constructor(
    application: Application,
): AndroidViewModel(application) {

    val billingManager = BillingManager(application)
    val profileState = MutableLiveData(ProfileStatus.INITIAL_PROFILE)
    val profileStateLiveData = profileState

    init {
        // Connects the billing client while not started yet.
        val startFlag = MutableLiveData(false)
        // startFlag is created just above with false, so this check passes and a connection starts
        // on every construction.
        if (startFlag.value == false)
            billingManager.billingClient.startConnection(BillingTaskHolder(billingManager, startFlag))
    }

    /**
     * Emits null until a details map containing "premium_monthly" has been published.
     */
    val uiState = billingManager.productDetailsView.map { it["premium_monthly"] }.asLiveData()
    // Premium only while billing reports a bought premium subscription.
    val purchasesFlow = billingManager.purchasesView.map { purchases ->
        if (purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains("premium_monthly") })
            ProfileStatus.PREMIUM_PROFILE else ProfileStatus.WITHOUT_PREMIUM_PROFILE
    }

    /**
     * profileState holds INITIAL_PROFILE only until the first collection; purchasesView starts
     * empty, which maps to WITHOUT_PREMIUM_PROFILE.
     */
    init {
        billingManager.purchasesView.asLiveData()
        viewModelScope.launch { purchasesFlow.collectLatest { profileState.value = it } }
    }

    /**
     * Ends the connection this view model opened in its first init block.
     */
    override fun onCleared() {
        Log.i("BillingClient", "Terminating connection")
        billingManager.billingClient.endConnection()
    }

    fun launchBillingFlow(productDetails: ProductDetails, activity: Activity, offerTag: String) {
        // Offer tags match against the lowercased offerTag. When there are no subscription offers
        // there is nothing to launch and the method returns.
        val availSubOffers: List<ProductDetails.SubscriptionOfferDetails>? = productDetails.subscriptionOfferDetails?.let { offers ->
            val tag = offerTag.lowercase()
            offers.filter { sOfferDetail -> sOfferDetail.offerTags.contains(tag) }
        }

        // Picks the offer that has the lowest priced phase.
        val offerToken: String = (availSubOffers
            ?.fold(Pair<Long, String>(Long.MAX_VALUE, "")) {
                // Example: offer A has phases priced 0 and 9990000 micros, and offer B has one
                // phase at 4990000. The 0 phase wins, so A's token is used. The strict less-than
                // check keeps the earlier offer on a tie.
                weightPair, sOfferDetail -> sOfferDetail.pricingPhases.pricingPhaseList.fold(weightPair) {
                        pricingPair, pPhase -> if (pPhase.priceAmountMicros < pricingPair.first) Pair(pPhase.priceAmountMicros, sOfferDetail.offerToken) else pricingPair
            }
        })?.second ?: return

        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails).setOfferToken(offerToken).build()
            ))
            .build()

        val client = billingManager.billingClient
        // A client that is not ready is only logged; the launch is still attempted.
        if (!client.isReady) {
            Log.e("BillingClient", "launchBillingFlow: BillingClient is not ready")
        }
        client.launchBillingFlow(activity, flowParams)
    }
}
