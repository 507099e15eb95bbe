/*
 * Runs the settings action picked by actionType when a preference is tapped, and receives the Uri
 * chosen in the backup file picker. Every branch runs inside with(fragment), so names such as
 * analytics, activityLauncher and requireContext resolve on the SettingsFragment. The navigation
 * modes swap a child screen into settings_fragment_container and push a back-stack entry, so Back
 * returns to settings. Mode 7 starts the picker, and the picked Uri arrives in onActivityResult,
 * which passes it to the fragment's restore dialog.
 */
package app.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.appcompat.app.AlertDialog
import app.reset.AppDataResetter
import app.settings.actions.BackupSettingsFragment
import backup.BackupHelper
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.logEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Modes:  <br>
 * 1. Action rate <br>
 * 2. Reset application <br>
 * 3. Manage app subscription <br>
 * 4. Open EditMessageFragment <br>
 * 5. Open ServicesSettingsFragment <br>
 * 6. Create backup <br>
 * 7. Pick a JSON backup file <br>
 * Other: Open BackupSettingsFragment <br>
 */
class PreferenceActionListener(val fragment: SettingsFragment, val actionType: Int):
    Preference.OnPreferenceClickListener, ActivityResultCallback<Uri?> {

    /**
     * The value of the when is discarded by let, so every mode reports the click as handled by
     * returning true.
     */
    override fun onPreferenceClick(preference: Preference): Boolean = with(fragment){when(actionType){
        // The dialog is its own rating and send listener, so its three lateinit views must be
        // assigned before show(), because onClick and onRatingChanged read them.
        1->{ RatingDialog(requireContext()).apply {
            setContentView(R.layout.rating_dialog_fragment)

            feedbackEditText = findViewById(R.id.edit_text_feedback)

            ratingBar = findViewById(R.id.ratingbar)
            ratingBar.onRatingBarChangeListener = this

            sendButton = findViewById(R.id.button_send_rating)
            sendButton.setOnClickListener(this)

            findViewById<ImageButton>(R.id.button_rating_close).setOnClickListener{dismiss()}

            // Widens the dialog to the full width; its height follows the content.
            window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            show()
        } }
        2->{
            val context = requireContext()
            // Built before the dialog, but resetAll runs only if the user presses delete;
            // cancelling or tapping outside does nothing.
            val appDataResetter = AppDataResetter(context, false)
            AlertDialog.Builder(context).apply {
            setTitle(R.string.reset_application)
            setMessage(R.string.dialog_delete_confirmation)
            setCancelable(true)
            setPositiveButton(R.string.delete) { _, _ ->
                appDataResetter.resetAll()
            }
            setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            create().show()
            } }
        3->{
            // Opens the subscription page for this package; if no app can handle the view intent,
            // it falls back to the general subscriptions page without the package parameter.
            try {
                requireActivity().startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?sku=premium_monthly&package=" +
                            requireActivity().packageName)
                ))
            }catch (e: ActivityNotFoundException) {
                requireActivity().startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                ))
            }
            Unit
        }
        4->{
            requireActivity().supportFragmentManager.beginTransaction().apply {
                // The back-stack name is only a label; popping the entry brings SettingsFragment
                // back into the container.
                addToBackStack(SettingsFragment::class.java.simpleName)
                replace(R.id.settings_fragment_container, EditMessageFragment())
                commit()
            }
        }

        5->{
            requireActivity().supportFragmentManager.beginTransaction().apply {
                addToBackStack(SettingsFragment::class.java.simpleName)
                replace(R.id.settings_fragment_container, ServicesSettingsFragment())
                commit()
            }
        }

        6->{
            // Logs the backup creation
            analytics?.logEvent("share") {
                param(FirebaseAnalytics.Param.ITEM_ID, "Create backup")
                param(FirebaseAnalytics.Param.CONTENT_TYPE, "backup file create")
            }
            // Tied to the fragment lifecycle, so the job is cancelled if the fragment is
            // destroyed; BackupResultHandler mode 1 is invoked with the file on the main thread.
            lifecycleScope.launch {
            val backupFile = BackupHelper(requireContext(), (requireContext().applicationContext as ManicureCalendarApp).repository).run()
            withContext(Dispatchers.Main) { BackupResultHandler(fragment, 1)(backupFile) }}
        }

        7->{ activityLauncher.launch("application/json") }
        else -> {
            requireActivity().supportFragmentManager.beginTransaction().apply {
                addToBackStack(SettingsFragment::class.java.simpleName)
                replace(R.id.settings_fragment_container,BackupSettingsFragment())
                commit()
            }
        }
    } }.let { return true }

    /**
     * A null result, as when the picker is dismissed without a choice, shows nothing.
     */
    override fun onActivityResult(result: Uri?) { result?.let { fragment.showRestoreDialog(it) } }
}
