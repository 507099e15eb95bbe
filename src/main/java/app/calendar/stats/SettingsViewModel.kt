package app.calendar.stats

import android.app.Application
import androidx.lifecycle.a_2
import androidx.lifecycle.h0_2
import androidx.lifecycle.k0
import androidx.lifecycle.l0_2
import androidx.lifecycle.v0_2
import app.booking.WordRepository
import com.torvenex.manicurecalendar.ManicureCalendarApp
import database.room.u_2
import java.sql.Date

class SettingsViewModel(application: Application) : a_2() {

    val repository: WordRepository
    val settings: u_2
    val dayTrigger = l0_2<List<Date>>()
    val weekTrigger = l0_2<List<Date>>()

    val dayLive: k0
    val weekLive: k0
    var dayMediator: h0_2
    val weekMediatorLive: k0
    val appConfig: u_2

    init {
        // Throws ClassCastException unless the application is a ManicureCalendarApp; set first
        // because every mapper and later field reads it.
        repository = (application as ManicureCalendarApp).repository
        this.settings = this.repository.allWords
        // Day and week stats are paired: each trigger drives one price sum and one word list, so
        // posting one pair refreshes both.
        this.dayLive = v0_2.f(this.dayTrigger, SummaryDateMapper(this, 0))
        this.weekLive = v0_2.f(this.weekTrigger, SummaryDateMapper(this, 1))
        this.dayMediator = v0_2.f(this.dayTrigger, SummaryDateMapper(this, 2))
        // Index 3 has no explicit case and reaches getWordsBetween through the else branch.
        this.weekMediatorLive = v0_2.f(this.weekTrigger, SummaryDateMapper(this, 3))
        this.appConfig = this.repository.getTotalPrice()
    }
}
