/*
 * Robolectric tests of the row menu on the main screen's booking list. Each test empties the
 * database, saves two bookings one and two days ahead, and waits until both rows are bound. It
 * then taps a row and picks a menu entry by index: 0 opens the details, 3 sends a message and 5
 * deletes after a confirm. The checks look at started intents, the detail views, the stored
 * clients and the shadow alarm list.
 */
package app.settings

import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.booking.Booking
import com.torvenex.manicurecalendar.DetailWordActivity
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.R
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
import org.robolectric.shadows.ShadowDialog
import java.sql.Date
import java.text.NumberFormat

@RunWith(RobolectricTestRunner::class)
class RowActionsTest {

    private val day = 24 * 60 * 60 * 1000L
    private val app = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()

    /** The database singleton outlives a test; each test starts from its own empty one. */
    @Before
    fun freshDatabase() {
        WordRoomDatabase.INSTANCE = null
    }

    /**
     * inDays days from now, with service 1 at 2500 hundredths, shown as 25.00.
     */
    private fun booking(client: String, phone: String, inDays: Int) = Booking().apply {
        date = Date(System.currentTimeMillis() + inDays * day)
        this.client = client
        this.phone = phone
        isOption1 = true
        price1 = "2500"
    }

    /**
     * Polls the main looper for up to five seconds, then fails if check still does not hold.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(check())
    }

    /**
     * Client names in repository order, which puts the later booking first: Bia, then Ana.
     */
    private fun clients() = runBlocking { app.repository.getAllWords() }.map { it.client }

    /** The main screen started over two saved bookings, with both rows listed on the first tab. */
    private fun startWithTwoBookings(): Pair<MainActivity, RecyclerView> {
        runBlocking {
            // A mobile number for Ana and a landline for Bia, which the message entry treats
            // differently.
            app.repository.insert(booking("Ana", "+55 11 91234-5678", 1))
            app.repository.insert(booking("Bia", "+55 11 3123-4567", 2))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        lateinit var list: RecyclerView
        // Row 1 being bound means both bookings are laid out.
        waitFor {
            list = activity.findViewById(R.id.recyclerview)
            list.findViewHolderForAdapterPosition(1) != null
        }
        return activity to list
    }

    /** Taps the row of that client and picks that entry of the row menu. */
    private fun pick(list: RecyclerView, client: String, item: Int) {
        // Looks the row up in the adapter's current list, since rows are not in insertion order.
        val position = (list.adapter as AppointmentAdapter).currentList.indexOfFirst { it.client == client }
        // Taps the row, then clicks entry item of the menu dialog that the tap opens.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun detailsShowThePickedBooking() {
        val (activity, list) = startWithTwoBookings()
        pick(list, "Ana", 0)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailWordActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(DetailWordActivity::class.java, intent).setup().get()
        assertEquals("Ana", detail.findViewById<TextView>(R.id.text_view_client_details).text.toString())
        assertEquals("+55 11 91234-5678", detail.findViewById<TextView>(R.id.text_view_phone_details).text.toString())
        // 2500 hundredths shown as the currency text of 25.0.
        assertEquals(NumberFormat.getCurrencyInstance().format(25.0),
            detail.findViewById<TextView>(R.id.text_view_service_1_price).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.layout_details_service_1).visibility)
        // Service 2 was not chosen, so its line is hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.layout_details_service_2).visibility)
    }

    @Test
    fun messageGoesToWhatsAppForAMobileNumberAndToAShareOtherwise() {
        val (activity, list) = startWithTwoBookings()

        pick(list, "Ana", 3)
        val whatsApp = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        assertEquals("wa.me", whatsApp.data!!.host)
        // The wa.me path is Ana's number with every non-digit dropped: +55 11 91234-5678 becomes
        // 5511912345678.
        assertEquals("/5511912345678", whatsApp.data!!.path)
        assertTrue(whatsApp.data!!.getQueryParameter("text")!!.startsWith("Hello Ana!"))

        pick(list, "Bia", 3)
        // Bia's landline gets a share chooser instead of WhatsApp.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Hello Bia!"))
    }

    @Test
    fun deleteAsksThenRemovesOnlyThatBookingAndItsAlarm() {
        val (activity, list) = startWithTwoBookings()
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Sets one reminder per booking so the test can see that the delete cancels only Ana's.
        runBlocking { app.repository.getAllWords() }.forEach { ScheduleHelper(activity, 2).setReminder(it) }
        assertEquals(2, alarms.scheduledAlarms.size)

        // Opens the delete entry; the negative button then cancels, so both bookings and both
        // alarms stay.
        pick(list, "Ana", 5)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Bia", "Ana"), clients())
        assertEquals(2, alarms.scheduledAlarms.size)

        pick(list, "Ana", 5)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { clients() == listOf("Bia") }
        val bia = runBlocking { app.repository.getAllWords() }.single()
        // Only one alarm is left, firing at Bia's booking time.
        assertEquals(listOf(bia.date!!.time), alarms.scheduledAlarms.map { it.triggerAtTime })
    }
}
