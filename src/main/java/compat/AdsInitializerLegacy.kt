package compat

import android.app.Activity
import ads.InterstitialAdLoader

/**
 * Kind 11 loads the interstitial ad on Android versions before 12.
 */
class AdsInitializerLegacy(private val kind: Int, private val activity: Activity) {

    fun apply() {
        InterstitialAdLoader(activity).load()
    }
}
