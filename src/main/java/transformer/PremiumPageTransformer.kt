package transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Zooms out and fades the pages beside the centred one.
 */
class PremiumPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        if (position < -1.0f) {
            page.alpha = 0.0f
        } else if (position <= 1.0f) {
            // Scale falls from 1.0 at the centre to a floor of 0.85.
            val scale = Math.max(0.85f, 1.0f - Math.abs(position))
            val vertMargin = page.height * (1.0f - scale) / 2
            val hMargin = page.width * (1.0f - scale) / 2
            page.translationX = if (position < 0) (hMargin - vertMargin / 2) else (hMargin + vertMargin / 2)
            page.scaleX = scale
            page.scaleY = scale
            // Alpha maps scale 0.85..1.0 onto 0.5..1.0.
            page.alpha = 0.5f + (scale - 0.85f) / (1.0f - 0.85f) * 0.5f
        } else {
            page.alpha = 0.0f
        }
    }
}
