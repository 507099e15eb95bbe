package app.calendar.stats

import android.app.Application
import androidx.lifecycle.a_2
import androidx.lifecycle.k0
import androidx.lifecycle.l0_2
import androidx.lifecycle.v0_2
import app.booking.WordRepository
import com.torvenex.manicurecalendar.ManicureCalendarApp
import java.sql.Date

/**
 * Each liveStat is built from exactly one of the three triggers, and its mapper index picks the
 * repository query run on that trigger's date pair.
 */
class CalendarViewModel(application: Application) : a_2() {

    val repository: WordRepository
    /**
     * Feeds liveStat01 and liveStat28 to liveStat40.
     */
    val firstTrigger = l0_2<List<Date>>()
    /**
     * Feeds liveStat02 to liveStat14 and liveStat41.
     */
    val secondTrigger = l0_2<List<Date>>()
    /**
     * Feeds liveStat15 to liveStat27 and liveStat42.
     */
    val thirdTrigger = l0_2<List<Date>>()

    /**
     * Declared var because init assigns it twice; the assignment from CalendarDateMapper index 10
     * is the one kept.
     */
    var  liveStat01: k0
    val  liveStat02: k0
    val  liveStat03: k0
    val  liveStat04: k0
    val  liveStat05: k0
    val  liveStat06: k0
    val  liveStat07: k0
    val  liveStat08: k0
    val  liveStat09: k0
    val  liveStat10: k0
    val  liveStat11: k0
    val  liveStat12: k0
    val  liveStat13: k0
    val  liveStat14: k0
    val  liveStat15: k0
    val  liveStat16: k0
    val  liveStat17: k0
    val  liveStat18: k0
    val  liveStat19: k0
    val  liveStat20: k0
    val  liveStat21: k0
    val  liveStat22: k0
    val  liveStat23: k0
    val  liveStat24: k0
    val  liveStat25: k0
    val  liveStat26: k0
    val  liveStat27: k0
    val  liveStat28: k0
    val  liveStat29: k0
    val  liveStat30: k0
    val  liveStat31: k0
    val  liveStat32: k0
    val  liveStat33: k0
    val  liveStat34: k0
    val  liveStat35: k0
    val  liveStat36: k0
    val  liveStat37: k0
    val  liveStat38: k0
    val  liveStat39: k0
    val  liveStat40: k0
    val  liveStat41: k0
    val  liveStat42: k0

    init {
        // Throws ClassCastException unless the application is a ManicureCalendarApp; it is set
        // before any mapper is created, since mappers read owner.repository.
        repository = (application as ManicureCalendarApp).repository
        this.liveStat01 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 0))
        this.liveStat02 = v0_2.f(this.secondTrigger, CalendarDateMapper(this, 2))
        this.liveStat03 = v0_2.f(this.secondTrigger, CalendarDateMapper(this, 14))
        this.liveStat04 = v0_2.f(this.secondTrigger, CalendarDateMapper(this, 26))
        this.liveStat05 = v0_2.f(this.secondTrigger, CalendarDateListMapper(this, 0))
        this.liveStat06 = v0_2.f(this.secondTrigger, CalendarDateListMapper(this, 1))
        this.liveStat07 = v0_2.f(this.secondTrigger, CalendarDateListMapper(this, 2))
        this.liveStat08 = v0_2.f(this.secondTrigger, CalendarDateListMapper(this, 4))
        this.liveStat09 = v0_2.f(this.secondTrigger, CalendarDateListMapper(this, 5))
        this.liveStat10 = v0_2.f(this.secondTrigger, CalendarDateListMapper(this, 6))
        this.liveStat11 = v0_2.f(this.secondTrigger, CalendarDateMapper(this, 11))
        this.liveStat12 = v0_2.f(this.secondTrigger, CalendarDateMapper(this, 22))
        this.liveStat13 = v0_2.f(this.secondTrigger, CalendarDateListMapper(this, 3))
        this.liveStat14 = v0_2.f(this.secondTrigger, CalendarDateListMapper(this, 7))
        this.liveStat15 = v0_2.f(this.thirdTrigger, CalendarDateListMapper(this, 8))
        this.liveStat16 = v0_2.f(this.thirdTrigger, CalendarDateListMapper(this, 9))
        this.liveStat17 = v0_2.f(this.thirdTrigger, CalendarDateListMapper(this, 10))
        this.liveStat18 = v0_2.f(this.thirdTrigger, CalendarDateListMapper(this, 11))
        this.liveStat19 = v0_2.f(this.thirdTrigger, CalendarDateListMapper(this, 12))
        this.liveStat20 = v0_2.f(this.thirdTrigger, CalendarDateMapper(this, 1))
        this.liveStat21 = v0_2.f(this.thirdTrigger, CalendarDateMapper(this, 3))
        this.liveStat22 = v0_2.f(this.thirdTrigger, CalendarDateMapper(this, 4))
        this.liveStat23 = v0_2.f(this.thirdTrigger, CalendarDateMapper(this, 5))
        this.liveStat24 = v0_2.f(this.thirdTrigger, CalendarDateMapper(this, 6))
        this.liveStat25 = v0_2.f(this.thirdTrigger, CalendarDateMapper(this, 7))
        this.liveStat26 = v0_2.f(this.thirdTrigger, CalendarDateMapper(this, 8))
        this.liveStat27 = v0_2.f(this.thirdTrigger, CalendarDateMapper(this, 9))
        // Replaces the liveStat01 built from index 0 above; index 10 runs the same
        // sumTotalPriceBetween query on the same firstTrigger.
        this.liveStat01 = v0_2.f(firstTrigger, CalendarDateMapper(this, 10))
        this.liveStat28 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 12))
        this.liveStat29 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 13))
        this.liveStat30 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 15))
        this.liveStat31 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 16))
        this.liveStat32 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 17))
        this.liveStat33 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 18))
        this.liveStat34 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 19))
        this.liveStat35 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 20))
        this.liveStat36 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 21))
        this.liveStat37 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 23))
        this.liveStat38 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 24))
        this.liveStat39 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 25))
        this.liveStat40 = v0_2.f(this.firstTrigger, CalendarDateMapper(this, 27))
        this.liveStat41 = v0_2.f(this.secondTrigger, CalendarDateMapper(this, 28))
        // Index 29 is outside the explicit cases and resolves through the else branch to
        // getWordsBetween.
        this.liveStat42 = v0_2.f(this.thirdTrigger, CalendarDateMapper(this, 29))
        repository.getTotalPrice()
    }
}
