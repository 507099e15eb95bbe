/*
 * Handles the positive button of two confirmation dialogs, chosen by kind: restoring a backup from
 * a picked Uri, or deleting a booking. The restore path builds a BackupImporter on a fresh IO
 * scope and passes it success and failure callbacks. The delete path cancels the booking's
 * reminder first, then deletes the booking through the activity's view model.
 */
package app.settings

import android.content.DialogInterface
import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.backup.BackupImporter
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind 0 needs a SettingsFragment owner and a Uri payload. Any other kind needs a MainActivity
 * owner and a WordViewHolder payload; other types throw ClassCastException.
 */
class DialogClickListener(val owner: Any, val kind:Int, val payload: Any): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) { when(kind) {
        0->{
            val fragment = owner as SettingsFragment
            val uri = payload as Uri

            val context = fragment.requireContext()
            val repository =
                    (context.applicationContext as ManicureCalendarApp).repository
            // A new scope that is not tied to the fragment, so the import keeps running if the
            // fragment is closed; the importer also receives this same scope.
            val applicationScope = CoroutineScope(Dispatchers.IO)
            val backupImporter = BackupImporter(
                    context,
                    repository,
                    applicationScope
            )
            // Callbacks passed to importBackup: HelpClickListener mode 3 on success and
            // BackupResultHandler mode 0 on failure.
            val onRestored = HelpClickListener(fragment,3)
            val onRestoreFailed = BackupResultHandler(fragment,0)

            applicationScope.launch {
                backupImporter.importBackup(uri, onRestored, onRestoreFailed)
            }
            }
        else -> {
            val activity = owner as MainActivity
            val booking = (payload as WordViewHolder).booking
            val scheduleHelper = ScheduleHelper(activity, 2)
            // Cancelled synchronously here, before the delete coroutine starts.
            scheduleHelper.cancelReminder(booking)
            // Throws NullPointerException if bookingViewModel is null.
            val viewModel = activity.bookingViewModel!!

            viewModel.viewModelScope.launch {
                viewModel.delete(booking)
            }
        }
    }}
}
