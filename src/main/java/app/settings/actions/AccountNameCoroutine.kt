package app.settings.actions

import app.backup.drive.DriveBackupClient
import app.booking.MultiFactory
import com.torvenex.manicurecalendar.SettingsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the account e-mail from the login helper's Drive client (run on the IO dispatcher), then
 * posts UiUpdateRunnable of the same kind as label to the UI thread: label 0 after a sign-in from
 * checkNetworkAndAuthorize, label 2 after the connection check of onResume. continuation is
 * always null.
 */
class AccountNameCoroutine(private val helper: MultiFactory, continuation: Any?, private val label: Int) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val accountEmail = (helper.tertiary as DriveBackupClient?)?.getAccountEmail()
        (helper.primary as SettingsActivity).runOnUiThread(UiUpdateRunnable(helper, accountEmail, label))
    }
}
