/*
 * Requests one interstitial ad and keeps it in a companion field that other code can read, so the
 * ad outlives this loader; a failed request logs the error and leaves the field null.
 */
package ads

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Loads the interstitial ad that is shown after a booking is added.
 */
class InterstitialAdLoader(private val activity: Activity) {

    fun load() {
        InterstitialAd.load(activity, "ca-app-pub-0000000000000000/0000000005", AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // A later successful load from any instance replaces the ad kept here.
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("InterstitialAdLoader", loadAdError.toString())
                    // Clearing the field on failure also drops an ad kept from an earlier
                    // successful load.
                    interstitialAd = null
                }
            })
    }

    companion object {
        /**
         * Exposes the field to Java as a plain static field of InterstitialAdLoader, with no
         * accessor.
         */
        @JvmField
        var interstitialAd: InterstitialAd? = null
    }
}
