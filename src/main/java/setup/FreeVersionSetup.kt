package setup

import app.helper.PremiumDispatcher
import com.google.android.gms.ads.MobileAds
import com.torvenex.manicurecalendar.MainActivity

/**
 * Starts the ads for the free version.
 */
object FreeVersionSetup {

    fun start(activity: MainActivity) {
        MobileAds.initialize(activity, PremiumDispatcher(0))
    }
}
