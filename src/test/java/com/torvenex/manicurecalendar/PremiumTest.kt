/*
 * Tests premium status as billing reports it. BillingClient.addTestPurchase seeds the purchases a
 * started activity will see, and clearTestPurchases empties them after each test. Status is read
 * back from is_premium in default shared preferences and from the ads, which reportBanners counts
 * on ReportActivity. Other tests cover PremiumActivity's price cards and pager, premium lapsing on
 * a later MainActivity start with the auto backup work cancelled, and the main menu's intents.
 */
package com.torvenex.manicurecalendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    /**
     * Read once per test instance, from the running test's application.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext<Context>())

    @After
    fun clearPurchases() = BillingClient.clearTestPurchases()

    private fun startPremium(): PremiumActivity {
        val activity = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Only the purchase's state varies: PURCHASED or PENDING.
     */
    private fun buy(state: Int) = BillingClient.addTestPurchase(Purchase(
        """{"productId":"premium_monthly","purchaseToken":"token-1","purchaseState":$state,"acknowledged":false}""", "sig"))

    /** Counts the banners on the report screen, which shows one to a free user. */
    private fun reportBanners(): Int {
        val report = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Counts AdView instances at any depth, summing over each ViewGroup's children.
        fun count(v: View): Int = (if (v is AdView) 1 else 0) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { count(g.getChildAt(it)) } } ?: 0)
        return count(report.window.decorView)
    }

    @Test
    fun showsPricesPagesThePreviewAndABuyEndsUnpaid() {
        val activity = startPremium()
        assertEquals("$1.99", activity.priceMonthText.text.toString())
        assertEquals("$14.99", activity.priceYearText.text.toString())
        // 14.99 ÷ 12 = 1.249…, shown rounded as 1.25.
        assertEquals("1.25 per month", activity.priceYearlyByMonthText.text.toString())
        assertEquals(View.GONE, activity.monthlyProgressBar.visibility)

        // Advancing the paused clock by 3.5 s runs delayed tasks, by which time the pager has
        // moved from page 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals(1, activity.viewPager.currentItem)

        // Clears the log so only the two card clicks below are counted.
        ShadowLog.clear()
        activity.monthlyCard.performClick()
        activity.yearlyCard.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Each card click ends in a logged cancel, two in all, and neither grants premium.
        assertEquals(2, ShadowLog.getLogsForTag("BillingClient").count { it.msg == "User has cancelled" })
        assertFalse(prefs.getBoolean("is_premium", false))
        assertEquals(View.VISIBLE, activity.monthlyCard.visibility)
        assertTrue(reportBanners() > 0)
    }

    @Test
    fun aPurchaseBillingReportsMakesPremiumAndRemovesTheAds() {
        // Seeded before the activity starts, so billing reports it on the first load.
        buy(Purchase.PurchaseState.PURCHASED)
        val activity = startPremium()
        assertEquals(View.GONE, activity.monthlyCard.visibility)
        assertEquals(View.GONE, activity.yearlyCard.visibility)
        assertEquals(activity.getString(R.string.congratulations), activity.explanationText.text.toString())
        assertTrue(prefs.getBoolean("is_premium", false))

        // The first upgrade closes to a fresh main screen.
        activity.findViewById<View>(R.id.button_premium_close).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Once premium, ReportActivity shows no banners.
        assertEquals(0, reportBanners())
    }

    @Test
    fun aPendingPurchaseIsNotPremium() {
        // A pending purchase is reported but does not grant premium, and the cards stay offered.
        buy(Purchase.PurchaseState.PENDING)
        val activity = startPremium()
        assertEquals(View.VISIBLE, activity.monthlyCard.visibility)
        assertFalse(prefs.getBoolean("is_premium", false))
    }

    @Test
    fun premiumLapsesWhenBillingNoLongerReportsItAndStopsTheAutoBackup() {
        // Each call builds a new MainActivity, and each start checks billing again.
        fun startMain() {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val context = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
        // WorkManager is a process-wide singleton: bind it to this test's application
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, context.workManagerConfiguration))
        buy(Purchase.PurchaseState.PURCHASED)
        startMain()
        assertTrue(prefs.getBoolean("is_premium", false))
        // Queues the auto backup work under the backup tag read at the end.
        ScheduleHelper(context, 0).scheduleAutoBackup()
        startMain()
        assertTrue(prefs.getBoolean("is_premium", false))
        // While premium, starting main shows no dialog.
        assertNull(ShadowDialog.getLatestDialog())

        // The purchase disappears: the next start clears is_premium without a dialog, and only the
        // start after that shows the disconnected_auto_backup warning.
        BillingClient.clearTestPurchases()
        startMain()
        assertFalse(prefs.getBoolean("is_premium", false))
        assertNull(ShadowDialog.getLatestDialog())
        startMain()
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(warning.isShowing)
        assertEquals(context.getString(R.string.disconnected_auto_backup),
            warning.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The single work under the backup tag ends CANCELLED.
        assertEquals(listOf(WorkInfo.State.CANCELLED), WorkManager.getInstance(context).getWorkInfosByTag("backup").get().map { it.state })
    }

    @Test
    fun mainMenuItemsSendTheirIntents() {
        val activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        shadowOf(Looper.getMainLooper()).idle()
        shadow.clickMenuItem(R.id.menu_premium)
        assertEquals(PremiumActivity::class.java.name, shadow.nextStartedActivity.component?.className)
        shadow.clickMenuItem(R.id.menu_settings)
        assertEquals(SettingsActivity::class.java.name, shadow.nextStartedActivity.component?.className)
        shadow.clickMenuItem(R.id.menu_social)
        val social = shadow.nextStartedActivity
        // The social item opens url_social with a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, social.action)
        assertEquals(activity.getString(R.string.url_social), social.dataString)
        shadow.clickMenuItem(R.id.menu_share)
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing goes through a chooser wrapping a SEND intent, whose text ends with
        // site_google_play_url.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(activity.getString(R.string.site_google_play_url)))
    }
}
