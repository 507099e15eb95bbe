package app.calendar.stats

import androidx.lifecycle.LiveData
import java.sql.Date

/** Maps a [start, end] date pair to the repository query selected by [caseIndex]. */
class SummaryDateMapper(
    val owner: BookingViewModel,
    val caseIndex: Int) : (List<Date>) -> LiveData<Any?> {
    /**
     * dateList needs a start at index 0 and an end at index 1; fewer elements throw
     * IndexOutOfBoundsException. Indexes 0 and 1 share a query, as do 2 and all others.
     */
    override fun invoke(dateList: List<Date>) = when(caseIndex) {
        0 -> owner.repository.sumTotalPriceBetween(dateList[0], dateList[1])
        1 -> owner.repository.sumTotalPriceBetween(dateList[0], dateList[1])
        2 -> owner.repository.getWordsBetween(dateList[0], dateList[1])
        else -> owner.repository.getWordsBetween(dateList[0], dateList[1])
    }
}
