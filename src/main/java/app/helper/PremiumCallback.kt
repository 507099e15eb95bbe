package app.helper

import android.content.Context
import android.view.View
import com.torvenex.manicurecalendar.PremiumActivity
import com.torvenex.manicurecalendar.R
import app.billing2.PurchaseResult
import wc.p_2
import y1.v_2

/**
 * A single callback type whose behaviour is chosen by callbackIndex: 0 shows prices, 1 records a
 * purchase, and any other index leaves the screen.
 */
class PremiumCallback(@JvmField val activity: PremiumActivity, @JvmField val callbackIndex: Int) : kd.l_2 {
  override fun e(result: Any?): Any? {
    when (callbackIndex) {
      0 -> {
        // A null result keeps both progress indicators visible.
        activity.purchaseHelper = result as q3.g?
        if (activity.purchaseHelper != null) {
          activity.buttonMonthlyProgress.visibility = View.GONE
          activity.buttonYearlyProgress.visibility = View.GONE
        }

        val monthlyOffer =
            activity.purchaseHelper?.h?.firstOrNull {
              // The search text is lowercased, so only lowercase ids that contain "monthlybasic"
              // match.
              it.c.contains("monthlyBasic".lowercase())
            }
        val yearlyOffer =
            activity.purchaseHelper?.h?.firstOrNull {
              it.c.contains("yearlyBasic".lowercase())
            }

        // The first pricing phase with a non-zero price holds the displayed price.
        activity.textPriceMonthly.text =
            (monthlyOffer?.b?.y as ArrayList<q3.e_2>?)?.firstOrNull { it.b > 0 }?.a
        activity.textPriceYearly.text =
            (yearlyOffer?.b?.y as ArrayList<q3.e_2>?)?.firstOrNull { it.b > 0 }?.a

        // The price is in micros. For example, 11990000 / 12 / 1000000 = 0.999, which is shown as
        // "1.00".
        val perMonth = (yearlyOffer?.b?.y as ArrayList<q3.e_2>?)?.firstOrNull { it.b > 0 }?.b
        perMonth?.let {
          // Yearly price in micros spread over twelve months.
          val monthPrice = it.toFloat() / 12 / 1_000_000f
          activity.textPriceYearlyByMonth.text =
              activity.getString(R.string.price_yearly_month, String.format("%.2f", monthPrice))
        }

        // Only the monthly button is enabled here.
        activity.buttonMonthly.isEnabled = true
      }
      1 -> {
        val purchaseResult = result as PurchaseResult
        if (purchaseResult == PurchaseResult.PREMIUM_PROFILE) {
          activity.buttonYearly.visibility = View.GONE
          activity.buttonMonthly.visibility = View.GONE

          activity.textExplanation.text = activity.getString(R.string.congratulations)

          val currentSpf =
              activity.getSharedPreferences(
                  v_2.b(activity),
                  Context.MODE_PRIVATE
              )
          // Read before the flag is written, so isLaunchedFromMain is set only on the first
          // upgrade.
          val wasNotPremium = !currentSpf.getBoolean("is_premium", false)
          if (wasNotPremium) {
            activity.isLaunchedFromMain = true
          }

          val spf =
              activity
                  .getSharedPreferences(
                      v_2.b(activity),
                      Context.MODE_PRIVATE
                  )
                  .edit()
          spf.putBoolean("is_premium", true)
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
    // Every branch returns the same value.
    return p_2.a
  }
}
