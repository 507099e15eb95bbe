/*
 * Receives an asynchronous result and pushes it into views or dialogs held as untyped fields, with
 * the mode chosen at construction deciding how those fields are cast. Modes 0 to 2 treat the
 * result as a list of bookings and fill three counters. Every other mode treats it as a list of
 * Drive files. It closes the progress dialog, then either reports that no backup exists or lists
 * the file names in a choice dialog built from the given builder.
 */
package app.settings

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import prefs.PreferenceNames
import app.backup.BackupChoice
import app.booking.Booking
import app.dialog.FileChoiceClickListener
import com.torvenex.manicurecalendar.R
import com.google.api.services.drive.model.File

/**
 * Fields are typed Any? so one class can serve both paths, and a mismatch between mode and field
 * types fails with ClassCastException at the casts.
 */
class CallbackHandler(
    private val target: KeyEvent.Callback?,
    private val holder: Any?,
    private val builderHolder: Any?,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when(mode) {
            // Shows total, at-home and at-salon counts, for example 5 bookings with 2 at the
            // salon show 5, 3 and 2.
            0, 1, 2 -> {
                val totalText = target as TextView
                val atHomeText = holder as TextView
                val atSalonText = builderHolder as TextView
                val list: List<Booking> = result as List<Booking>

                var atHome = 0
                var atSalon = 0
                for (item in list) {
                    // Each booking counts exactly once, so the two counters always sum to
                    // list.size.
                    if (!item.isAtSalon) atHome++ else atSalon++
                }
                totalText.text = list.size.toString()
                atHomeText.text = atHome.toString()
                atSalonText.text = atSalon.toString()
                Log.d("TAG", "Changed! $list")
            }
            else -> {
                // Other modes receive Drive files; the progress dialog is dismissed first,
                // whatever the result. In mode 4 (delete) target is the delete confirmation.
                val progressDialog = target as AlertDialog
                val optionDialog = holder as BackupChoice
                val builder = builderHolder as AlertDialog.Builder
                val list: List<File> = result as List<File>
                progressDialog.dismiss()
                if(list.isEmpty()) {
                    val context = optionDialog.context
                    val preferences = context.getSharedPreferences(
                        PreferenceNames.getDefaultName(context), Context.MODE_PRIVATE)
                    // The stored account name, or the no_account string when none is saved, is
                    // inserted into the not-found message.
                    var user = preferences.getString("setting_current_user", "")
                    if (user.isNullOrEmpty()) user = context.getString(R.string.no_account)
                    if (user.isNotEmpty())
                        Toast.makeText(context, context.getString(R.string.not_found_backup_on_email, user), Toast.LENGTH_LONG).show()
                    else
                        Toast.makeText(context, context.getString(R.string.not_found_backup), Toast.LENGTH_LONG).show()
                } else {
                    // Names keep the order of list, so the index a click passes as which picks the
                    // matching File.
                    val names = mutableListOf<String>()
                    for (file in list) {
                        val name = file.name
                        names.add(name)
                    }
                    val items = names.toTypedArray()
                    // A pick in mode 4 opens the delete confirmation for that backup.
                    val onPick = if (mode == 4) DialogInterface.OnClickListener { _, which ->
                        optionDialog.file = list[which]
                        progressDialog.show()
                    } else FileChoiceClickListener(progressDialog, optionDialog, list)
                    onPick.also {
                        // fill the dialog's item list and click listener, then show it
                        builder.setItems(items, it)
                        builder.show()
                    }
                }
            }
        }
    }

}
