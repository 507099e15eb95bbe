/*
 * Robolectric tests of the booking repository behind BookingViewModel and of the shared Room
 * database instance. The first test inserts two bookings and reads the live queries through a
 * helper that observes them and idles the main looper. It then edits and deletes one booking and
 * checks that the totals follow. The second test races two threads to build the database and
 * checks that they get one instance.
 */
package app.booking

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import app.calendar.stats.BookingViewModel
import app.calendar.stats.updateBooking
import app.helper.DatabaseProvider
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.database.WordRoomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.sql.Date

@RunWith(RobolectricTestRunner::class)
class WordRepositoryTest {

    private val day = 24 * 60 * 60 * 1000L
    /**
     * A fixed instant; other days are reached by adding multiples of day.
     */
    private val monday = 1_900_000_000_000L

    private fun booking(time: Long, client: String, price1: String, price2: String) = Booking().apply {
        date = Date(time)
        this.client = client
        isOption1 = true
        this.price1 = price1
        isOption2 = true
        this.price2 = price2
    }

    /** The first value the live query delivers on the main thread. */
    private fun LiveData<Any?>.await(): Any? {
        var value: Any? = null
        var delivered = false
        val observer = Observer<Any?> { value = it; delivered = true }
        observeForever(observer)
        // Room posts live query results on the main looper, which Robolectric holds paused. The
        // loop idles it until a value arrives or five seconds pass.
        val end = System.currentTimeMillis() + 5000
        while (!delivered && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        removeObserver(observer)
        return value
    }

    @Test
    fun bookingsSavedEditedAndDeletedShowInTheLiveListsAndTotals() {
        val viewModel = BookingViewModel(ApplicationProvider.getApplicationContext<ManicureCalendarApp>())
        val repository = viewModel.repository
        runBlocking {
            repository.insert(booking(monday, "Ana", "2500", "1000"))
            // Bia's price2 '000' parses as 0, so her total is 4000.
            repository.insert(booking(monday + 2 * day, "Bia", "4000", "000"))
        }
        // A two-minute window around Ana's booking; Bia's, two days later, lies outside it.
        val mondayFrom = Date(monday - 60_000)
        val mondayTo = Date(monday + 60_000)

        @Suppress("UNCHECKED_CAST")
        val mondayList = repository.getWordsBetween(mondayFrom, mondayTo).await() as List<Booking>
        assertEquals(listOf("Ana"), mondayList.map { it.client })
        assertEquals(monday, mondayList[0].date!!.time)
        assertEquals(3500.0, repository.sumTotalPriceBetween(mondayFrom, mondayTo).await())
        // 7500 is Ana's 2500 + 1000 plus Bia's 4000 + 0.
        assertEquals(7500.0, repository.getTotalPrice().await())

        // the edit and delete paths of the main screen, by the booking's id
        val ana = mondayList[0].apply { price2 = "2000" }
        runBlocking { updateBooking(viewModel, ana) }
        // Ana's total becomes 2500 + 2000 = 4500.
        assertEquals(4500.0, repository.sumTotalPriceBetween(mondayFrom, mondayTo).await())
        runBlocking { viewModel.delete(ana) }
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("Bia"), (repository.allWords.await() as List<Booking>).map { it.client })
        // A sum over no rows comes back null, not 0.
        assertNull(repository.sumTotalPriceBetween(mondayFrom, mondayTo).await())
    }

    @Test
    fun twoThreadsAskingAtOnceShareOneDatabase() {
        WordRoomDatabase.INSTANCE = null
        val app = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
        val built = arrayOfNulls<Any>(2)
        val threads = List(2) { i -> Thread { built[i] = DatabaseProvider(app, 0).invoke() } }
        // both pass the unlocked check, then wait for the lock
        synchronized(WordRoomDatabase.LOCK) {
            threads.forEach { it.start() }
            while (threads.any { it.isAlive && it.state != Thread.State.BLOCKED }) Thread.sleep(1)
        }
        threads.forEach { it.join() }
        // Both threads got the same database object.
        assertSame(built[0], built[1])
        WordRoomDatabase.INSTANCE = null
    }
}
