package app.calendar.stats

import java.sql.Date

import androidx.lifecycle.LiveData

/** Maps a [start, end] date pair to the repository query selected by [caseIndex]. */
class CalendarDateListMapper(
    val owner: CalendarViewModel,
    val caseIndex: Int) : (List<Date>) -> LiveData<Any?> {
    /**
     * Needs at least two dates, start then end; a shorter list throws IndexOutOfBoundsException.
     */
    override fun invoke(dateList: List<Date>) = when (caseIndex) {
        // Indexes 0 and 11 both query sumService3; the else branch, reached by negatives and
        // anything above 11, matches index 1.
        0 -> owner.repository.sumService3Between(dateList[0], dateList[1])
        1 -> owner.repository.sumService4Between(dateList[0], dateList[1])
        2 -> owner.repository.sumService5Between(dateList[0], dateList[1])
        3 -> owner.repository.sumService11Between(dateList[0], dateList[1])
        4 -> owner.repository.sumService6Between(dateList[0], dateList[1])
        5 -> owner.repository.sumService7Between(dateList[0], dateList[1])
        6 -> owner.repository.sumService8Between(dateList[0], dateList[1])
        7 -> owner.repository.sumService12Between(dateList[0], dateList[1])
        8 -> owner.repository.sumTotalPriceBetween(dateList[0], dateList[1])
        9 -> owner.repository.sumService1Between(dateList[0], dateList[1])
        10 -> owner.repository.sumService2Between(dateList[0], dateList[1])
        11 -> owner.repository.sumService3Between(dateList[0], dateList[1])
        else -> owner.repository.sumService4Between(dateList[0], dateList[1])
    }
}
