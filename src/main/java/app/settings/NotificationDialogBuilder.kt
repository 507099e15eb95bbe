/*
 * A dialog builder that also implements the button click listener for a notification or
 * exact-alarm prompt. In mode 0, the notification prompt, the positive button requests the
 * permission on API 33 and later, or opens the app's system settings page on older versions. Any
 * other mode handles the exact-alarm prompt by opening the system screen for that permission. In
 * both modes the other buttons turn the notifications setting off, show a notice and dismiss the
 * dialog.
 */
package app.settings

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.R
import prefs.PreferenceNames

class NotificationDialogBuilder : AlertDialog.Builder, DialogInterface.OnClickListener {

    /**
     * Fixed at construction, this picks which prompt the clicks belong to.
     */
    private val mode: Int
    /**
     * Must be set to a MainActivity before any button is clicked. Mode 0 dereferences it with !!
     * and other modes cast it non-null, so an unset or different activity throws.
     */
    var activity: ActivityCallbacks? = null

    constructor(context: Context, dialogMode: Int) : super(context) {
        mode = dialogMode
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                val activity = activity as MainActivity?
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // On API 33 and later POST_NOTIFICATIONS is a runtime permission, so it is
                    // requested through the activity's launcher instead of sending the user to
                    // settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ContextCompat.checkSelfPermission(activity!!, POST_NOTIFICATIONS)

                        // launch Activity Result
                        activity.notificationPermissionLauncher.launch(POST_NOTIFICATIONS)
                    } else {
                        // Create an intent to open the app details settings
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            "package:${activity!!.packageName}".toUri()).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        )

                        // Start the settings activity
                        activity.startActivity(intent)

                        // Display instructions to the user
                        Toast.makeText(activity, activity.getString(
                            R.string.setting_notifications_explanation), Toast.LENGTH_LONG).show()
                    }
                } else {
                    // Any button other than positive, such as negative or neutral, counts as
                    // declining.
                    val sharedPreferences = activity!!.getSharedPreferences(
                        PreferenceNames.getDefaultName(activity), Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    // apply() writes the flag asynchronously, so the notice appears without
                    // waiting on disk.
                    editor?.apply {
                        putBoolean("setting_notifications", false)
                        apply()
                    }
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.disable_notifications_notice)
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                    dialog.dismiss()
                }
            }
            else -> {
                val activity = activity as MainActivity
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // go to system settings
                    val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:com.torvenex.manicurecalendar"))
                    // If no activity can handle the intent, startActivity throws and the user sees
                    // an error toast instead.
                    try {
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(activity, activity.getString(R.string.grant_permission_error),
                            Toast.LENGTH_SHORT).show()
                    }
                } else {
                    val preferences = activity.getSharedPreferences(
                        PreferenceNames.getDefaultName(activity), Context.MODE_PRIVATE)
                    val editor = preferences.edit()
                    editor?.apply {
                        putBoolean("setting_notifications", false)
                        apply()
                    }
                    AlertDialog.Builder(activity).setMessage(R.string.disable_notifications_notice)
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                    dialog.dismiss()
                }
            }
        }
    }
}
