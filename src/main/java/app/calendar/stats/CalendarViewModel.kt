/*
 * Derives a calendar stats screen's figures for three ranges: a chosen period, a month and a year.
 * Each exposed LiveData is a switchMap over one trigger, so posting a [start, end] pair reruns
 * every query tied to that trigger. The query for each field is picked by an index into
 * CalendarDateMapper or CalendarDateListMapper. Traced through both mappers, every xTotal sums
 * total price, every xServiceN runs sumServiceNBetween, and every xBookings lists bookings.
 */
package app.calendar.stats

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.booking.WordRepository
import com.torvenex.manicurecalendar.ManicureCalendarApp
import java.sql.Date

/**
 * Each stat is built from exactly one of the three triggers, and its mapper index picks the
 * repository query run on that trigger's date pair.
 */
class CalendarViewModel(application: Application) : ViewModel() {

    /**
     * Taken from the Application in init; since this class extends plain ViewModel, the repository
     * is its only link to the application.
     */
    val repository: WordRepository
    /**
     * Feeds periodTotal and periodService1 to periodBookings.
     */
    val periodTrigger = MutableLiveData<MutableList<Date>>()
    /**
     * Feeds monthTotal to monthService12 and monthBookings.
     */
    val monthTrigger = MutableLiveData<List<Date>>()
    /**
     * Feeds yearTotal to yearService12 and yearBookings.
     */
    val yearTrigger = MutableLiveData<List<Date>>()

    /**
     * Stats are typed Any? because the mappers return LiveData<Any?>, so observers must cast. A
     * stat stays silent until its trigger holds a pair and the stat is observed.
     */
    var  periodTotal: LiveData<Any?>
    val  monthTotal: LiveData<Any?>
    val  monthService1: LiveData<Any?>
    val  monthService2: LiveData<Any?>
    val  monthService3: LiveData<Any?>
    val  monthService4: LiveData<Any?>
    val  monthService5: LiveData<Any?>
    val  monthService6: LiveData<Any?>
    val  monthService7: LiveData<Any?>
    val  monthService8: LiveData<Any?>
    val  monthService9: LiveData<Any?>
    val  monthService10: LiveData<Any?>
    val  monthService11: LiveData<Any?>
    val  monthService12: LiveData<Any?>
    val  yearTotal: LiveData<Any?>
    val  yearService1: LiveData<Any?>
    val  yearService2: LiveData<Any?>
    val  yearService3: LiveData<Any?>
    val  yearService4: LiveData<Any?>
    val  yearService5: LiveData<Any?>
    val  yearService6: LiveData<Any?>
    val  yearService7: LiveData<Any?>
    val  yearService8: LiveData<Any?>
    val  yearService9: LiveData<Any?>
    val  yearService10: LiveData<Any?>
    val  yearService11: LiveData<Any?>
    val  yearService12: LiveData<Any?>
    val  periodService1: LiveData<Any?>
    val  periodService2: LiveData<Any?>
    val  periodService3: LiveData<Any?>
    val  periodService4: LiveData<Any?>
    val  periodService5: LiveData<Any?>
    val  periodService6: LiveData<Any?>
    val  periodService7: LiveData<Any?>
    val  periodService8: LiveData<Any?>
    val  periodService9: LiveData<Any?>
    val  periodService10: LiveData<Any?>
    val  periodService11: LiveData<Any?>
    val  periodService12: LiveData<Any?>
    val  periodBookings: LiveData<Any?>
    val  monthBookings: LiveData<Any?>
    val  yearBookings: LiveData<Any?>

