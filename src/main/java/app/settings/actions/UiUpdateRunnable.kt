/*
 * Runs on the UI thread to apply an account name to the default shared preferences and, for kinds
 * 0 and 1, to the backup settings fragment held in helper.quaternary, with helper.primary cast to
 * SettingsActivity for the preferences context.
 */
package app.settings.actions

import android.content.Context

import androidx.preference.PreferenceManager

import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.SettingsActivity

import app.booking.MultiFactory

/**
 * Every kind first stores value as the current user. AuthorizationResultHandler posts this with
 * kind 1, AccountNameCoroutine with kinds 0 and 2, through runOnUiThread.
 */
public class UiUpdateRunnable constructor(
    @JvmField
    public val helper: MultiFactory,
    private val value: String?,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // value.toString() turns a null value into the text "null", which is saved and,
                // for kind 0, read back as a non-empty name.
                saveCurrentUser(value.toString())

                // Kind 0 reads the name back from preferences rather than using value directly,
                // falling back to no_account when it is empty; for example, value "" saves "" and
                // shows the no_account text.
                val fragment = helper.quaternary as BackupSettingsFragment
                val context: Context = helper.primary as SettingsActivity
                var name = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("setting_current_user", "")
                if (name.isNullOrEmpty()) {
                    name = context.getString(R.string.no_account)
                }
                fragment.onLoginSuccess( accountEmail = name)
            }
            // Kind 1 passes value straight to the fragment, so an empty email becomes an empty
            // summary.
            1 -> {
                saveCurrentUser(value.toString())

                val fragment = helper.quaternary as BackupSettingsFragment
                fragment.onLoginSuccess( accountEmail = value.toString())
            }
            else -> {
                saveCurrentUser(value.toString())
            }
        }
    }

    // Stores the signed-in account name in the default shared preferences.
    private fun saveCurrentUser(name: String) {
        // apply() writes to disk asynchronously but updates the in-memory value at once, so the
        // read in kind 0 already sees the new name.
        val context: Context = helper.primary as SettingsActivity
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("setting_current_user", name)
        editor.apply()
    }
}
