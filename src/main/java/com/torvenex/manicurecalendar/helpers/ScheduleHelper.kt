package com.torvenex.manicurecalendar.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.booking.Booking
import app.booking.WordRepository
import app.dialog.DateFormats
import com.torvenex.manicurecalendar.drive.background.BackupWorker
import com.torvenex.manicurecalendar.helpers.notifications.NotificationBroadcast
import java.util.concurrent.TimeUnit

/**
 * Service rows, auto backup and reminders: kind 0 hides unnamed service rows and runs the auto
 * backup work (tag "backup"); kind 2 arms and cancels the reminder alarm of a booking.
 */
class ScheduleHelper(val context: Context, kind: Int) {

    // Kind 0: the rows follow services 1 to 12; a service without a name hides its row
    fun hideUnnamedServices(vararg rows: View) {
        val names = WordRepository.getServiceSettings(context)
        rows.forEachIndexed { i, row -> if (names[i].isEmpty()) row.visibility = View.GONE }
    }

    // Kind 0: schedules the periodic Drive backup
    fun scheduleAutoBackup() {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("backup", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(BackupWorker::class.java, 1, TimeUnit.DAYS).addTag("backup").build())
    }

    // Kind 0: whether the backup work is scheduled
    fun isAutoBackupScheduled(): Boolean = WorkManager.getInstance(context).getWorkInfosByTag("backup").get().any { !it.state.isFinished }

    // Kind 2: an exact alarm at the booking's time fires NotificationBroadcast
    fun setReminder(booking: Booking) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, booking.date!!.time, reminder(booking))
    }

    // Kind 2: the same PendingIntent (booking id as request code) is cancelled
    fun cancelReminder(booking: Booking) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(reminder(booking))
    }

    private fun reminder(booking: Booking): PendingIntent {
        val intent = Intent(context, NotificationBroadcast::class.java)
            .putExtra("extra_information_notification_name", booking.client)
            .putExtra("extra_information_notification_phone", booking.phone)
            .putExtra("extra_information_notification_hour", DateFormats.timeFormat.format(booking.date))
            .putExtra("extra_information_details", booking.details)
            .putExtra("extra_information_locale", booking.isAtSalon)
            .putExtra("extra_information_notification_date", booking.date!!.time)
            .putExtra("notification_id", booking.ticketNumber)
        booking.options.forEachIndexed { i, option -> intent.putExtra("extra_information_service_${i + 1}", option) }
        booking.prices.forEachIndexed { i, price -> intent.putExtra("extra_information_price_${i + 1}", price) }
        return PendingIntent.getBroadcast(context, booking.ticketNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
