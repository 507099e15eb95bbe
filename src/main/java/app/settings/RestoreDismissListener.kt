package app.settings

import android.content.DialogInterface

/**
 * Takes the restore request off the activity's intent once its confirmation closes, so a later
 * view of the settings does not ask again.
 */
class RestoreDismissListener(val fragment: SettingsFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        fragment.requireActivity().intent.data = null
    }
}
