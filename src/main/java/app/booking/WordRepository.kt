/*
 * Gives access to word_table through WordDao in two ways: one-shot suspend reads and writes
 * through CoroutinesRoom, and LiveData queries that the invalidation tracker runs again whenever
 * word_table changes. Each live query acquires a RoomSQLiteQuery, binds a date range through
 * bindDates where it has placeholders, and passes it to ReservationQuery with an index that picks
 * how the result is read. The companion reads and stores twelve service names through PriceHelper.
 */
package app.booking

import android.content.Context
import android.os.CancellationSignal
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import com.torvenex.manicurecalendar.MainActivity
import converters.DateConverters
import data.WordDao
import helpers.PriceHelper
import java.sql.Date
import java.util.ArrayList

class WordRepository(mWordDao: WordDao) {

    var mainActivity: MainActivity? = null

    val wordDao = mWordDao

    /**
     * Built once with the repository. It lists every booking, newest first, and uses query index
     * 1.
     */
    val allWords = liveQuery(RoomSQLiteQuery.acquire("SELECT * FROM word_table ORDER BY date_hour DESC", 0), 1)

    /**
     * Runs the same select as allWords once, outside a transaction, with index 0, and casts the
     * result to a list of bookings.
     */
    suspend fun getAllWords() = CoroutinesRoom.execute(wordDao.primary as RoomDatabase, false, CancellationSignal(),
            ReservationQuery(wordDao, RoomSQLiteQuery.acquire("SELECT * FROM word_table ORDER BY date_hour DESC", 0), 0)) as List<Booking>

    /** Inserts the booking and gives the id the database chose; edits and deletes go through updateBooking and deleteBooking. */
    suspend fun insert(booking: Booking) = CoroutinesRoom.execute(wordDao.primary as RoomDatabase, true, BookingTransaction(wordDao, booking, 0))

    suspend fun deleteAll() = wordDao.deleteAll()

    /**
     * Passes the whole list to the DAO in one call; how duplicate ids are handled is up to the
     * DAO.
     */
    suspend fun insertAll(words: List<Booking>) = wordDao.insertAll(words)

    /** Arms the reminder of every booking still in the future, as after a restore or a reboot. */
    suspend fun refresh(scheduleHelper: ScheduleHelper) {
        // Loads every booking. Those at or before the current time get no reminder, and a booking
        // with a null date throws here.
        getAllWords().forEach {
            if (it.date!!.time > System.currentTimeMillis()) scheduleHelper.setReminder(it)
        }
    }

