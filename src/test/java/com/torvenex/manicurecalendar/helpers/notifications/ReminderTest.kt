/*
 * Robolectric tests for booking reminders. Bookings go in through the app repository, and
 * MainActivity.scheduleReminder arms alarms on the shadow AlarmManager, whose trigger times the
 * tests check. One test delivers the alarm's intent to NotificationBroadcast, then replays the
 * notification's tap intent into MainActivity to reach DetailWordActivity. Other tests check that
 * the disabled preference blocks posting and that BootBroadcast re-arms only future bookings.
 */
package com.torvenex.manicurecalendar.helpers.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.booking.Booking
import com.torvenex.manicurecalendar.DetailWordActivity
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.ManicureCalendarApp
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
import prefs.PreferenceNames

@RunWith(RobolectricTestRunner::class)
class ReminderTest {

    private val app get() = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private val hour = 3_600_000L

    @Before
    fun freshDatabase() {
        // Clearing the singleton makes the repository open a new database, so bookings from
        // earlier tests do not show up in getAllWords.
        WordRoomDatabase.INSTANCE = null
        // Lets exact alarms be scheduled on the shadow AlarmManager.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    private fun booking(client: String, time: Long) = Booking(java.sql.Date(time), client, "5550101", "nails", true, false,
        false, false, false, false, false, false, false, false, false, false, "2500", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", true)

    // Stores the bookings as the app does, each with the id the database gives it
    private fun stored(vararg bookings: Booking): List<Booking> {
        runBlocking { bookings.forEach { app.repository.insert(it) } }
        // Reading back gives the copies with their assigned ids. Sorting by date fixes the order
        // that the tests destructure: past, soon, later.
        return runBlocking { app.repository.getAllWords() }.sortedBy { it.date!!.time }
    }

    @Test
    fun armsOnlyFutureBookings() {
        val now = System.currentTimeMillis()
        val (past, soon, later) = stored(booking("Past", now - hour), booking("Ana", now + hour), booking("Bia", now + 5 * hour))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The past booking is passed too, so the assertion proves that scheduleReminder itself
        // skips it.
        listOf(past, soon, later).forEach { main.scheduleReminder(it) }

        // Trigger times must equal the booking times exactly, with no offset. For example, now
        // plus 1 hour and now plus 5 hours.
        assertEquals(listOf(soon.date!!.time, later.date!!.time), alarms.map { it.triggerAtTime }.sorted())
    }

    @Test
    fun firedReminderPostsNotificationAndTapOpensTheBooking() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.scheduleReminder(stored(booking("Ana", System.currentTimeMillis() + hour)).single())
        // The intent saved in the alarm's PendingIntent is handed straight to the receiver instead
        // of waiting for the alarm.
        val fired = shadowOf(alarms.single().operation).savedIntent
        NotificationBroadcast().onReceive(app, fired)

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertTrue(shadowOf(notification).contentText.contains("Ana"))
        val tap = shadowOf(notification.contentIntent).savedIntent
        val opened = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        val details = shadowOf(opened).nextStartedActivity
        assertEquals(DetailWordActivity::class.java.name, details.component!!.className)
        // The extra key is used exactly as the app writes it.
        assertEquals("Ana", (details.getSerializableExtra("com.torvenex.agendafinanceira.IS_DETAILS") as Booking).client)
    }

    @Test
    fun remindersTurnedOffPostNothing() {
        // commit writes synchronously, so the receiver below already sees notifications disabled.
        app.getSharedPreferences(PreferenceNames.getDefaultName(app), 0).edit().putBoolean("setting_notifications", false).commit()
        NotificationBroadcast().onReceive(app, Intent(app, NotificationBroadcast::class.java)
            .putExtra("extra_information_notification_name", "Ana"))

        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun bootRearmsFutureBookings() {
        val now = System.currentTimeMillis()
        stored(booking("Past", now - hour), booking("Ana", now + hour), booking("Bia", now + 5 * hour))
        // WorkManager is a process-wide singleton: bind it to this test's application
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        // Re-arming runs as WorkManager work, so the alarms appear only after it completes.
        BootBroadcast().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))

        // Polls at most 400 times with 50 ms sleeps, about 20 seconds. It idles the main looper
        // until two alarms exist.
        repeat(400) { if (alarms.size < 2) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        assertEquals(listOf(now + hour, now + 5 * hour), alarms.map { it.triggerAtTime }.sorted())
    }
}