    init {
        // The cast throws ClassCastException if the Application is not the app's own subclass,
        // which fails construction.
        repository = (application as ManicureCalendarApp).repository
        this.periodTotal = this.periodTrigger.switchMap(CalendarDateMapper(this, 0))
        this.monthTotal = this.monthTrigger.switchMap(CalendarDateMapper(this, 2))
        this.monthService1 = this.monthTrigger.switchMap(CalendarDateMapper(this, 14))
        this.monthService2 = this.monthTrigger.switchMap(CalendarDateMapper(this, 26))
        // CalendarDateListMapper indexes do not follow service numbers. Index 3 is sumService11
        // and index 4 is sumService6, so month services 3 to 8, 11 and 12 use indexes 0 to 7 out
        // of order.
        this.monthService3 = this.monthTrigger.switchMap(CalendarDateListMapper(this, 0))
        this.monthService4 = this.monthTrigger.switchMap(CalendarDateListMapper(this, 1))
        this.monthService5 = this.monthTrigger.switchMap(CalendarDateListMapper(this, 2))
        this.monthService6 = this.monthTrigger.switchMap(CalendarDateListMapper(this, 4))
        this.monthService7 = this.monthTrigger.switchMap(CalendarDateListMapper(this, 5))
        this.monthService8 = this.monthTrigger.switchMap(CalendarDateListMapper(this, 6))
        this.monthService9 = this.monthTrigger.switchMap(CalendarDateMapper(this, 11))
        this.monthService10 = this.monthTrigger.switchMap(CalendarDateMapper(this, 22))
        this.monthService11 = this.monthTrigger.switchMap(CalendarDateListMapper(this, 3))
        this.monthService12 = this.monthTrigger.switchMap(CalendarDateListMapper(this, 7))
        // The year group starts on CalendarDateListMapper, where index 8 is the total price query
        // and indexes 9 to 11 give services 1 to 3.
        this.yearTotal = this.yearTrigger.switchMap(CalendarDateListMapper(this, 8))
        this.yearService1 = this.yearTrigger.switchMap(CalendarDateListMapper(this, 9))
        this.yearService2 = this.yearTrigger.switchMap(CalendarDateListMapper(this, 10))
        this.yearService3 = this.yearTrigger.switchMap(CalendarDateListMapper(this, 11))
        // Index 12 has no branch of its own and falls to the else branch, which runs
        // sumService4Between, so editing that else changes yearService4.
        this.yearService4 = this.yearTrigger.switchMap(CalendarDateListMapper(this, 12))
        // From service 5 on, the year group uses CalendarDateMapper indexes 1 and 3 to 9, which
        // map to services 5 to 12 in order.
        this.yearService5 = this.yearTrigger.switchMap(CalendarDateMapper(this, 1))
        this.yearService6 = this.yearTrigger.switchMap(CalendarDateMapper(this, 3))
        this.yearService7 = this.yearTrigger.switchMap(CalendarDateMapper(this, 4))
        this.yearService8 = this.yearTrigger.switchMap(CalendarDateMapper(this, 5))
        this.yearService9 = this.yearTrigger.switchMap(CalendarDateMapper(this, 6))
        this.yearService10 = this.yearTrigger.switchMap(CalendarDateMapper(this, 7))
        this.yearService11 = this.yearTrigger.switchMap(CalendarDateMapper(this, 8))
        this.yearService12 = this.yearTrigger.switchMap(CalendarDateMapper(this, 9))
        // Replaces the periodTotal built from index 0 above; index 10 runs the same
        // sumTotalPriceBetween query on the same periodTrigger.
        this.periodTotal = periodTrigger.switchMap(CalendarDateMapper(this, 10))
        // Period services use CalendarDateMapper indexes 12 to 25, skipping 14 and 22, which the
        // month group takes for the same queries.
        this.periodService1 = this.periodTrigger.switchMap(CalendarDateMapper(this, 12))
        this.periodService2 = this.periodTrigger.switchMap(CalendarDateMapper(this, 13))
        this.periodService3 = this.periodTrigger.switchMap(CalendarDateMapper(this, 15))
        this.periodService4 = this.periodTrigger.switchMap(CalendarDateMapper(this, 16))
        this.periodService5 = this.periodTrigger.switchMap(CalendarDateMapper(this, 17))
        this.periodService6 = this.periodTrigger.switchMap(CalendarDateMapper(this, 18))
        this.periodService7 = this.periodTrigger.switchMap(CalendarDateMapper(this, 19))
        this.periodService8 = this.periodTrigger.switchMap(CalendarDateMapper(this, 20))
        this.periodService9 = this.periodTrigger.switchMap(CalendarDateMapper(this, 21))
        this.periodService10 = this.periodTrigger.switchMap(CalendarDateMapper(this, 23))
        this.periodService11 = this.periodTrigger.switchMap(CalendarDateMapper(this, 24))
        this.periodService12 = this.periodTrigger.switchMap(CalendarDateMapper(this, 25))
        // All three booking lists run getWordsBetween through indexes 27, 28 and 29 (the last via
        // else). They differ only in which trigger supplies the range.
        this.periodBookings = this.periodTrigger.switchMap(CalendarDateMapper(this, 27))
        this.monthBookings = this.monthTrigger.switchMap(CalendarDateMapper(this, 28))
        this.yearBookings = this.yearTrigger.switchMap(CalendarDateMapper(this, 29))
        repository.getTotalPrice()
    }
}
