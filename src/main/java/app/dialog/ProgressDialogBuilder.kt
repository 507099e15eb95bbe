package app.dialog

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/**
 * A dialog that can't be cancelled, with a spinner and a message, shown while a Drive backup call
 * runs.
 */
class ProgressDialogBuilder(context: Context, message: String) : AlertDialog.Builder(context) {
    init {
        setMessage(message)
        setView(ProgressBar(context))
        setCancelable(false)
    }
}
