package ads

import android.app.Activity

/**
 * Asks for the user's consent to ads, then runs onReady to load them. There is no consent form
 * to show here, so ads may always be requested.
 */
class AdConsentRequester(private val activity: Activity) {

    fun requestConsent(onReady: () -> Unit) {
        onReady()
    }
}
