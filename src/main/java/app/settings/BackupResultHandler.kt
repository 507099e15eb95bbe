package app.settings

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import app.dialog.DateFormats
import com.torvenex.manicurecalendar.R
import java.util.Date

class BackupResultHandler(private val fragment: SettingsFragment, private val mode: Int) :
    (Any?) -> Unit {

    // Mode 0 reports a failed restore; any other mode shares the exported backup file.
    override fun invoke(file: Any?) {
        // The mode fixes the runtime type of file. Mode 0 expects a String or null (an exception
        // without a message) and any other mode expects a Uri.
        when (mode) {
            0 -> {
                Log.e("TAG", "error: ${file as String?}")
                fragment.requireActivity().runOnUiThread { Toast.makeText(fragment.requireContext(), fragment.getString(R.string.restore_fail), Toast.LENGTH_LONG)
                    .show() }
            }
            else -> {
                file as Uri
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "application/json"
                shareIntent.putExtra(Intent.EXTRA_STREAM, file)
                // The subject is the backup_date string filled with the app name and the current
                // date and time.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.backup_date,
                    fragment.requireContext().resources.getString(R.string.app_name), DateFormats.formatDateTimeBullet(Date(System.currentTimeMillis()))
                ))
                shareIntent.putExtra(Intent.EXTRA_TEXT, fragment.requireContext().resources.getString(R.string.export_app_info))
                fragment.startActivity(shareIntent)
            }
        }
    }

}