    /**
     * BETWEEN includes both ends, so bookings exactly at from or at to are returned; index 2.
     */
    fun getWordsBetween(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT * FROM word_table WHERE date_hour BETWEEN ? AND ? ORDER BY date_hour DESC", 2), from, to), 2)

    /**
     * Prices are TEXT, and SQLite turns them into numbers for the addition. With no rows, sum
     * gives NULL rather than 0. Index 3.
     */
    fun getTotalPrice() = liveQuery(RoomSQLiteQuery.acquire(
            "SELECT sum(price_1 + price_2 + price_3 + price_4 + price_5 + price_6 + price_7 + price_8 + price_9 + price_10 + price_11 + price_12) FROM word_table", 0), 3)

    /**
     * Each per-service sum reads price_n with index n + 4, so price_1 is 5 and price_12 is 16.
     */
    fun sumService1Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_1) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 5)

    fun sumService2Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_2) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 6)

    fun sumService3Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_3) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 7)

    fun sumService4Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_4) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 8)

    fun sumService5Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_5) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 9)

    fun sumService6Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_6) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 10)

    fun sumService7Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_7) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 11)

    fun sumService8Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_8) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 12)

    fun sumService9Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_9) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 13)

    fun sumService10Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_10) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 14)

    fun sumService11Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_11) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 15)

    fun sumService12Between(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire("SELECT sum(price_12) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 16)

    /**
     * Adds the same twelve price columns as getTotalPrice, only for the given range, and uses
     * index 4.
     */
    fun sumTotalPriceBetween(from: Date, to: Date) = liveQuery(bindDates(RoomSQLiteQuery.acquire(
            "SELECT sum(price_1 + price_2 + price_3 + price_4 + price_5 + price_6 + price_7 + price_8 + price_9 + price_10 + price_11 + price_12) FROM word_table WHERE date_hour BETWEEN ? AND ?", 2), from, to), 4)

    // binds the two dates as timestamps, or null where there is none
    private fun bindDates(query: RoomSQLiteQuery, from: Date, to: Date): RoomSQLiteQuery {
        // Position 1 is the first placeholder, the lower bound, and position 2 is the upper. If
        // from is later than to, BETWEEN matches nothing.
        val fromTimestamp = DateConverters.dateToTimestamp(from)
        // A NULL bound makes the BETWEEN comparison unknown, so the query returns no rows instead
        // of failing.
        if (fromTimestamp == null) query.bindNull(1) else query.bindLong(1, fromTimestamp)
        val toTimestamp = DateConverters.dateToTimestamp(to)
        if (toTimestamp == null) query.bindNull(2) else query.bindLong(2, toTimestamp)
        return query
    }

    // the index selects which query the callable runs
    private fun liveQuery(query: RoomSQLiteQuery, queryIndex: Int) =
            (wordDao.primary as RoomDatabase).invalidationTracker.createLiveData<Any?>(arrayOf("word_table"), ReservationQuery(wordDao, query, queryIndex))

    companion object {

        // Returns exactly twelve names in order, with an empty string wherever PriceHelper has
        // none.
        @JvmStatic
        fun getServiceSettings(context : Context) : ArrayList<String> {

            val serviceSetting = ArrayList<String>()

            val service1 = PriceHelper.getServiceName1(context) ?: ""
            val service2 = PriceHelper.getServiceName2(context) ?: ""
            val service3 = PriceHelper.getServiceName3(context) ?: ""
            val service4 = PriceHelper.getServiceName4(context) ?: ""
            val service5 = PriceHelper.getServiceName5(context) ?: ""
            val service6 = PriceHelper.getServiceName6(context) ?: ""
            val service7 = PriceHelper.getServiceName7(context) ?: ""
            val service8 = PriceHelper.getServiceName8(context) ?: ""
            val service9 = PriceHelper.getServiceName9(context) ?: ""
            val service10 = PriceHelper.getServiceName10(context) ?: ""
            val service11 = PriceHelper.getServiceName11(context) ?: ""
            val service12 = PriceHelper.getServiceName12(context) ?: ""

            // Position i holds service i + 1, the same order saveServiceSettings reads by index.
            serviceSetting.add( service1 )
            serviceSetting.add( service2 )
            serviceSetting.add( service3 )
            serviceSetting.add( service4 )
            serviceSetting.add( service5 )
            serviceSetting.add( service6 )
            serviceSetting.add( service7 )
            serviceSetting.add( service8 )
            serviceSetting.add( service9 )
            serviceSetting.add( service10 )
            serviceSetting.add( service11 )
            serviceSetting.add( service12 )

            return serviceSetting
        }

        @JvmStatic
        fun saveServiceSettings(context : Context, dataServices : List<String>) {

            // The first six entries must exist; a list shorter than six throws
            // IndexOutOfBoundsException before anything after that point is saved.
            PriceHelper.saveSetting(context,"setting_service_1" , dataServices[0])
            PriceHelper.saveSetting(context,"setting_service_2" , dataServices[1])
            PriceHelper.saveSetting(context,"setting_service_3" , dataServices[2])
            PriceHelper.saveSetting(context,"setting_service_4" , dataServices[3])
            PriceHelper.saveSetting(context,"setting_service_5" , dataServices[4])
            PriceHelper.saveSetting(context,"setting_service_6" , dataServices[5])
            // Entries 7 to 12 are optional. A six-item list saves six names and sets services 7 to
            // 12 to empty strings.
            PriceHelper.saveSetting(context,"setting_service_7" , dataServices.getOrNull(6) ?: "")
            PriceHelper.saveSetting(context,"setting_service_8" , dataServices.getOrNull(7) ?: "")
            PriceHelper.saveSetting(context,"setting_service_9" , dataServices.getOrNull(8) ?: "")
            PriceHelper.saveSetting(context,"setting_service_10" , dataServices.getOrNull(9) ?: "")
            PriceHelper.saveSetting(context,"setting_service_11" , dataServices.getOrNull(10) ?: "")
            PriceHelper.saveSetting(context,"setting_service_12" , dataServices.getOrNull(11) ?: "")

        }

    }
}
