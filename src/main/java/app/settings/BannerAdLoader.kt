/*
 * Creates and loads one banner ad for a MainPageFragment page. The object is itself a no-argument
 * function, so it can be handed on as a callback, and nothing is built until invoke runs. invoke
 * picks an ad unit id by adIndex. loadAd then appends a new white AdView to the fragment's
 * adContainer, centers the container's content at the bottom and starts the request.
 */
package app.settings

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class BannerAdLoader(
    private val activity: FragmentActivity,
    private val fragment: MainPageFragment,
    private val adIndex: Int
) : () -> Unit {

    override fun invoke() {
        // Indexes 0, 1 and 2 each have their own id. Any other value, such as the 3 sent by page
        // 0, takes the last one.
        when (adIndex) {
            0 -> loadAd(fragment.adContainer, activity, "ca-app-pub-0000000000000000/0000000001")
            1 -> loadAd(fragment.adContainer, activity, "ca-app-pub-0000000000000000/0000000002")
            2 -> loadAd(fragment.adContainer, activity, "ca-app-pub-0000000000000000/0000000003")
            else -> loadAd(fragment.adContainer, activity, "ca-app-pub-0000000000000000/0000000004")
        }
    }

    private fun loadAd(container: LinearLayout, activity: FragmentActivity, adUnitId: String) {
        val adView = AdView(activity).apply {
            setAdSize(AdSize.BANNER)
            setAdUnitId(adUnitId)
            setBackgroundColor(Color.WHITE)
        }

        container.addView(
            adView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { layoutDirection = View.LAYOUT_DIRECTION_RTL }
        )
        container.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        adView.loadAd(AdRequest.Builder().build())
    }
}
