/*
 * Tests NewWordActivity as MainActivity launches it: adding a booking through the date and time
 * pickers, and editing a stored one passed as an extra. The intent that main starts for a result
 * is replayed into a separately built form. After menu_save, the form's result is handed back to
 * main with receiveResult. The outcome is then awaited in Room and, for a new booking, in
 * AlarmManager.
 */
package com.torvenex.manicurecalendar

import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.booking.Booking
import com.torvenex.manicurecalendar.database.WordRoomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NewWordActivityTest {

    private val app get() = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()

    @Before
    fun freshDatabase() {
        WordRoomDatabase.INSTANCE = null
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    // Waits for the app's own coroutines (Room runs on its executors) until the check holds
    private fun <T> waitFor(read: () -> T, ok: (T) -> Boolean): T {
        // 400 tries 50 ms apart, about 20 s; on timeout the last value is returned unchecked, so
        // the caller's next assertion reports the failure.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = read()
            if (ok(value)) return value
            Thread.sleep(50)
        }
        return read()
    }

    private fun words() = runBlocking { app.repository.getAllWords() }

    /**
     * clear() zeroes seconds and milliseconds so stored times compare exactly; months are 0-based,
     * so 4 is May.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { clear(); set(year, month, day, hour, minute) }.timeInMillis

    /**
     * A booking with service 1 ticked at price 1500 and every other price "0", as the edit test's
     * checks on service 1 confirm.
     */
    private fun booking(client: String, time: Long) = Booking(java.sql.Date(time), client, "", "", true, false, false, false,
        false, false, false, false, false, false, false, false, "1500", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", false)

    @Test
    fun addBookingFromTheMainScreen() {
        // A booking on the same day, 2030-05-20 at 10:00, for the warning to find.
        runBlocking { app.repository.insert(booking("Bia", at(2030, 4, 20, 10, 0))) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fab).performClick()
        // The form is built from the FAB's intent, with the extras main gave it.
        val started = shadowOf(main).nextStartedActivityForResult.intent
        val form = Robolectric.buildActivity(NewWordActivity::class.java, started).setup().get()

        form.findViewById<View>(R.id.layout_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 4, 20) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<View>(R.id.layout_hour).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(14, 30) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The same day's booking shows in the near-schedule warning
        waitFor({ form.mTextViewScheduleList.text }) { it.contains("Bia") }
        assertEquals(View.VISIBLE, form.mWarnLayout.visibility)
        form.editClient!!.setText("Ana")
        form.editPhone!!.setText("5550101")
        form.checkBoxService2!!.performClick()
        form.editPriceService2!!.setText("2500")
        shadowOf(form).clickMenuItem(R.id.menu_save)
        // Main only sees the form's result when it is passed across explicitly.
        shadowOf(main).receiveResult(started, shadowOf(form).resultCode, shadowOf(form).resultIntent)

        // The seeded Bia is also stored, so Ana's row is picked by client.
        val saved = waitFor(::words) { it.size == 2 }.first { it.client == "Ana" }
        assertEquals("Ana", saved.client)
        assertEquals("5550101", saved.phone)
        // The day from the date picker and 14:30 from the time picker combine into the stored
        // time.
        assertEquals(at(2030, 4, 20, 14, 30), saved.date!!.time)
        assertTrue(saved.isOption2)
        assertEquals("2500", saved.price2)
        // An unchecked service's empty price field is stored as 0
        assertEquals("0", saved.price1)
        // The reminder is armed at the booking's time
        val alarms = waitFor({ shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms }) { it.isNotEmpty() }
        // Exactly one alarm: Bia went straight into the repository here and armed none.
        assertEquals(listOf(saved.date!!.time), alarms.map { it.triggerAtTime })
    }

    @Test
    fun editBookingKeepsItsDateAndUpdatesTheRow() {
        runBlocking { app.repository.insert(booking("Bia", at(2031, 1, 3, 9, 15))) }
        val stored = words().single()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Goes through main's own edit launcher, with the stored booking as the extra.
        main.editWordActivityLauncher.launch(Intent(main, NewWordActivity::class.java)
            .putExtra("com.torvenex.agendafinanceira.IS_UPDATE", stored))
        val started = shadowOf(main).nextStartedActivityForResult.intent
        val form = Robolectric.buildActivity(NewWordActivity::class.java, started).setup().get()

        assertEquals("Bia", form.editClient!!.text.toString())
        // Opening for an edit ticks service 1 and enables its price box from the stored booking.
        assertTrue(form.checkBoxService1!!.isChecked && form.editPriceService1!!.isEnabled)
        form.editClient!!.setText("Bia Souza")
        form.editPriceService1!!.setText("1800")
        shadowOf(form).clickMenuItem(R.id.menu_save)
        shadowOf(main).receiveResult(started, shadowOf(form).resultCode, shadowOf(form).resultIntent)

        val edited = waitFor(::words) { it.single().client == "Bia Souza" }.single()
        // An unchanged ticketNumber and single() together show the row was updated, not added; the
        // date is kept though only client and price changed.
        assertEquals(stored.ticketNumber, edited.ticketNumber)
        assertEquals(at(2031, 1, 3, 9, 15), edited.date!!.time)
        assertEquals("1800", edited.price1)
    }
}
