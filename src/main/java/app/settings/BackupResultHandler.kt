package app.settings

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import app.dialog2.DateFormats
import com.torvenex.manicurecalendar.R
import functions.Mapper
import values.UnitValue
import java.util.Date

class BackupResultHandler(private val fragment: SettingsFragment, private val mode: Int) :
    Mapper<Any?, UnitValue> {

    // Mode 0 reports a failed restore; any other mode shares the exported backup file.
    override fun invoke(file: Any?): UnitValue {
        // The mode fixes the runtime type of file. Mode 0 expects a String and any other mode
        // expects a Uri. A null or a different type throws on the cast.
        when (mode) {
            0 -> {
                Log.e("TAG", "error: ${file as String}")
                Toast.makeText(fragment.requireContext(), fragment.u(R.string.restore_fail), Toast.LENGTH_LONG)
                    .show()
            }
            else -> {
                file as Uri
                val filesIntent = Intent(Intent.ACTION_SEND)
                filesIntent.type = "application/json"
                filesIntent.putExtra(Intent.EXTRA_STREAM, file)
                // The subject is the backup_date string filled with the app name and the current
                // date and time.
                filesIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.v(arrayOf(
                    fragment.requireContext().resources.getString(R.string.app_name), DateFormats.formatDateTimeBullet(Date(System.currentTimeMillis()))
                ), R.string.backup_date))
                filesIntent.putExtra(Intent.EXTRA_TEXT, fragment.requireContext().resources.getString(R.string.export_app_info))
                fragment.startActivity(filesIntent)
            }
        }
        // The result is always UnitValue, whichever branch ran.
        return UnitValue
    }

}
