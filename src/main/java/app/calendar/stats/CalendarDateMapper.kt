/*
 * Turns a [start, end] date pair into the repository query picked by an index fixed at
 * construction, and serves as a switchMap function in CalendarViewModel. Indexes 0 to 26 return
 * range sums, either total price or one of twelve services. Indexes 27 and above, and negatives,
 * return the bookings in the range. The mapper keeps no state beyond owner and index, so one
 * instance serves every pair its trigger posts.
 */
package app.calendar.stats

import java.sql.Date

import androidx.lifecycle.LiveData

/** Maps a [start, end] date pair to the repository query selected by [caseIndex]. */
class CalendarDateMapper(
    val owner: CalendarViewModel,
    val caseIndex: Int) : (List<Date>) -> LiveData<Any?> {
    /**
     * Reads dateList[0] as start and dateList[1] as end, so a list shorter than two throws
     * IndexOutOfBoundsException when the trigger fires. Each call issues a new query, and
     * switchMap then drops the query for the previous pair.
     */
    override fun invoke(dateList: List<Date>) = when (caseIndex) {
        // Several indexes share a query: 0, 2 and 10 all sum total price; 6, 11 and 21 use
        // sumService9; 13 and 26 use sumService2; 12 and 14 use sumService1.
        0 -> owner.repository.sumTotalPriceBetween(dateList[0], dateList[1])
        1 -> owner.repository.sumService5Between(dateList[0], dateList[1])
        2 -> owner.repository.sumTotalPriceBetween(dateList[0], dateList[1])
        3 -> owner.repository.sumService6Between(dateList[0], dateList[1])
        4 -> owner.repository.sumService7Between(dateList[0], dateList[1])
        5 -> owner.repository.sumService8Between(dateList[0], dateList[1])
        6 -> owner.repository.sumService9Between(dateList[0], dateList[1])
        7 -> owner.repository.sumService10Between(dateList[0], dateList[1])
        8 -> owner.repository.sumService11Between(dateList[0], dateList[1])
        9 -> owner.repository.sumService12Between(dateList[0], dateList[1])
        10 -> owner.repository.sumTotalPriceBetween(dateList[0], dateList[1])
        11 -> owner.repository.sumService9Between(dateList[0], dateList[1])
        12 -> owner.repository.sumService1Between(dateList[0], dateList[1])
        13 -> owner.repository.sumService2Between(dateList[0], dateList[1])
        14 -> owner.repository.sumService1Between(dateList[0], dateList[1])
        15 -> owner.repository.sumService3Between(dateList[0], dateList[1])
        16 -> owner.repository.sumService4Between(dateList[0], dateList[1])
        17 -> owner.repository.sumService5Between(dateList[0], dateList[1])
        18 -> owner.repository.sumService6Between(dateList[0], dateList[1])
        19 -> owner.repository.sumService7Between(dateList[0], dateList[1])
        20 -> owner.repository.sumService8Between(dateList[0], dateList[1])
        21 -> owner.repository.sumService9Between(dateList[0], dateList[1])
        22 -> owner.repository.sumService10Between(dateList[0], dateList[1])
        // 22 and 23 both run sumService10; CalendarViewModel uses 22 for the month and 23 for the
        // period.
        23 -> owner.repository.sumService10Between(dateList[0], dateList[1])
        24 -> owner.repository.sumService11Between(dateList[0], dateList[1])
        25 -> owner.repository.sumService12Between(dateList[0], dateList[1])
        26 -> owner.repository.sumService2Between(dateList[0], dateList[1])
        27 -> owner.repository.getWordsBetween(dateList[0], dateList[1])
        28 -> owner.repository.getWordsBetween(dateList[0], dateList[1])
        else -> owner.repository.getWordsBetween(dateList[0], dateList[1])
    }
}
