/*
 * Creates one banner ad and attaches it to a given LinearLayout when invoked as a no-argument
 * function. The mode passed at construction picks only the ad unit id. Modes 0, 1 and any other
 * value otherwise run the same steps: build the view, configure it, add it to the container, pin
 * the container's content to the bottom centre and request an ad. Each call adds a further AdView,
 * so invoking twice leaves two banners in the container.
 */
package app.settings

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * container is nullable in the constructor, yet every branch dereferences it with !!, so invoking
 * with null throws NullPointerException.
 */
class AdBannerLoader(private val activity: FragmentActivity, private val container: LinearLayout?, private val mode: Int)
    : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                val container = container!!
                val adSize = AdSize.BANNER
                val adView = AdView(activity)
                if (adSize != null) {
                    adView.setAdSize(adSize)
                }
                // Size and ad unit id are both set before loadAd below, since the AdView needs
                // them before it can load.
                adView.setAdUnitId("YOUR_AD_UNIT_ID_1")
                adView.setBackgroundColor(Color.WHITE)
                // Wrap-content params keep the banner at its own size, and the gravity set on the
                // container then centres it horizontally.
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { layoutDirection = View.LAYOUT_DIRECTION_RTL }
                container.addView(adView, lp)
                container.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                val adRequestBuilder = AdRequest.Builder()
                // The request is sent only after the view is in the container, using a default
                // builder with nothing added.
                adView.loadAd(adRequestBuilder.build())
            }
            1 -> {
                val container = container!!
                val adSize = AdSize.BANNER
                val adView = AdView(activity)
                if (adSize != null) {
                    adView.setAdSize(adSize)
                }
                adView.setAdUnitId("YOUR_AD_UNIT_ID_2")
                adView.setBackgroundColor(Color.WHITE)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { layoutDirection = View.LAYOUT_DIRECTION_RTL }
                container.addView(adView, lp)
                container.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                val adRequestBuilder = AdRequest.Builder()
                adView.loadAd(adRequestBuilder.build())
            }
            else -> {
                val container = container!!
                val adSize = AdSize.BANNER
                val adView = AdView(activity)
                if (adSize != null) {
                    adView.setAdSize(adSize)
                }
                adView.setAdUnitId("YOUR_AD_UNIT_ID_3")
                adView.setBackgroundColor(Color.WHITE)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { layoutDirection = View.LAYOUT_DIRECTION_RTL }
                container.addView(adView, lp)
                container.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                val adRequestBuilder = AdRequest.Builder()
                adView.loadAd(adRequestBuilder.build())
            }
        }
    }
}
