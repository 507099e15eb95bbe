package setup

import app.helper.AdsInitializationListener
import com.google.android.gms.ads.MobileAds
import com.torvenex.manicurecalendar.MainActivity

/**
 * Starts the ads for the free version.
 */
object FreeVersionSetup {

    fun start(activity: MainActivity) {
        MobileAds.initialize(activity, AdsInitializationListener(0))
    }
}
