/*
 * Robolectric tests of the report screen opened from the main screen's report button. openReports
 * seeds three bookings in an emptied table: today, another month of this year and a year back.
 * page selects a tab and waits for its fragment view, and assertFigures then polls until the eight
 * figure texts match. The tests cover the month, year and period pages, their arrows and date
 * pickers, the shared text and a recreated screen.
 */
package app.settings

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.booking.Booking
import app.dialog.DateFormats
import com.google.android.material.tabs.TabLayout
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.ReportActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.sql.Date
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    private val app = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
    /**
     * The default currency format, used to build the expected figures from hundredths.
     */
    private val money = NumberFormat.getCurrencyInstance()

    // a: today; b: another month of this year; c: a year back
    private val a = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12) }
    /**
     * Steps back a month, or forward in January, so b always stays in a's year: March gives
     * February, and January gives February.
     */
    private val b = (a.clone() as Calendar).apply { add(Calendar.MONTH, if (get(Calendar.MONTH) == Calendar.JANUARY) 1 else -1) }
    private val c = (a.clone() as Calendar).apply { add(Calendar.YEAR, -1) }

    /**
     * isAtSalon carries the confirmed flag that the counts split on.
     */
    private fun booking(at: Calendar, confirmed: Boolean, prices: Booking.() -> Unit) = Booking().apply {
        date = Date(at.timeInMillis)
        client = "Ana"
        isAtSalon = confirmed
        prices()
    }

    /**
     * Advances the main looper's clock 20 ms per step so delayed work runs too. It never fails by
     * itself; the caller asserts afterwards.
     */
    private fun idleUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** The report screen opened with the main screen's report button, over the three bookings. */
    private fun openReports(): ReportActivity {
        runBlocking {
            app.repository.deleteAll() // the database instance outlives each test
            // a has services 1 and 2, 1000 + 500 = 1500, not confirmed. b has service 3, 2000,
            // confirmed. c has service 12, 700, not confirmed.
            app.repository.insert(booking(a, false) { isOption1 = true; price1 = "1000"; isOption2 = true; price2 = "500" })
            app.repository.insert(booking(b, true) { isOption3 = true; price3 = "2000" })
            app.repository.insert(booking(c, false) { isOption12 = true; price12 = "700" })
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fab_report).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Starts the intent the report button launched.
        return Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
    }

    /** The view of the page at that tab, selected through the tab bar. */
    private fun page(activity: ReportActivity, position: Int): View {
        val tabs = activity.supportFragmentManager.fragments.first { it is ReportTabsFragment }
        activity.findViewById<TabLayout>(R.id.tab_layout_report).getTabAt(position)!!.select()
        // ViewPager2's FragmentStateAdapter tags page fragments 'f' plus the item id, here the
        // position.
        idleUntil { tabs.childFragmentManager.findFragmentByTag("f$position")?.view != null }
        return tabs.childFragmentManager.findFragmentByTag("f$position")!!.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.figures() = listOf(R.id.text_report_total_service_total, R.id.text_report_total_service_1,
        R.id.text_report_total_service_2, R.id.text_report_total_service_3, R.id.text_report_total_service_12,
        R.id.text_report_atendances_local_total, R.id.text_report_atendances_local_1,
        R.id.text_report_atendances_local_2).map { text(it) }

    /** Total, services 1, 2, 3 and 12 (in hundredths), then all / not confirmed / confirmed. */
    private fun View.assertFigures(total: Int, s1: Int, s2: Int, s3: Int, s12: Int, vararg counts: String) {
        // For example, total 1500 becomes the currency text of 15.00.
        val expected = listOf(total, s1, s2, s3, s12).map { money.format(it / 100.0) } + counts
        idleUntil { figures() == expected }
        assertEquals(expected, figures())
    }

    @Test
    fun monthPageShowsThisMonthAndTheArrowsStepAMonth() {
        val month = page(openReports(), 0)
        assertEquals(SimpleDateFormat("MM/yyyy").format(a.time), month.text(R.id.text_view_header_date_first))
        // Only a falls in this month: 1500 split as 1000 and 500, one booking, one not confirmed
        // and none confirmed.
        month.assertFigures(1500, 1000, 500, 0, 0, "1", "1", "0")

        // Whichever arrow points toward b's month, which is back unless a is in January.
        month.findViewById<View>(if (b.before(a)) R.id.image_arrow_left else R.id.image_arrow_right).performClick()
        month.assertFigures(2000, 0, 0, 2000, 0, "1", "0", "1")
        assertEquals(SimpleDateFormat("MM/yyyy").format(b.time), month.text(R.id.text_view_header_date_first))
    }

    @Test
    fun yearPageShowsThisYearAndTheArrowsStepAYear() {
        val year = page(openReports(), 1)
        assertEquals(SimpleDateFormat("yyyy").format(a.time), year.text(R.id.text_view_header_date_first))
        // a and b are both in this year: 1500 + 2000 = 3500 over two bookings, a not confirmed and
        // b confirmed.
        year.assertFigures(3500, 1000, 500, 2000, 0, "2", "1", "1")

        year.findViewById<View>(R.id.image_arrow_left).performClick()
        // The previous year holds only c, 700 on service 12.
        year.assertFigures(700, 0, 0, 0, 700, "1", "1", "0")
    }

    @Test
    fun periodPageShowsTodayAndEachHeaderDatePicksOneEnd() {
        val period = page(openReports(), 2)
        // The period starts as today, so it shows only a.
        period.assertFigures(1500, 1000, 500, 0, 0, "1", "1", "0")

        // Both the first and the last date are set to c's day, narrowing the period to that one
        // day.
        for (header in listOf(R.id.text_view_header_date_first, R.id.text_view_header_date_last)) {
            period.findViewById<View>(header).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(DateFormats.formatDateWithWeekday(c.time), period.text(header))
        }
        // Now only c counts: 700 on service 12, not confirmed.
        period.assertFigures(700, 0, 0, 0, 700, "1", "1", "0")
    }

    @Test
    fun shareSendsTheVisibleLinesOfThePage() {
        val activity = openReports()
        val month = page(activity, 0)
        month.assertFigures(1500, 1000, 500, 0, 0, "1", "1", "0")

        month.findViewById<View>(R.id.button_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertEquals("Report", send.getStringExtra(Intent.EXTRA_SUBJECT))
        val m = { v: Int -> money.format(v / 100.0) }
        // Only the service lines with an amount appear, here services 1 and 2, each as amount then
        // label, before the three counts.
        assertEquals("Report ${SimpleDateFormat("MM/yyyy").format(a.time)}\n\n" +
            "${m(1500)}\nEarnings with manicure\n${m(1000)}\nEarnings with pedicure\n${m(500)}\n\n" +
            "1\n1\n0\n\n", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aRecreatedReportScreenHoldsOneReportScreen() {
        // Recreation restores fragments from saved state, and the screen must not add a second
        // tabs fragment on top.
        val activity = Robolectric.buildActivity(ReportActivity::class.java).setup().recreate().get()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is ReportTabsFragment })
    }
}
