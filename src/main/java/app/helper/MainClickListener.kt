package app.helper

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.preference.PreferenceManager
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.NewWordActivity
import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.ReportActivity
import app.settings.NotificationDialogBuilder

/**
 * Mode 0 opens NewWordActivity through the activity's result launcher. It may first show a
 * permission dialog. Any other mode opens ReportActivity.
 */
class MainClickListener(
    private val activity: MainActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val newWordLauncher = activity.newWordActivityLauncher

                // Checks the permissions
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
                // A missing preference counts as notifications on.
                val notifsEnabled = sharedPreferences.getBoolean("setting_notifications", true)

                // Checks directly on Android 12+
                val canScheduleExactAlarms = if (Build.VERSION.SDK_INT >= 31) {
                    val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarmManager.canScheduleExactAlarms()
                } else {
                    true
                }

                // Checks the exact-alarm permission first
                if (canScheduleExactAlarms) {
                    // With the exact-alarm permission granted, goes on as usual
                    newWordLauncher.launch(Intent(activity, NewWordActivity::class.java))
                } else {
                    // Without exact alarms, checks whether the user has already granted notifications
                    if (notifsEnabled) {
                        // With notifications already granted, the alert dialog has to open
                        val dialogBuilder = NotificationDialogBuilder(activity, 1)
                        // If exact alarms are not allowed and notifications are on, the dialog is
                        // shown instead of the screen. If notifications are off, the screen opens
                        // without the grant.
                        dialogBuilder.activity = activity
                        dialogBuilder.setIcon(R.drawable.ic_calendar)
                        dialogBuilder.setMessage(activity.getString(R.string.grant_permission_message))
                        // The same builder object handles both button clicks.
                        dialogBuilder.setPositiveButton(activity.getString(R.string.permission), dialogBuilder)
                        dialogBuilder.setNegativeButton(activity.getString(R.string.cancel_notifications), dialogBuilder)
                        dialogBuilder.show()
                    } else {
                        // In any other case, the permission flow goes on as usual
                        newWordLauncher.launch(Intent(activity, NewWordActivity::class.java))
                    }
                }
            }

            else -> {
                // This is started directly, with no result expected, unlike the launcher used in
                // mode 0.
                activity.startActivity(Intent(activity, ReportActivity::class.java))
            }
        }
    }
}
