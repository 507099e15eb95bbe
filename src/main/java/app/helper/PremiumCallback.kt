/*
 * Drives the premium purchase screen from incoming results, with callbackIndex choosing the
 * behaviour. Index 0 takes product details and fills the price labels. Index 1 takes a profile
 * status; on a premium status it hides both subscription cards, shows a congratulation and stores
 * a premium flag in shared preferences. Any other index ignores the result and leaves the screen.
 * The isLaunchedFromMain flag set by index 1 decides whether that last branch goes back to main or
 * just finishes.
 */
package app.helper

import android.content.Context
import android.view.View
import com.torvenex.manicurecalendar.PremiumActivity
import com.torvenex.manicurecalendar.R
import prefs.PreferenceNames
import app.billing.ProfileStatus
import com.android.billingclient.api.ProductDetails

class PremiumCallback(@JvmField val activity: PremiumActivity, @JvmField val callbackIndex: Int) : (Any?) -> Unit {
  override fun invoke(result: Any?) {
    when (callbackIndex) {
      0 -> {
        // The cast is nullable, so a null result passes and leaves both progress bars showing. A
        // non-null result of another type throws ClassCastException.
        activity.productDetails = result as ProductDetails?
        if (activity.productDetails != null) {
          activity.monthlyProgressBar.visibility = View.GONE
          activity.yearlyProgressBar.visibility = View.GONE
        }

        val monthlyOffer =
            activity.productDetails?.subscriptionOfferDetails?.firstOrNull {
              // The search text is lowercased, so only offers tagged "monthlybasic" in lowercase
              // match.
              it.offerTags.contains("monthlyBasic".lowercase())
            }
        val yearlyOffer =
            activity.productDetails?.subscriptionOfferDetails?.firstOrNull {
              it.offerTags.contains("yearlyBasic".lowercase())
            }

        // The first pricing phase with a non-zero price holds the displayed price.
        activity.priceMonthText.text =
            monthlyOffer?.pricingPhases?.pricingPhaseList?.firstOrNull { it.priceAmountMicros > 0 }?.formattedPrice
        activity.priceYearText.text =
            yearlyOffer?.pricingPhases?.pricingPhaseList?.firstOrNull { it.priceAmountMicros > 0 }?.formattedPrice

        val yearlyPriceMicros = yearlyOffer?.pricingPhases?.pricingPhaseList?.firstOrNull { it.priceAmountMicros > 0 }?.priceAmountMicros
        yearlyPriceMicros?.let {
          // Yearly price in micros spread over twelve months.
          val monthPrice = it.toFloat() / 12 / 1_000_000f
          activity.priceYearlyByMonthText.text =
              activity.getString(R.string.price_yearly_month, String.format("%.2f", monthPrice))
        }

        // The card is enabled even when no product details arrived.
        activity.monthlyCard.isEnabled = true
      }
      1 -> {
        // A hard cast, so a null or non-status result throws here.
        val purchaseResult = result as ProfileStatus
        if (purchaseResult == ProfileStatus.PREMIUM_PROFILE) {
          activity.yearlyCard.visibility = View.GONE
          activity.monthlyCard.visibility = View.GONE

          activity.explanationText.text = activity.getString(R.string.congratulations)

          val currentSpf =
              activity.getSharedPreferences(
                  PreferenceNames.getDefaultName(activity),
                  Context.MODE_PRIVATE
              )
          // This is read before the flag is written below, so it reflects the state before this
          // purchase.
          val wasNotPremium = !currentSpf.getBoolean("is_premium", false)
          if (wasNotPremium) {
            // Only a first switch to premium sets this, so the later exit goes through
            // returnToMain.
            activity.isLaunchedFromMain = true
          }

          val spf =
              activity
                  .getSharedPreferences(
                      PreferenceNames.getDefaultName(activity),
                      Context.MODE_PRIVATE
                  )
                  .edit()
          spf.putBoolean("is_premium", true)
          // apply updates the in-memory preferences at once and writes to disk in the background.
          spf.apply()
        }
      }
      else -> {
        if (activity.isLaunchedFromMain) {
          activity.returnToMain()
        } else {
          activity.finish()
        }
      }
    }
  }
}
