/*
 * Robolectric tests of the Drive backup screen, run against LocalDriveServer, whose root URL is
 * passed in the drive.root_url system property. Before each test, the server starts, the user is
 * marked premium and the active network reports Wi-Fi. openDrive then goes from SettingsActivity
 * to BackupSettingsFragment and waits until its backupRepository exists, which every other helper
 * needs. Uploads, listings and restores finish off the main thread, so tests wait for their toasts
 * or for the server's file list, which backups reads through the Drive client.
 */
package app.settings.actions

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.booking.Booking
import app.dialog.DateFormats
import app.settings.SettingsFragment
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.PremiumActivity
import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stubs.drive.LocalDriveServer
import java.sql.Date

@RunWith(RobolectricTestRunner::class)
class DriveBackupTest {

    /**
     * JUnit builds a new instance for each test, so this is the application of the running test.
     */
    private val app = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var server: LocalDriveServer
    private lateinit var controller: ActivityController<SettingsActivity>
    private lateinit var drive: BackupSettingsFragment

    @Before
    fun startDriveAndWifi() {
        server = LocalDriveServer.start()
        System.setProperty("drive.root_url", server.rootUrl())
        // commit writes synchronously, so the flag is stored before any screen reads it.
        prefs.edit().putBoolean("is_premium", true).commit()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Gives the active network the Wi-Fi transport type.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    @After
    fun stopDrive() {
        server.stop()
        // Clearing the property keeps later tests from seeing the stopped server's address.
        System.clearProperty("drive.root_url")
    }

    /**
     * Idles the main looper and sleeps 20 ms until the condition holds; after 10 s, check throws
     * IllegalStateException("timed out") from inside the loop.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Settings -> Drive backup row; the sign-in stand-in grants access, so a Drive client comes. */
    private fun openDrive() {
        controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val manager = controller.get().supportFragmentManager
        (manager.findFragmentById(R.id.settings_fragment_container) as SettingsFragment)
            .findPreference<Preference>("setting_backup_drive")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        drive = manager.findFragmentById(R.id.settings_fragment_container) as BackupSettingsFragment
        // The repository is set after sign-in finishes, not during the click, so it is polled for.
        waitUntil { drive.backupRepository != null }
    }

    private fun click(key: String) = drive.findPreference<Preference>(key)!!.performClick()

    private fun backups() = drive.backupRepository!!.driveClient.listFiles()

    private fun createBackup() {
        // Resetting first keeps an earlier backup_created toast from ending the wait at once.
        ShadowToast.reset()
        click("setting_backup")
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.backup_created) }
    }

    /** Clicks the row and waits for the list of backups it shows. */
    private fun backupList(key: String): AlertDialog {
        click(key)
        // The safe casts give null until the newest dialog is an AlertDialog whose list has an
        // adapter, that is, until the listing has been filled.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter != null }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun signInShowsTheAccountAndCreateUploadsABackup() {
        openDrive()
        val login = drive.findPreference<CheckBoxPreference>("setting_login")!!
        assertTrue(login.isChecked)
        // The account e-mail reaches the preferences later than the checkbox state, so it is
        // polled; the summary is checked only after a pause and resume.
        waitUntil { prefs.getString("setting_current_user", null) == LocalDriveServer.ACCOUNT_EMAIL }
        controller.pause().resume()
        assertEquals(LocalDriveServer.ACCOUNT_EMAIL, login.summary)

        createBackup()
        assertEquals(1, backups().size)
        // The name is "backup - " followed by today's date in DateFormats.dateFormat.
        assertEquals("backup - " + DateFormats.dateFormat.format(java.util.Date()), backups()[0].name)
    }

    @Test
    fun twoBackupsAreListedAndRestoringOneBringsItsBookingsBack() {
        // A fixed time that must come back from the restore unchanged to the millisecond.
        val time = 1_900_000_123_000L
        runBlocking { app.repository.insert(Booking().apply { date = Date(time); client = "Ana" }) }
        openDrive()
        createBackup()
        createBackup()
        // Emptying the table after both uploads means only the restore can bring Ana back.
        runBlocking { app.repository.deleteAll() }

        val list = backupList("setting_restore").listView
        assertEquals(2, list.adapter.count)
        ShadowToast.reset()
        // Both backups hold the same single booking, so restoring the first listed one gives the
        // same result as the second.
        list.performItemClick(null, 0, 0)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.backup_restored) }
        val words = runBlocking { app.repository.getAllWords() }
        assertEquals(listOf("Ana"), words.map { it.client })
        assertEquals(time, words[0].date!!.time)
    }

    @Test
    fun deletingAPickedBackupRemovesItFromTheList() {
        openDrive()
        createBackup()
        createBackup()
        // Position 1 in the dialog is taken to be backups()[1], so the test depends on the dialog
        // listing files in listFiles order.
        val picked = backups()[1].id

        backupList("setting_delete").listView.performItemClick(null, 1, 1)
        // Reset after the pick and before confirming, so only the delete's own toast ends the
        // wait.
        ShadowToast.reset()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.backup_deleted) }
        assertEquals(1, backups().size)
        assertTrue(backups()[0].id != picked)
    }

    @Test
    fun autoBackupOnEnqueuesTheWorkerWhichUploadsABackup() {
        openDrive()
        click("setting_auto_backup")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(drive.findPreference<CheckBoxPreference>("setting_auto_backup")!!.isChecked)
        // No backup is clicked here; the upload awaited below comes from the scheduled worker
        // alone.
        assertTrue(drive.autoBackupManager.isAutoBackupScheduled())
        waitUntil { backups().size == 1 }
    }

    @Test
    fun aFreeUserIsSentToThePremiumScreen() {
        // Overrides the premium flag stored in startDriveAndWifi before the screen opens.
        prefs.edit().putBoolean("is_premium", false).commit()
        openDrive()
        click("setting_backup")
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(PremiumActivity::class.java.name, next.component!!.className)
        // A free user's click uploads nothing.
        assertTrue(backups().isEmpty())
    }
}
