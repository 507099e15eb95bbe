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
 * Each liveStat is built from exactly one of the three triggers, and its mapper index picks the
 * repository query run on that trigger's date pair.
 */
class CalendarViewModel(application: Application) : ViewModel() {

    val repository: WordRepository
    /**
     * Feeds liveStat01 and liveStat28 to liveStat40.
     */
    val firstTrigger = MutableLiveData<MutableList<Date>>()
    /**
     * Feeds liveStat02 to liveStat14 and liveStat41.
     */
    val secondTrigger = MutableLiveData<List<Date>>()
    /**
     * Feeds liveStat15 to liveStat27 and liveStat42.
     */
    val thirdTrigger = MutableLiveData<List<Date>>()

    /**
     * Declared var because init assigns it twice; the assignment from CalendarDateMapper index 10
     * is the one kept.
     */
    var  liveStat01: LiveData<Any?>
    val  liveStat02: LiveData<Any?>
    val  liveStat03: LiveData<Any?>
    val  liveStat04: LiveData<Any?>
    val  liveStat05: LiveData<Any?>
    val  liveStat06: LiveData<Any?>
    val  liveStat07: LiveData<Any?>
    val  liveStat08: LiveData<Any?>
    val  liveStat09: LiveData<Any?>
    val  liveStat10: LiveData<Any?>
    val  liveStat11: LiveData<Any?>
    val  liveStat12: LiveData<Any?>
    val  liveStat13: LiveData<Any?>
    val  liveStat14: LiveData<Any?>
    val  liveStat15: LiveData<Any?>
    val  liveStat16: LiveData<Any?>
    val  liveStat17: LiveData<Any?>
    val  liveStat18: LiveData<Any?>
    val  liveStat19: LiveData<Any?>
    val  liveStat20: LiveData<Any?>
    val  liveStat21: LiveData<Any?>
    val  liveStat22: LiveData<Any?>
    val  liveStat23: LiveData<Any?>
    val  liveStat24: LiveData<Any?>
    val  liveStat25: LiveData<Any?>
    val  liveStat26: LiveData<Any?>
    val  liveStat27: LiveData<Any?>
    val  liveStat28: LiveData<Any?>
    val  liveStat29: LiveData<Any?>
    val  liveStat30: LiveData<Any?>
    val  liveStat31: LiveData<Any?>
    val  liveStat32: LiveData<Any?>
    val  liveStat33: LiveData<Any?>
    val  liveStat34: LiveData<Any?>
    val  liveStat35: LiveData<Any?>
    val  liveStat36: LiveData<Any?>
    val  liveStat37: LiveData<Any?>
    val  liveStat38: LiveData<Any?>
    val  liveStat39: LiveData<Any?>
    val  liveStat40: LiveData<Any?>
    val  liveStat41: LiveData<Any?>
    val  liveStat42: LiveData<Any?>

    init {
        // Throws ClassCastException unless the application is a ManicureCalendarApp; it is set
        // before any mapper is created, since mappers read owner.repository.
        repository = (application as ManicureCalendarApp).repository
        this.liveStat01 = this.firstTrigger.switchMap(CalendarDateMapper(this, 0))
        this.liveStat02 = this.secondTrigger.switchMap(CalendarDateMapper(this, 2))
        this.liveStat03 = this.secondTrigger.switchMap(CalendarDateMapper(this, 14))
        this.liveStat04 = this.secondTrigger.switchMap(CalendarDateMapper(this, 26))
        this.liveStat05 = this.secondTrigger.switchMap(CalendarDateListMapper(this, 0))
        this.liveStat06 = this.secondTrigger.switchMap(CalendarDateListMapper(this, 1))
        this.liveStat07 = this.secondTrigger.switchMap(CalendarDateListMapper(this, 2))
        this.liveStat08 = this.secondTrigger.switchMap(CalendarDateListMapper(this, 4))
        this.liveStat09 = this.secondTrigger.switchMap(CalendarDateListMapper(this, 5))
        this.liveStat10 = this.secondTrigger.switchMap(CalendarDateListMapper(this, 6))
        this.liveStat11 = this.secondTrigger.switchMap(CalendarDateMapper(this, 11))
        this.liveStat12 = this.secondTrigger.switchMap(CalendarDateMapper(this, 22))
        this.liveStat13 = this.secondTrigger.switchMap(CalendarDateListMapper(this, 3))
        this.liveStat14 = this.secondTrigger.switchMap(CalendarDateListMapper(this, 7))
        this.liveStat15 = this.thirdTrigger.switchMap(CalendarDateListMapper(this, 8))
        this.liveStat16 = this.thirdTrigger.switchMap(CalendarDateListMapper(this, 9))
        this.liveStat17 = this.thirdTrigger.switchMap(CalendarDateListMapper(this, 10))
        this.liveStat18 = this.thirdTrigger.switchMap(CalendarDateListMapper(this, 11))
        this.liveStat19 = this.thirdTrigger.switchMap(CalendarDateListMapper(this, 12))
        this.liveStat20 = this.thirdTrigger.switchMap(CalendarDateMapper(this, 1))
        this.liveStat21 = this.thirdTrigger.switchMap(CalendarDateMapper(this, 3))
        this.liveStat22 = this.thirdTrigger.switchMap(CalendarDateMapper(this, 4))
        this.liveStat23 = this.thirdTrigger.switchMap(CalendarDateMapper(this, 5))
        this.liveStat24 = this.thirdTrigger.switchMap(CalendarDateMapper(this, 6))
        this.liveStat25 = this.thirdTrigger.switchMap(CalendarDateMapper(this, 7))
        this.liveStat26 = this.thirdTrigger.switchMap(CalendarDateMapper(this, 8))
        this.liveStat27 = this.thirdTrigger.switchMap(CalendarDateMapper(this, 9))
        // Replaces the liveStat01 built from index 0 above; index 10 runs the same
        // sumTotalPriceBetween query on the same firstTrigger.
        this.liveStat01 = firstTrigger.switchMap(CalendarDateMapper(this, 10))
        this.liveStat28 = this.firstTrigger.switchMap(CalendarDateMapper(this, 12))
        this.liveStat29 = this.firstTrigger.switchMap(CalendarDateMapper(this, 13))
        this.liveStat30 = this.firstTrigger.switchMap(CalendarDateMapper(this, 15))
        this.liveStat31 = this.firstTrigger.switchMap(CalendarDateMapper(this, 16))
        this.liveStat32 = this.firstTrigger.switchMap(CalendarDateMapper(this, 17))
        this.liveStat33 = this.firstTrigger.switchMap(CalendarDateMapper(this, 18))
        this.liveStat34 = this.firstTrigger.switchMap(CalendarDateMapper(this, 19))
        this.liveStat35 = this.firstTrigger.switchMap(CalendarDateMapper(this, 20))
        this.liveStat36 = this.firstTrigger.switchMap(CalendarDateMapper(this, 21))
        this.liveStat37 = this.firstTrigger.switchMap(CalendarDateMapper(this, 23))
        this.liveStat38 = this.firstTrigger.switchMap(CalendarDateMapper(this, 24))
        this.liveStat39 = this.firstTrigger.switchMap(CalendarDateMapper(this, 25))
        this.liveStat40 = this.firstTrigger.switchMap(CalendarDateMapper(this, 27))
        this.liveStat41 = this.secondTrigger.switchMap(CalendarDateMapper(this, 28))
        // Index 29 is outside the explicit cases and resolves through the else branch to
        // getWordsBetween.
        this.liveStat42 = this.thirdTrigger.switchMap(CalendarDateMapper(this, 29))
        repository.getTotalPrice()
    }
}
