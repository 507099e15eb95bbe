/*
 * Checks the four tabs of MainActivity: for each tab, the row count of the page's RecyclerView and
 * the text of its header total. Both are read from the page fragment that ViewPager2 keeps under
 * the tag f followed by the position. Bookings sit at noon today, 3 days ago and 100 days ago,
 * with prices in hundredths. Each test starts from a cleared database instance.
 */
package com.torvenex.manicurecalendar

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.booking.Booking
import app.settings.MainTabsFragment
import kotlinx.coroutines.runBlocking
import com.torvenex.manicurecalendar.database.WordRoomDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.sql.Date
import java.text.NumberFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun freshDatabase() { WordRoomDatabase.INSTANCE = null }

    /**
     * Noon, counted back whole days with add, which rolls across month ends; seconds and
     * milliseconds keep the current clock's values.
     */
    private fun noon(daysAgo: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0); add(Calendar.DAY_OF_MONTH, -daysAgo)
    }.timeInMillis

    /**
     * Each tab's page shows (rows listed, total shown) as expected, waiting up to 5 s for the database.
     * The week tab is shown before the day tab, so the day page is made after the week page.
     */
    private fun assertPages(expected: List<Pair<Int, String>>) {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        listOf(0, 2, 1, 3).forEach { tab ->
            val want = expected[tab]
            // Without smooth scrolling, the page switches at once.
            activity.findViewById<ViewPager2>(R.id.pager).setCurrentItem(tab, false)
            var seen: Pair<Int, String>? = null
            val end = System.currentTimeMillis() + 5000
            while (seen != want && System.currentTimeMillis() < end) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
                // fragments[0] is taken to be the tabs fragment; a page not yet made gives null,
                // and the loop keeps waiting.
                seen = activity.supportFragmentManager.fragments[0].childFragmentManager.findFragmentByTag("f$tab")?.view?.let {
                    it.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount to
                        it.findViewById<TextView>(R.id.text_view_header_total_value).text.toString()
                }
            }
            assertEquals(want, seen)
        }
    }

    @Test
    fun bookingsAreListedOnTheirTabsWithTheirTotals() {
        val app = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
        // Prices in hundredths: 25.00, 40.00 and 30.00.
        val times = listOf(noon(0) to "2500", noon(3) to "4000", noon(100) to "3000")
        runBlocking {
            times.forEachIndexed { i, (time, price) ->
                app.repository.insert(Booking().apply { date = Date(time); client = "C$i"; isOption1 = true; price1 = price })
            }
        }
        // Whether 3 days ago still falls in this month decides tab 3's expectation.
        val sameMonth = Calendar.getInstance().apply { timeInMillis = noon(3) }.get(Calendar.MONTH) ==
            Calendar.getInstance().get(Calendar.MONTH)
        val money = NumberFormat.getCurrencyInstance()
        // Traced: tab 0 holds all three, 25 + 40 + 30 = 95; tab 1 holds only today, 25; tab 2
        // holds today and 3 days ago, 65; tab 3 gives 65 when 3 days ago is this month, else 25.
        assertPages(listOf(3 to money.format(95.0), 1 to money.format(25.0), 2 to money.format(65.0),
            if (sameMonth) 2 to money.format(65.0) else 1 to money.format(25.0)))
    }

    @Test
    fun withNoBookingsEveryTabIsEmptyWithAZeroTotal() {
        val zero = NumberFormat.getCurrencyInstance().format(0.0)
        assertPages(List(4) { 0 to zero })
    }

    @Test
    fun aRecreatedMainScreenHoldsOneTabsScreen() {
        // recreate destroys and rebuilds the activity with its saved fragments, so exactly one
        // MainTabsFragment shows that the rebuilt activity did not add a second one over the
        // restored one.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is MainTabsFragment })
    }
}
