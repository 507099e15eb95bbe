package app.calendar.stats

import java.sql.Date

import kd.l_2

/** Maps a [start, end] date pair to the repository query selected by [caseIndex]. */
class CalendarDateListMapper(
    val owner: CalendarViewModel,
    val caseIndex: Int) : l_2<List<Date>, Any?> {
    /**
     * Needs at least two dates, start then end; a shorter list throws IndexOutOfBoundsException.
     */
    override fun e(dateList: List<Date>) = when (caseIndex) {
        // Indexes 0 and 11 both query sumPrice3; the else branch, reached by negatives and
        // anything above 11, matches index 1.
        0 -> owner.repository.sumPrice3Between(dateList[0], dateList[1])
        1 -> owner.repository.sumPrice4Between(dateList[0], dateList[1])
        2 -> owner.repository.sumPrice5Between(dateList[0], dateList[1])
        3 -> owner.repository.sumPrice11Between(dateList[0], dateList[1])
        4 -> owner.repository.sumPrice6Between(dateList[0], dateList[1])
        5 -> owner.repository.sumPrice7Between(dateList[0], dateList[1])
        6 -> owner.repository.sumPrice8Between(dateList[0], dateList[1])
        7 -> owner.repository.sumPrice12Between(dateList[0], dateList[1])
        8 -> owner.repository.sumTotalPriceBetween(dateList[0], dateList[1])
        9 -> owner.repository.sumPrice1Between(dateList[0], dateList[1])
        10 -> owner.repository.sumPrice2Between(dateList[0], dateList[1])
        11 -> owner.repository.sumPrice3Between(dateList[0], dateList[1])
        else -> owner.repository.sumPrice4Between(dateList[0], dateList[1])
    }
}
