/*
 * Supplies a booking stats screen with the full booking list, the repository's getTotalPrice
 * result, and day and month totals and booking lists that recompute when a [start, end] pair is
 * posted to the matching trigger. SummaryDateMapper indexes 0 and 1 sum total price, and 2 and
 * above list bookings. Deletion runs inside a Room transaction.
 */
package app.calendar.stats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.booking.Booking
import app.booking.WordRepository
import com.torvenex.manicurecalendar.ManicureCalendarApp
import java.sql.Date

class BookingViewModel(application: Application) : AndroidViewModel(application) {

    val repository: WordRepository
    val allBookings: LiveData<Any?>
    /**
     * Posted lists need at least two dates, read as start and then end.
     */
    val dayTrigger = MutableLiveData<List<Date>>()
    val monthTrigger = MutableLiveData<List<Date>>()

    val dayTotal: LiveData<Any?>
    val monthTotal: LiveData<Any?>
    var dayBookings: LiveData<Any?>
    val monthBookings: LiveData<Any?>
    val totalPrice: LiveData<Any?>

    init {
        repository = (application as ManicureCalendarApp).repository
        this.allBookings = this.repository.allWords
        // Day and month stats are paired: each trigger drives one price sum and one booking list, so
        // posting one pair refreshes both.
        this.dayTotal = this.dayTrigger.switchMap(SummaryDateMapper(this, 0))
        this.monthTotal = this.monthTrigger.switchMap(SummaryDateMapper(this, 1))
        this.dayBookings = this.dayTrigger.switchMap(SummaryDateMapper(this, 2))
        this.monthBookings = this.monthTrigger.switchMap(SummaryDateMapper(this, 3))
        this.totalPrice = this.repository.getTotalPrice()
    }

    /**
     * Runs BookingTransaction kind 2 inside a Room transaction through deleteBooking.
     */
    suspend fun delete(booking: Booking) = deleteBooking(this, booking)
}
