/*
 * Runs one prepared Room query and shapes its result according to queryIndex, as a Callable whose
 * call() the caller runs. Each call opens a cursor on dao.primary through Room's query helper,
 * reads it, and closes it in a finally block. Indexes 0, 1 and 2 read every row into a list of
 * Booking objects. Indexes 3 to 16 read the first column of the first row as a nullable Double.
 * Any other index reads the first row as one Booking and throws when there is none. Row values
 * pass through bookingFromRow, the id column is then set as ticketNumber, and the query is
 * released in call() for index 0 and in finalize() for 1 to 17.
 */
package app.booking

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import database.room.EmptyResultException
import java.sql.Date
import java.util.concurrent.Callable

/**
 * Runs the app's booking queries: by queryIndex it returns a list of bookings, one booking or
 * one number.
 */
class ReservationQuery(
    val dao :MultiFactory,
    val query: RoomSQLiteQuery,
    val queryIndex : Int
) : Callable<Any?> {
    /**
     * Serves index 2 and reads rows exactly as the index 1 branch of call() does: the whole result
     * set becomes a list in cursor order, one Booking per row. An empty result gives an empty
     * list, never null. Any failure while mapping a row, such as a NULL date or a NULL text
     * column, throws out of the method, and the rows already built are discarded with the list.
     */
    private fun queryReservations() : List<Booking> {
        // The cast requires dao.primary to be a RoomDatabase. Any other type fails here with
        // ClassCastException before a cursor exists, so the finally block below is not reached.
        val _cursor = query(dao.primary as RoomDatabase, query, false, null)
        // Everything from the column lookups on sits inside try, so a missing column or a bad row
        // still reaches the finally block that closes the cursor.
        try {
            // Column positions are looked up by name once before the loop, so each row is read by
            // position and the SELECT may list columns in any order. The lookup uses column names,
            // not Booking property names: "phone_number" fills phone, "locale" fills isAtSalon and
            // "id" fills the ticket number.
            val _cursorIndexOfDate: Int = getColumnIndexOrThrow(_cursor, "date_hour")
            // client is the first text column looked up. Its index, like every other index here,
            // is found once and reused for every row, because the cursor's column layout does not
            // change while it is being read.
            val _cursorIndexOfClient: Int = getColumnIndexOrThrow(_cursor, "client")
            val _cursorIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_cursor, "phone_number")
            val _cursorIndexOfDetails: Int = getColumnIndexOrThrow(_cursor, "details")
            // The twelve service flags are looked up in numbered order. Each index is later used
            // only with the getInt read of its own column, so service_n always feeds isOptionn and
            // never a neighbouring flag.
            val _cursorIndexOfService1: Int = getColumnIndexOrThrow(_cursor, "service_1")
            val _cursorIndexOfService2: Int = getColumnIndexOrThrow(_cursor, "service_2")
            val _cursorIndexOfService3: Int = getColumnIndexOrThrow(_cursor, "service_3")
            val _cursorIndexOfService4: Int = getColumnIndexOrThrow(_cursor, "service_4")
            val _cursorIndexOfService5: Int = getColumnIndexOrThrow(_cursor, "service_5")
            val _cursorIndexOfService6: Int = getColumnIndexOrThrow(_cursor, "service_6")
            val _cursorIndexOfService7: Int = getColumnIndexOrThrow(_cursor, "service_7")
            val _cursorIndexOfService8: Int = getColumnIndexOrThrow(_cursor, "service_8")
            val _cursorIndexOfService9: Int = getColumnIndexOrThrow(_cursor, "service_9")
            val _cursorIndexOfService10: Int = getColumnIndexOrThrow(_cursor, "service_10")
            val _cursorIndexOfService11: Int = getColumnIndexOrThrow(_cursor, "service_11")
            val _cursorIndexOfService12: Int = getColumnIndexOrThrow(_cursor, "service_12")
            // Price columns pair by number with the service columns: price_n is read as text into
            // pricen with no parsing, so a value stored as 12.5 arrives as the string "12.5".
            val _cursorIndexOfPrice1: Int = getColumnIndexOrThrow(_cursor, "price_1")
            val _cursorIndexOfPrice2: Int = getColumnIndexOrThrow(_cursor, "price_2")
            val _cursorIndexOfPrice3: Int = getColumnIndexOrThrow(_cursor, "price_3")
            val _cursorIndexOfPrice4: Int = getColumnIndexOrThrow(_cursor, "price_4")
            val _cursorIndexOfPrice5: Int = getColumnIndexOrThrow(_cursor, "price_5")
            val _cursorIndexOfPrice6: Int = getColumnIndexOrThrow(_cursor, "price_6")
            val _cursorIndexOfPrice7: Int = getColumnIndexOrThrow(_cursor, "price_7")
            val _cursorIndexOfPrice8: Int = getColumnIndexOrThrow(_cursor, "price_8")
            val _cursorIndexOfPrice9: Int = getColumnIndexOrThrow(_cursor, "price_9")
            val _cursorIndexOfPrice10: Int = getColumnIndexOrThrow(_cursor, "price_10")
            val _cursorIndexOfPrice11: Int = getColumnIndexOrThrow(_cursor, "price_11")
            val _cursorIndexOfPrice12: Int = getColumnIndexOrThrow(_cursor, "price_12")
            val _cursorIndexOfIsAtSalon: Int = getColumnIndexOrThrow(_cursor, "locale")
            // The id index is looked up with the others but is not passed to bookingFromRow. It is
            // read only after the Booking exists and is stored in ticketNumber.
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            // The list is sized from getCount(), the number of rows the cursor reports, so for 3
            // rows it starts with room for 3 and never grows. For 0 rows the loop never runs and
            // an empty list is returned.
            val _result: MutableList<Booking> = ArrayList(_cursor.getCount())
            // A fresh cursor sits before the first row, so moveToNext() lands on row one on the
            // first pass and returns false after the last row, which ends the loop. Rows are taken
            // in the order the SQL returns them.
            while (_cursor.moveToNext()) {
                // date_hour is read as a long and wrapped in java.sql.Date, whose constructor
                // takes milliseconds since the epoch; a stored 86400000 is exactly one day, 24 ×
                // 60 × 60 × 1000 milliseconds, after the epoch. The isNull test comes first
                // because getLong alone has no null result, and only that test lets a NULL date
                // reach the check below.
                val _tmpDate: Date?
                val _tmp: Long? = if (_cursor.isNull(_cursorIndexOfDate)) {
                    null
                } else {
                    // getLong is reached only for a non-NULL value, so the number read is the
                    // stored timestamp itself.
                    _cursor.getLong(_cursorIndexOfDate)
                }
                // A non-null long always yields a Date here. Even 0, which is the epoch itself, or
                // a negative value, which is a moment before it, gives a Date; only NULL leads to
                // the throw.
                _tmpDate = if (_tmp == null) null else Date(_tmp)
                // A row with no date stops the whole read with IllegalStateException. The finally
                // block still closes the cursor, and no partial list is returned.
                if (_tmpDate == null) {
                    throw IllegalStateException("Expected NON-NULL 'java.sql.Date', but it was NULL.")
                }
                // No type is declared here, so the value keeps the platform type from
                // Cursor.getString; the null check runs in bookingFromRow.
                val _tmpClient = _cursor.getString(_cursorIndexOfClient)
                // Phone and details are typed String? so that a null from getString is carried on
                // unchanged. It is not checked here but in bookingFromRow, whose !! throws
                // NullPointerException for that row.
                val _tmpPhoneNumber: String?
                _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                val _tmpDetails: String?
                _tmpDetails = _cursor.getString(_cursorIndexOfDetails)
                // Each service flag is the column read with getInt and compared with 0. A value of
                // 1 gives true, 0 gives false, and any other whole number, such as 2 or -1, also
                // gives true.
                val _tmpServices1: Boolean
                val _tmp_1: Int = _cursor.getInt(_cursorIndexOfService1)
                // Only the result of the comparison is stored, so the Booking never sees the
                // column's actual number.
                _tmpServices1 = _tmp_1 != 0
                val _tmpServices2: Boolean
                val _tmp_2: Int = _cursor.getInt(_cursorIndexOfService2)
                _tmpServices2 = _tmp_2 != 0
                val _tmpServices3: Boolean
                val _tmp_3: Int = _cursor.getInt(_cursorIndexOfService3)
                _tmpServices3 = _tmp_3 != 0
                val _tmpServices4: Boolean
                val _tmp_4: Int = _cursor.getInt(_cursorIndexOfService4)
                _tmpServices4 = _tmp_4 != 0
                val _tmpServices5: Boolean
                val _tmp_5: Int = _cursor.getInt(_cursorIndexOfService5)
                _tmpServices5 = _tmp_5 != 0
                val _tmpServices6: Boolean
                val _tmp_6: Int = _cursor.getInt(_cursorIndexOfService6)
                _tmpServices6 = _tmp_6 != 0
                val _tmpServices7: Boolean
                val _tmp_7: Int = _cursor.getInt(_cursorIndexOfService7)
                _tmpServices7 = _tmp_7 != 0
                val _tmpServices8: Boolean
                val _tmp_8: Int = _cursor.getInt(_cursorIndexOfService8)
                _tmpServices8 = _tmp_8 != 0
                val _tmpServices9: Boolean
                val _tmp_9: Int = _cursor.getInt(_cursorIndexOfService9)
                _tmpServices9 = _tmp_9 != 0
                val _tmpServices10: Boolean
                val _tmp_10: Int = _cursor.getInt(_cursorIndexOfService10)
                _tmpServices10 = _tmp_10 != 0
                val _tmpServices11: Boolean
                val _tmp_11: Int = _cursor.getInt(_cursorIndexOfService11)
                _tmpServices11 = _tmp_11 != 0
                val _tmpServices12: Boolean
                val _tmp_12: Int = _cursor.getInt(_cursorIndexOfService12)
                _tmpServices12 = _tmp_12 != 0
                // Prices are read as text, one per service column, and handed on unparsed. A flag
                // and its price are read independently, so a row may pass on a price for a service
                // whose flag is false.
                val _tmpPrices1: String?
                _tmpPrices1 = _cursor.getString(_cursorIndexOfPrice1)
                val _tmpPrices2: String?
                _tmpPrices2 = _cursor.getString(_cursorIndexOfPrice2)
                val _tmpPrices3: String?
                _tmpPrices3 = _cursor.getString(_cursorIndexOfPrice3)
                val _tmpPrices4: String?
                _tmpPrices4 = _cursor.getString(_cursorIndexOfPrice4)
                val _tmpPrices5: String?
                _tmpPrices5 = _cursor.getString(_cursorIndexOfPrice5)
                val _tmpPrices6: String?
                _tmpPrices6 = _cursor.getString(_cursorIndexOfPrice6)
                val _tmpPrices7: String?
                _tmpPrices7 = _cursor.getString(_cursorIndexOfPrice7)
                val _tmpPrices8: String?
                _tmpPrices8 = _cursor.getString(_cursorIndexOfPrice8)
                val _tmpPrices9: String?
                _tmpPrices9 = _cursor.getString(_cursorIndexOfPrice9)
                val _tmpPrices10: String?
                _tmpPrices10 = _cursor.getString(_cursorIndexOfPrice10)
                val _tmpPrices11: String?
                _tmpPrices11 = _cursor.getString(_cursorIndexOfPrice11)
                val _tmpPrices12: String?
                _tmpPrices12 = _cursor.getString(_cursorIndexOfPrice12)
                // The locale column follows the same non-zero rule as the service flags, so a
                // stored 1 makes isAtSalon true and a stored 0 makes it false.
                val _tmpIsAtSalon: Boolean
                val _tmp_13: Int = _cursor.getInt(_cursorIndexOfIsAtSalon)
                _tmpIsAtSalon = _tmp_13 != 0
                // bookingFromRow is called with named arguments, so their order here need not
                // match its parameter list, where details comes fourth. The date is already known
                // to be non-null at this point.
                val _item = bookingFromRow(
                    date = _tmpDate,
                    client = _tmpClient,
                    phone = _tmpPhoneNumber,
                    isOption1 = _tmpServices1,
                    isOption2 = _tmpServices2,
                    isOption3 = _tmpServices3,
                    isOption4 = _tmpServices4,
                    isOption5 = _tmpServices5,
                    isOption6 = _tmpServices6,
                    isOption7 = _tmpServices7,
                    isOption8 = _tmpServices8,
                    isOption9 = _tmpServices9,
                    isOption10 = _tmpServices10,
                    isOption11 = _tmpServices11,
                    isOption12 = _tmpServices12,
                    price1 = _tmpPrices1,
                    price2 = _tmpPrices2,
                    price3 = _tmpPrices3,
                    price4 = _tmpPrices4,
                    price5 = _tmpPrices5,
                    price6 = _tmpPrices6,
                    price7 = _tmpPrices7,
                    price8 = _tmpPrices8,
                    price9 = _tmpPrices9,
                    price10 = _tmpPrices10,
                    price11 = _tmpPrices11,
                    price12 = _tmpPrices12,
                    details = _tmpDetails,
                    isAtSalon = _tmpIsAtSalon,
                )
                // ticketNumber is assigned after construction, so Booking must expose it as a
                // mutable property. A row whose id is 42 gives a Booking with ticketNumber 42.
                _item.ticketNumber = _cursor.getInt(_cursorIndexOfId)
                // Each item is added only after its ticketNumber is set, so a row that throws
                // during mapping leaves no half-built entry in the list.
                _result.add(_item)
            }
            // The return value is fixed before finally runs, so closing the cursor afterwards does
            // not change the list, which holds only Booking objects built from copied values.
            return _result
        } finally{
            // close() runs on every exit from the try, whether normal or thrown. The query is left
            // unreleased here; for index 2 it is released only by finalize().
            _cursor.close()
        }
    }

    /**
     * Serves index 14 and returns the first column of the first row as a Double, or null. Both an
     * empty result set and a NULL in that column give null, so a caller cannot tell those two
     * cases apart from the return value alone.
     */
    private fun queryService10Sum() : Double? {
        val _cursor : Cursor = query(dao.primary as RoomDatabase, query, false, null)
        try {
            val _result: Double?
            if (_cursor.moveToFirst()) {
                val _tmp: Double?
                if (_cursor.isNull(0)) {
                    _tmp = null
                } else {
                    // getDouble is reached only after isNull has ruled out NULL, so a stored 0
                    // comes back as 0.0, not as null.
                    _tmp = _cursor.getDouble(0)
                }
                _result = _tmp
            } else {
                // No row means null, not 0.0, so a caller that wants a number has to supply its
                // own default.
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
        }
    }
    /**
     * Same read as queryService10Sum(), used by index 15. Only the first column of the first row counts,
     * and extra rows or columns are ignored.
     */
    private fun queryService11Sum() : Double? {
        // It reads whatever the query field holds and ties the value to no column name, so the
        // number returned depends only on the SQL given to the constructor.
        val _cursor : Cursor = query(dao.primary as RoomDatabase, query, false, null)
        try {
            val _result: Double?
            if (_cursor.moveToFirst()) {
                val _tmp: Double?
                if (_cursor.isNull(0)) {
                    _tmp = null
                } else {
                    // A stored 7 becomes 7.0 here. Nothing is rounded or checked for sign, so a
                    // negative value comes back negative.
                    _tmp = _cursor.getDouble(0)
                }
                _result = _tmp
            } else {
                // Zero rows give null, which index 15 passes straight back through call().
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
        }
    }

    /**
     * Same read as queryService10Sum(), used by index 16, with the same null cases.
     */
    private fun queryService12Sum() : Double? {
        // Like the other single-value reads, it leaves the query unreleased; for index 16 the
        // release happens in finalize().
        val _cursor : Cursor = query(dao.primary as RoomDatabase, query, false, null)
        try {
            val _result : Double?
            if (_cursor.moveToFirst()) {
                val _tmp: Double?
                if (_cursor.isNull(0)) {
                    _tmp = null
                } else {
                    // The value comes from the first row only. moveToNext() is never called, so
                    // any later rows are not read.
                    _tmp = _cursor.getDouble(0)
                }
                _result = _tmp
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
        }
    }
    /**
     * Runs the read chosen by queryIndex and returns it typed as Any?, so the caller has to cast
     * to List<Booking>, Double? or Booking to match the index it passed. Each call opens and
     * closes its own cursor, and nothing read is kept in fields between calls. Exceptions from
     * Room, from the column lookups, from a NULL date or from an empty single-row result all
     * propagate out of call(), which Callable allows.
     */
    override fun call(): Any? {
        // Branches are matched by exact value. Any index not listed, including 17 and every
        // negative value, falls to the else branch, which reads one Booking.
        when(queryIndex){
            // Index 0 returns a List<Booking> built from every row.
            0->{
                // Index 0 is the only branch that releases the query inside call(), which is why
                // finalize() leaves 0 out and the query is not released twice. After one run, the
                // same object holds a released query, and a second call() passes it to
                // query again.
                val _cursor = query(dao.primary as RoomDatabase, query, false, null)
                // The column lookups below match those in queryReservations and are done by name.
                // Each lookup throws before any row is read when its column is absent from the
                // result.
                try {
                    // The lookups run before the first row is read, so a query that lacks
                    // date_hour fails even when it matches no rows.
                    val _cursorIndexOfDate = getColumnIndexOrThrow(_cursor, "date_hour")
                    val _cursorIndexOfClient = getColumnIndexOrThrow(_cursor, "client")
                    val _cursorIndexOfPhoneNumber = getColumnIndexOrThrow(_cursor, "phone_number")
                    val _cursorIndexOfDetails = getColumnIndexOrThrow(_cursor, "details")
                    val _cursorIndexOfService1 = getColumnIndexOrThrow(_cursor, "service_1")
                    val _cursorIndexOfService2 = getColumnIndexOrThrow(_cursor, "service_2")
                    val _cursorIndexOfService3 = getColumnIndexOrThrow(_cursor, "service_3")
                    val _cursorIndexOfService4 = getColumnIndexOrThrow(_cursor, "service_4")
                    val _cursorIndexOfService5 = getColumnIndexOrThrow(_cursor, "service_5")
                    val _cursorIndexOfService6 = getColumnIndexOrThrow(_cursor, "service_6")
                    val _cursorIndexOfService7 = getColumnIndexOrThrow(_cursor, "service_7")
                    val _cursorIndexOfService8 = getColumnIndexOrThrow(_cursor, "service_8")
                    val _cursorIndexOfService9 = getColumnIndexOrThrow(_cursor, "service_9")
                    val _cursorIndexOfService10 = getColumnIndexOrThrow(_cursor, "service_10")
                    val _cursorIndexOfService11 = getColumnIndexOrThrow(_cursor, "service_11")
                    val _cursorIndexOfService12 = getColumnIndexOrThrow(_cursor, "service_12")
                    val _cursorIndexOfPrice1 = getColumnIndexOrThrow(_cursor, "price_1")
                    val _cursorIndexOfPrice2 = getColumnIndexOrThrow(_cursor, "price_2")
                    val _cursorIndexOfPrice3 = getColumnIndexOrThrow(_cursor, "price_3")
                    val _cursorIndexOfPrice4 = getColumnIndexOrThrow(_cursor, "price_4")
                    val _cursorIndexOfPrice5 = getColumnIndexOrThrow(_cursor, "price_5")
                    val _cursorIndexOfPrice6 = getColumnIndexOrThrow(_cursor, "price_6")
                    val _cursorIndexOfPrice7 = getColumnIndexOrThrow(_cursor, "price_7")
                    val _cursorIndexOfPrice8 = getColumnIndexOrThrow(_cursor, "price_8")
                    val _cursorIndexOfPrice9 = getColumnIndexOrThrow(_cursor, "price_9")
                    val _cursorIndexOfPrice10 = getColumnIndexOrThrow(_cursor, "price_10")
                    val _cursorIndexOfPrice11 = getColumnIndexOrThrow(_cursor, "price_11")
                    val _cursorIndexOfPrice12 = getColumnIndexOrThrow(_cursor, "price_12")
                    val _cursorIndexOfIsAtSalon = getColumnIndexOrThrow(_cursor, "locale")
                    val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
                    // count is the Kotlin property form of getCount(), so this list is sized the
                    // same way as in the other list branches.
                    val _result = ArrayList<Booking>(_cursor.count)
                    // The loop stops at the first row that throws. The rows read before it are
                    // dropped along with the list, since the exception leaves call().
                    while (_cursor.moveToNext()) {
                        val _tmpDate: Date?
                        val _tmp: Long? = if (_cursor.isNull(_cursorIndexOfDate)) null else _cursor.getLong(_cursorIndexOfDate)
                        _tmpDate = if (_tmp == null) null else Date(_tmp)
                        // A NULL date_hour throws IllegalStateException, which passes through
                        // finally, so both the cursor close and query.release() still run.
                        if (_tmpDate == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.sql.Date', but it was NULL.")
                        }
                        // Phone, details and the price reads below carry no declared type either.
                        // Any null they hold is caught only by the !! checks in bookingFromRow.
                        val _tmpClient = _cursor.getString(_cursorIndexOfClient)
                        val _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                        val _tmpDetails = _cursor.getString(_cursorIndexOfDetails)
                        val _tmpServices1: Boolean
                        // The flag reads here fold getInt and the comparison with 0 into one
                        // expression, with the same result as the temporaries used elsewhere: 3
                        // gives true and 0 gives false.
                        _tmpServices1 = _cursor.getInt(_cursorIndexOfService1) != 0
                        val _tmpServices2: Boolean
                        _tmpServices2 = _cursor.getInt(_cursorIndexOfService2) != 0
                        val _tmpServices3: Boolean
                        _tmpServices3 = _cursor.getInt(_cursorIndexOfService3) != 0
                        val _tmpServices4: Boolean
                        _tmpServices4 = _cursor.getInt(_cursorIndexOfService4) != 0
                        val _tmpServices5: Boolean
                        _tmpServices5 = _cursor.getInt(_cursorIndexOfService5) != 0
                        val _tmpServices6: Boolean
                        _tmpServices6 = _cursor.getInt(_cursorIndexOfService6) != 0
                        val _tmpServices7: Boolean
                        _tmpServices7 = _cursor.getInt(_cursorIndexOfService7) != 0
                        val _tmpServices8: Boolean
                        _tmpServices8 = _cursor.getInt(_cursorIndexOfService8) != 0
                        val _tmpServices9: Boolean
                        _tmpServices9 = _cursor.getInt(_cursorIndexOfService9) != 0
                        val _tmpServices10: Boolean
                        _tmpServices10 = _cursor.getInt(_cursorIndexOfService10) != 0
                        val _tmpServices11: Boolean
                        _tmpServices11 = _cursor.getInt(_cursorIndexOfService11) != 0
                        val _tmpServices12: Boolean
                        _tmpServices12 = _cursor.getInt(_cursorIndexOfService12) != 0
                        val _tmpPrices1 = _cursor.getString(_cursorIndexOfPrice1)
                        val _tmpPrices2 = _cursor.getString(_cursorIndexOfPrice2)
                        val _tmpPrices3 = _cursor.getString(_cursorIndexOfPrice3)
                        val _tmpPrices4 = _cursor.getString(_cursorIndexOfPrice4)
                        val _tmpPrices5 = _cursor.getString(_cursorIndexOfPrice5)
                        val _tmpPrices6 = _cursor.getString(_cursorIndexOfPrice6)
                        val _tmpPrices7 = _cursor.getString(_cursorIndexOfPrice7)
                        val _tmpPrices8 = _cursor.getString(_cursorIndexOfPrice8)
                        val _tmpPrices9 = _cursor.getString(_cursorIndexOfPrice9)
                        val _tmpPrices10 = _cursor.getString(_cursorIndexOfPrice10)
                        val _tmpPrices11 = _cursor.getString(_cursorIndexOfPrice11)
                        val _tmpPrices12 = _cursor.getString(_cursorIndexOfPrice12)
                        val _tmpIsAtSalon: Boolean
                        _tmpIsAtSalon = _cursor.getInt(_cursorIndexOfIsAtSalon) != 0
                        // The argument list is the same in every Booking read. A change to
                        // Booking's fields means editing all four places: index 0, index 1, the
                        // else branch and queryReservations().
                        val _item = bookingFromRow(
                            date = _tmpDate,
                            client = _tmpClient,
                            phone = _tmpPhoneNumber,
                            isOption1 = _tmpServices1,
                            isOption2 = _tmpServices2,
                            isOption3 = _tmpServices3,
                            isOption4 = _tmpServices4,
                            isOption5 = _tmpServices5,
                            isOption6 = _tmpServices6,
                            isOption7 = _tmpServices7,
                            isOption8 = _tmpServices8,
                            isOption9 = _tmpServices9,
                            isOption10 = _tmpServices10,
                            isOption11 = _tmpServices11,
                            isOption12 = _tmpServices12,
                            price1 = _tmpPrices1,
                            price2 = _tmpPrices2,
                            price3 = _tmpPrices3,
                            price4 = _tmpPrices4,
                            price5 = _tmpPrices5,
                            price6 = _tmpPrices6,
                            price7 = _tmpPrices7,
                            price8 = _tmpPrices8,
                            price9 = _tmpPrices9,
                            price10 = _tmpPrices10,
                            price11 = _tmpPrices11,
                            price12 = _tmpPrices12,
                            details = _tmpDetails,
                            isAtSalon = _tmpIsAtSalon,
                        )
                        // Assigns the same id column the other branches assign to ticketNumber.
                        _item.ticketNumber = _cursor.getInt(_cursorIndexOfId)
                        // Items are appended in cursor order, so the list follows the query's
                        // ORDER BY, or an unspecified order when the query has none.
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // The cursor is closed before the query is released, so the query that
                    // produced it is not handed back while the cursor is still open.
                    _cursor.close()
                    // release() hands the RoomSQLiteQuery back to Room's shared pool, from which a
                    // later acquire may take it and give it new SQL and arguments. Reading
                    // query.sql or reusing this object after this point may therefore see that
                    // other query.
                    query.release()
                }
            }
            // Index 1 builds the same list as index 0 with the same column mapping. The difference
            // is that the query stays unreleased on return, so this object can run call() again
            // with the same query until finalize() releases it.
            1->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _cursorIndexOfDate: Int = getColumnIndexOrThrow(_cursor, "date_hour")
                    val _cursorIndexOfClient: Int = getColumnIndexOrThrow(_cursor, "client")
                    val _cursorIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_cursor, "phone_number")
                    val _cursorIndexOfDetails: Int = getColumnIndexOrThrow(_cursor, "details")
                    val _cursorIndexOfService1: Int = getColumnIndexOrThrow(_cursor, "service_1")
                    val _cursorIndexOfService2: Int = getColumnIndexOrThrow(_cursor, "service_2")
                    val _cursorIndexOfService3: Int = getColumnIndexOrThrow(_cursor, "service_3")
                    val _cursorIndexOfService4: Int = getColumnIndexOrThrow(_cursor, "service_4")
                    val _cursorIndexOfService5: Int = getColumnIndexOrThrow(_cursor, "service_5")
                    val _cursorIndexOfService6: Int = getColumnIndexOrThrow(_cursor, "service_6")
                    val _cursorIndexOfService7: Int = getColumnIndexOrThrow(_cursor, "service_7")
                    val _cursorIndexOfService8: Int = getColumnIndexOrThrow(_cursor, "service_8")
                    val _cursorIndexOfService9: Int = getColumnIndexOrThrow(_cursor, "service_9")
                    val _cursorIndexOfService10: Int = getColumnIndexOrThrow(_cursor, "service_10")
                    val _cursorIndexOfService11: Int = getColumnIndexOrThrow(_cursor, "service_11")
                    val _cursorIndexOfService12: Int = getColumnIndexOrThrow(_cursor, "service_12")
                    val _cursorIndexOfPrice1: Int = getColumnIndexOrThrow(_cursor, "price_1")
                    val _cursorIndexOfPrice2: Int = getColumnIndexOrThrow(_cursor, "price_2")
                    val _cursorIndexOfPrice3: Int = getColumnIndexOrThrow(_cursor, "price_3")
                    val _cursorIndexOfPrice4: Int = getColumnIndexOrThrow(_cursor, "price_4")
                    val _cursorIndexOfPrice5: Int = getColumnIndexOrThrow(_cursor, "price_5")
                    val _cursorIndexOfPrice6: Int = getColumnIndexOrThrow(_cursor, "price_6")
                    val _cursorIndexOfPrice7: Int = getColumnIndexOrThrow(_cursor, "price_7")
                    val _cursorIndexOfPrice8: Int = getColumnIndexOrThrow(_cursor, "price_8")
                    val _cursorIndexOfPrice9: Int = getColumnIndexOrThrow(_cursor, "price_9")
                    val _cursorIndexOfPrice10: Int = getColumnIndexOrThrow(_cursor, "price_10")
                    val _cursorIndexOfPrice11: Int = getColumnIndexOrThrow(_cursor, "price_11")
                    val _cursorIndexOfPrice12: Int = getColumnIndexOrThrow(_cursor, "price_12")
                    val _cursorIndexOfIsAtSalon: Int = getColumnIndexOrThrow(_cursor, "locale")
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _result: MutableList<Booking> = ArrayList(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _tmpDate: Date?
                        val _tmp: Long? = if (_cursor.isNull(_cursorIndexOfDate)) {
                            null
                        } else {
                            _cursor.getLong(_cursorIndexOfDate)
                        }
                        _tmpDate = if (_tmp == null) null else Date(_tmp)
                        if (_tmpDate == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.sql.Date', but it was NULL.")
                        }
                        val _tmpClient = _cursor.getString(_cursorIndexOfClient)
                        val _tmpPhoneNumber: String?
                        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                        val _tmpDetails: String?
                        _tmpDetails = _cursor.getString(_cursorIndexOfDetails)
                        val _tmpServices1: Boolean
                        val _tmp_1: Int = _cursor.getInt(_cursorIndexOfService1)
                        _tmpServices1 = _tmp_1 != 0
                        val _tmpServices2: Boolean
                        val _tmp_2: Int = _cursor.getInt(_cursorIndexOfService2)
                        _tmpServices2 = _tmp_2 != 0
                        val _tmpServices3: Boolean
                        val _tmp_3: Int = _cursor.getInt(_cursorIndexOfService3)
                        _tmpServices3 = _tmp_3 != 0
                        val _tmpServices4: Boolean
                        val _tmp_4: Int = _cursor.getInt(_cursorIndexOfService4)
                        _tmpServices4 = _tmp_4 != 0
                        val _tmpServices5: Boolean
                        val _tmp_5: Int = _cursor.getInt(_cursorIndexOfService5)
                        _tmpServices5 = _tmp_5 != 0
                        val _tmpServices6: Boolean
                        val _tmp_6: Int = _cursor.getInt(_cursorIndexOfService6)
                        _tmpServices6 = _tmp_6 != 0
                        val _tmpServices7: Boolean
                        val _tmp_7: Int = _cursor.getInt(_cursorIndexOfService7)
                        _tmpServices7 = _tmp_7 != 0
                        val _tmpServices8: Boolean
                        val _tmp_8: Int = _cursor.getInt(_cursorIndexOfService8)
                        _tmpServices8 = _tmp_8 != 0
                        val _tmpServices9: Boolean
                        val _tmp_9: Int = _cursor.getInt(_cursorIndexOfService9)
                        _tmpServices9 = _tmp_9 != 0
                        val _tmpServices10: Boolean
                        val _tmp_10: Int = _cursor.getInt(_cursorIndexOfService10)
                        _tmpServices10 = _tmp_10 != 0
                        val _tmpServices11: Boolean
                        val _tmp_11: Int = _cursor.getInt(_cursorIndexOfService11)
                        _tmpServices11 = _tmp_11 != 0
                        val _tmpServices12: Boolean
                        val _tmp_12: Int = _cursor.getInt(_cursorIndexOfService12)
                        _tmpServices12 = _tmp_12 != 0
                        val _tmpPrices1: String?
                        _tmpPrices1 = _cursor.getString(_cursorIndexOfPrice1)
                        val _tmpPrices2: String?
                        _tmpPrices2 = _cursor.getString(_cursorIndexOfPrice2)
                        val _tmpPrices3: String?
                        _tmpPrices3 = _cursor.getString(_cursorIndexOfPrice3)
                        val _tmpPrices4: String?
                        _tmpPrices4 = _cursor.getString(_cursorIndexOfPrice4)
                        val _tmpPrices5: String?
                        _tmpPrices5 = _cursor.getString(_cursorIndexOfPrice5)
                        val _tmpPrices6: String?
                        _tmpPrices6 = _cursor.getString(_cursorIndexOfPrice6)
                        val _tmpPrices7: String?
                        _tmpPrices7 = _cursor.getString(_cursorIndexOfPrice7)
                        val _tmpPrices8: String?
                        _tmpPrices8 = _cursor.getString(_cursorIndexOfPrice8)
                        val _tmpPrices9: String?
                        _tmpPrices9 = _cursor.getString(_cursorIndexOfPrice9)
                        val _tmpPrices10: String?
                        _tmpPrices10 = _cursor.getString(_cursorIndexOfPrice10)
                        val _tmpPrices11: String?
                        _tmpPrices11 = _cursor.getString(_cursorIndexOfPrice11)
                        val _tmpPrices12: String?
                        _tmpPrices12 = _cursor.getString(_cursorIndexOfPrice12)
                        val _tmpIsAtSalon: Boolean
                        val _tmp_13: Int = _cursor.getInt(_cursorIndexOfIsAtSalon)
                        _tmpIsAtSalon = _tmp_13 != 0
                        val _item = bookingFromRow(
                            date = _tmpDate,
                            client = _tmpClient,
                            phone = _tmpPhoneNumber,
                            isOption1 = _tmpServices1,
                            isOption2 = _tmpServices2,
                            isOption3 = _tmpServices3,
                            isOption4 = _tmpServices4,
                            isOption5 = _tmpServices5,
                            isOption6 = _tmpServices6,
                            isOption7 = _tmpServices7,
                            isOption8 = _tmpServices8,
                            isOption9 = _tmpServices9,
                            isOption10 = _tmpServices10,
                            isOption11 = _tmpServices11,
                            isOption12 = _tmpServices12,
                            price1 = _tmpPrices1,
                            price2 = _tmpPrices2,
                            price3 = _tmpPrices3,
                            price4 = _tmpPrices4,
                            price5 = _tmpPrices5,
                            price6 = _tmpPrices6,
                            price7 = _tmpPrices7,
                            price8 = _tmpPrices8,
                            price9 = _tmpPrices9,
                            price10 = _tmpPrices10,
                            price11 = _tmpPrices11,
                            price12 = _tmpPrices12,
                            details = _tmpDetails,
                            isAtSalon = _tmpIsAtSalon,
                        )
                        // As in the other list branches, the id is stored on the item before it is
                        // added, so every list element already carries its ticketNumber.
                        _item.ticketNumber = _cursor.getInt(_cursorIndexOfId)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 2 delegates to queryReservations(), which reads the same list as index 1. Its
            // query is likewise released only in finalize().
            2->{
                return queryReservations()
            }
            // Indexes 3 to 13 each repeat this single-value read unchanged, as do the helpers
            // behind 14 to 16. All fourteen numeric indexes therefore differ only in the SQL they
            // were built with.
            3->{
                // No column name is checked in this read, so it relies only on the first selected
                // column being numeric or NULL.
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    // The result is returned from inside try, so finally closes the cursor after
                    // the value is chosen and before control reaches the caller.
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 4: a second row, if the SQL returns one, is never visited, because only
            // moveToFirst() is called.
            4->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 5: column 0 is read by position, so a query that selects several columns still
            // yields only the first of them.
            5->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 6: null comes back both when there are no rows and when the first column is
            // NULL, as in every numeric branch.
            6->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 7: the cursor is closed on the way out whether the read returns or throws, and
            // the query stays unreleased until finalize().
            7->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 8: unlike the Booking reads, no column name is checked here, so a query whose
            // first column holds text depends on how getDouble converts it.
            8->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 9: no rounding is applied, so a fractional value is returned as getDouble
            // reads it.
            9->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 10: the Double? result is boxed into Any? by call(), so a caller gets either a
            // java.lang.Double or null.
            10->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 11: as with each numeric index, a null is a normal result, and no
            // EmptyResultException is raised, unlike in the else branch.
            11->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 12: the read goes through the same Room query helper as every other branch, so
            // it also needs dao.primary to be a RoomDatabase.
            12->{
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 13 is the last numeric branch written out in full. Indexes 14, 15 and 16 call
            // private helpers with an identical body.
            13->{
                val _cursor : Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _result: Double?
                    if (_cursor.moveToFirst()) {
                        val _tmp: Double?
                        if (_cursor.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getDouble(0)
                        }
                        _result = _tmp
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }
            // Index 14 is served by queryService10Sum(), whose result is returned unchanged.
            14->{
                return queryService10Sum()
            }
            // Index 15 goes to queryService11Sum(); only the call through a helper sets it apart
            // from the inline numeric branches.
            15->{
                return queryService11Sum()
            }
            // Index 16 goes to queryService12Sum() and is the last index handled as a single
            // number.
            16->{
                return queryService12Sum()
            }
            else->{
                // Every index not matched above reaches this branch, which maps only the first row
                // to a Booking and skips any other rows. Of these indexes, only 17 is released by
                // finalize().
                val _cursor: Cursor = query(dao.primary as RoomDatabase, query, false, null)
                try {
                    val _cursorIndexOfDate: Int = getColumnIndexOrThrow(_cursor, "date_hour")
                    val _cursorIndexOfClient: Int = getColumnIndexOrThrow(_cursor, "client")
                    val _cursorIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_cursor, "phone_number")
                    val _cursorIndexOfDetails: Int = getColumnIndexOrThrow(_cursor, "details")
                    val _cursorIndexOfService1: Int = getColumnIndexOrThrow(_cursor, "service_1")
                    val _cursorIndexOfService2: Int = getColumnIndexOrThrow(_cursor, "service_2")
                    val _cursorIndexOfService3: Int = getColumnIndexOrThrow(_cursor, "service_3")
                    val _cursorIndexOfService4: Int = getColumnIndexOrThrow(_cursor, "service_4")
                    val _cursorIndexOfService5: Int = getColumnIndexOrThrow(_cursor, "service_5")
                    val _cursorIndexOfService6: Int = getColumnIndexOrThrow(_cursor, "service_6")
                    val _cursorIndexOfService7: Int = getColumnIndexOrThrow(_cursor, "service_7")
                    val _cursorIndexOfService8: Int = getColumnIndexOrThrow(_cursor, "service_8")
                    val _cursorIndexOfService9: Int = getColumnIndexOrThrow(_cursor, "service_9")
                    val _cursorIndexOfService10: Int = getColumnIndexOrThrow(_cursor, "service_10")
                    val _cursorIndexOfService11: Int = getColumnIndexOrThrow(_cursor, "service_11")
                    val _cursorIndexOfService12: Int = getColumnIndexOrThrow(_cursor, "service_12")
                    val _cursorIndexOfPrice1: Int = getColumnIndexOrThrow(_cursor, "price_1")
                    val _cursorIndexOfPrice2: Int = getColumnIndexOrThrow(_cursor, "price_2")
                    val _cursorIndexOfPrice3: Int = getColumnIndexOrThrow(_cursor, "price_3")
                    val _cursorIndexOfPrice4: Int = getColumnIndexOrThrow(_cursor, "price_4")
                    val _cursorIndexOfPrice5: Int = getColumnIndexOrThrow(_cursor, "price_5")
                    val _cursorIndexOfPrice6: Int = getColumnIndexOrThrow(_cursor, "price_6")
                    val _cursorIndexOfPrice7: Int = getColumnIndexOrThrow(_cursor, "price_7")
                    val _cursorIndexOfPrice8: Int = getColumnIndexOrThrow(_cursor, "price_8")
                    val _cursorIndexOfPrice9: Int = getColumnIndexOrThrow(_cursor, "price_9")
                    val _cursorIndexOfPrice10: Int = getColumnIndexOrThrow(_cursor, "price_10")
                    val _cursorIndexOfPrice11: Int = getColumnIndexOrThrow(_cursor, "price_11")
                    val _cursorIndexOfPrice12: Int = getColumnIndexOrThrow(_cursor, "price_12")
                    val _cursorIndexOfIsAtSalon: Int = getColumnIndexOrThrow(_cursor, "locale")
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    // Typing the result as Booking? lets the no-row case be recorded as null first
                    // and then turned into an exception after the if, in one place.
                    val _result: Booking?
                    if (_cursor.moveToFirst()) {
                        val _tmpDate: Date?
                        val _tmp: Long? = if (_cursor.isNull(_cursorIndexOfDate)) {
                            null
                        } else {
                            _cursor.getLong(_cursorIndexOfDate)
                        }
                        _tmpDate = if (_tmp == null) null else Date(_tmp)
                        if (_tmpDate == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.sql.Date', but it was NULL.")
                        }
                        val _tmpClient = _cursor.getString(_cursorIndexOfClient)
                        val _tmpPhoneNumber: String?
                        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                        val _tmpDetails: String?
                        _tmpDetails = _cursor.getString(_cursorIndexOfDetails)
                        val _tmpServices1: Boolean
                        val _tmp_1: Int = _cursor.getInt(_cursorIndexOfService1)
                        _tmpServices1 = _tmp_1 != 0
                        val _tmpServices2: Boolean
                        val _tmp_2: Int = _cursor.getInt(_cursorIndexOfService2)
                        _tmpServices2 = _tmp_2 != 0
                        val _tmpServices3: Boolean
                        val _tmp_3: Int = _cursor.getInt(_cursorIndexOfService3)
                        _tmpServices3 = _tmp_3 != 0
                        val _tmpServices4: Boolean
                        val _tmp_4: Int = _cursor.getInt(_cursorIndexOfService4)
                        _tmpServices4 = _tmp_4 != 0
                        val _tmpServices5: Boolean
                        val _tmp_5: Int = _cursor.getInt(_cursorIndexOfService5)
                        _tmpServices5 = _tmp_5 != 0
                        val _tmpServices6: Boolean
                        val _tmp_6: Int = _cursor.getInt(_cursorIndexOfService6)
                        _tmpServices6 = _tmp_6 != 0
                        val _tmpServices7: Boolean
                        val _tmp_7: Int = _cursor.getInt(_cursorIndexOfService7)
                        _tmpServices7 = _tmp_7 != 0
                        val _tmpServices8: Boolean
                        val _tmp_8: Int = _cursor.getInt(_cursorIndexOfService8)
                        _tmpServices8 = _tmp_8 != 0
                        val _tmpServices9: Boolean
                        val _tmp_9: Int = _cursor.getInt(_cursorIndexOfService9)
                        _tmpServices9 = _tmp_9 != 0
                        val _tmpServices10: Boolean
                        val _tmp_10: Int = _cursor.getInt(_cursorIndexOfService10)
                        _tmpServices10 = _tmp_10 != 0
                        val _tmpServices11: Boolean
                        val _tmp_11: Int = _cursor.getInt(_cursorIndexOfService11)
                        _tmpServices11 = _tmp_11 != 0
                        val _tmpServices12: Boolean
                        val _tmp_12: Int = _cursor.getInt(_cursorIndexOfService12)
                        _tmpServices12 = _tmp_12 != 0
                        val _tmpPrices1: String?
                        _tmpPrices1 = _cursor.getString(_cursorIndexOfPrice1)
                        val _tmpPrices2: String?
                        _tmpPrices2 = _cursor.getString(_cursorIndexOfPrice2)
                        val _tmpPrices3: String?
                        _tmpPrices3 = _cursor.getString(_cursorIndexOfPrice3)
                        val _tmpPrices4: String?
                        _tmpPrices4 = _cursor.getString(_cursorIndexOfPrice4)
                        val _tmpPrices5: String?
                        _tmpPrices5 = _cursor.getString(_cursorIndexOfPrice5)
                        val _tmpPrices6: String?
                        _tmpPrices6 = _cursor.getString(_cursorIndexOfPrice6)
                        val _tmpPrices7: String?
                        _tmpPrices7 = _cursor.getString(_cursorIndexOfPrice7)
                        val _tmpPrices8: String?
                        _tmpPrices8 = _cursor.getString(_cursorIndexOfPrice8)
                        val _tmpPrices9: String?
                        _tmpPrices9 = _cursor.getString(_cursorIndexOfPrice9)
                        val _tmpPrices10: String?
                        _tmpPrices10 = _cursor.getString(_cursorIndexOfPrice10)
                        val _tmpPrices11: String?
                        _tmpPrices11 = _cursor.getString(_cursorIndexOfPrice11)
                        val _tmpPrices12: String?
                        _tmpPrices12 = _cursor.getString(_cursorIndexOfPrice12)
                        val _tmpIsAtSalon: Boolean
                        val _tmp_13: Int = _cursor.getInt(_cursorIndexOfIsAtSalon)
                        _tmpIsAtSalon = _tmp_13 != 0
                        // The one Booking is built exactly as in the list branches, so a NULL
                        // date, a NULL text column or a missing column fails the same way here.
                        val _tmpResult = bookingFromRow(
                            date = _tmpDate,
                            client = _tmpClient,
                            phone = _tmpPhoneNumber,
                            isOption1 = _tmpServices1,
                            isOption2 = _tmpServices2,
                            isOption3 = _tmpServices3,
                            isOption4 = _tmpServices4,
                            isOption5 = _tmpServices5,
                            isOption6 = _tmpServices6,
                            isOption7 = _tmpServices7,
                            isOption8 = _tmpServices8,
                            isOption9 = _tmpServices9,
                            isOption10 = _tmpServices10,
                            isOption11 = _tmpServices11,
                            isOption12 = _tmpServices12,
                            price1 = _tmpPrices1,
                            price2 = _tmpPrices2,
                            price3 = _tmpPrices3,
                            price4 = _tmpPrices4,
                            price5 = _tmpPrices5,
                            price6 = _tmpPrices6,
                            price7 = _tmpPrices7,
                            price8 = _tmpPrices8,
                            price9 = _tmpPrices9,
                            price10 = _tmpPrices10,
                            price11 = _tmpPrices11,
                            price12 = _tmpPrices12,
                            details = _tmpDetails,
                            isAtSalon = _tmpIsAtSalon,
                        )
                        // ticketNumber is set before the Booking is stored in _result, so the
                        // returned object is complete.
                        _tmpResult.ticketNumber = _cursor.getInt(_cursorIndexOfId)
                        _result = _tmpResult
                    } else {
                        // When there is no first row, _result is left null, and the check below
                        // turns that into EmptyResultException.
                        _result = null
                    }
                    // In this branch an empty result is an error, not null. The
                    // EmptyResultException carries the SQL text from query.sql, which shows
                    // which query matched nothing.
                    if (_result == null) {
                        // The exception is thrown inside try, so finally still closes the cursor
                        // before the exception reaches the caller of call().
                        throw EmptyResultException("Query returned empty result set: ${query.sql}")
                    }
                    // Reaching this return means _result is a Booking, never null.
                    return _result
                } finally {
                    // Closing in finally covers the EmptyResultException thrown just above, any
                    // row-mapping failure and the normal return alike. The query itself is
                    // released only by finalize(), and only when the index is 17.
                    _cursor.close()
                }
            }
        }
    }

    /**
     * The garbage collector calls this once the object is unreachable, at a time the JVM does not
     * guarantee and possibly never. For indexes 1 to 17 this is the only place the query is
     * released, so it stays held across any number of call()s until then. Values below 0 or above
     * 17 match no case here either, so for them this class never calls release().
     */
    protected fun finalize() {
        // Index 0 is released in call() itself, so it is left out here.
        when(queryIndex){
            // Each case makes the same single release() call. Index 1 is the list read that call()
            // leaves unreleased.
            1->query.release()
            2->query.release()
            // Indexes 3 to 16 are the single-number reads, and each releases its query here and
            // nowhere else.
            3->query.release()
            4->query.release()
            5->query.release()
            6->query.release()
            7->query.release()
            8->query.release()
            9->query.release()
            10->query.release()
            11->query.release()
            12->query.release()
            13->query.release()
            14->query.release()
            15->query.release()
            16->query.release()
            // 17 is the one value handled by the else branch of call() that is released here.
            17->query.release()
        }
    }
}

/**
 * Builds a Booking from the column values of one row, read as nullable strings. The columns are
 * NOT NULL; a null string fails here, as Booking's constructor would fail on it.
 */
private fun bookingFromRow(
    date: Date?,
    client: String?,
    phone: String?,
    details: String?,
    isOption1: Boolean,
    isOption2: Boolean,
    isOption3: Boolean,
    isOption4: Boolean,
    isOption5: Boolean,
    isOption6: Boolean,
    isOption7: Boolean,
    isOption8: Boolean,
    isOption9: Boolean,
    isOption10: Boolean,
    isOption11: Boolean,
    isOption12: Boolean,
    price1: String?,
    price2: String?,
    price3: String?,
    price4: String?,
    price5: String?,
    price6: String?,
    price7: String?,
    price8: String?,
    price9: String?,
    price10: String?,
    price11: String?,
    price12: String?,
    isAtSalon: Boolean,
): Booking = Booking(
    date = date,
    client = client!!,
    phone = phone!!,
    details = details!!,
    isOption1 = isOption1,
    isOption2 = isOption2,
    isOption3 = isOption3,
    isOption4 = isOption4,
    isOption5 = isOption5,
    isOption6 = isOption6,
    isOption7 = isOption7,
    isOption8 = isOption8,
    isOption9 = isOption9,
    isOption10 = isOption10,
    isOption11 = isOption11,
    isOption12 = isOption12,
    price1 = price1!!,
    price2 = price2!!,
    price3 = price3!!,
    price4 = price4!!,
    price5 = price5!!,
    price6 = price6!!,
    price7 = price7!!,
    price8 = price8!!,
    price9 = price9!!,
    price10 = price10!!,
    price11 = price11!!,
    price12 = price12!!,
    isAtSalon = isAtSalon,
)
