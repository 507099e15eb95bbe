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

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    val repository: WordRepository
    val settings: LiveData<Any?>
    val dayTrigger = MutableLiveData<List<Date>>()
    val weekTrigger = MutableLiveData<List<Date>>()

    val dayLive: LiveData<Any?>
    val weekLive: LiveData<Any?>
    var dayMediator: LiveData<Any?>
    val weekMediatorLive: LiveData<Any?>
    val appConfig: LiveData<Any?>

    init {
        // Throws ClassCastException unless the application is a ManicureCalendarApp; set first
        // because every mapper and later field reads it.
        repository = (application as ManicureCalendarApp).repository
        this.settings = this.repository.allWords
        // Day and week stats are paired: each trigger drives one price sum and one word list, so
        // posting one pair refreshes both.
        this.dayLive = this.dayTrigger.switchMap(SummaryDateMapper(this, 0))
        this.weekLive = this.weekTrigger.switchMap(SummaryDateMapper(this, 1))
        this.dayMediator = this.dayTrigger.switchMap(SummaryDateMapper(this, 2))
        // Index 3 has no explicit case and reaches getWordsBetween through the else branch.
        this.weekMediatorLive = this.weekTrigger.switchMap(SummaryDateMapper(this, 3))
        this.appConfig = this.repository.getTotalPrice()
    }

    suspend fun delete(booking: Booking) = refreshDataOther(this, booking)
}
