/*
 * Robolectric tests of the settings screen's backup export and restore. Each test starts from a
 * fresh database and seeds three bookings and two service names. It drives the screens by clicking
 * preferences, answering the file picker and confirming dialogs, and waitFor polls until
 * background work shows up on the main thread. The export test reads the shared JSON file back.
 * The restore tests check the bookings, service names and reminder alarms after a good file and
 * after one that is not a backup.
 */
package app.settings

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.booking.Booking
import app.booking.WordRepository
import backup.BackupHelper
import com.google.gson.JsonParser
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.SettingsActivity
import com.torvenex.manicurecalendar.database.WordRoomDatabase
import helpers.PriceHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.sql.Date

@RunWith(RobolectricTestRunner::class)
class LocalBackupTest {

    /**
     * A getter, so each use fetches the application of the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
    private val hour = 60 * 60 * 1000L
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun freshDatabase() {
        WordRoomDatabase.INSTANCE = null
        // Makes AlarmManager report that exact alarms may be scheduled, for the reminder checks.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // FileProvider keeps the folders it serves in a static cache; each test has new folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Runs the main looper in 10 ms steps for up to five seconds until check holds, then fails the
     * test if it still does not.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(check())
    }

    private fun words() = runBlocking { app.repository.getAllWords() }

    /** Three bookings at odd times of day (two still to come) and two service names. */
    private fun threeBookingsAndTwoServices(): List<Long> {
        // 49 hours back, then 26 and 75 hours ahead. Each has extra milliseconds so no time falls
        // on a whole hour, and the backup must keep them exact.
        val times = listOf(System.currentTimeMillis() - 49 * hour + 1234, System.currentTimeMillis() + 26 * hour + 5678,
            System.currentTimeMillis() + 75 * hour + 91011)
        runBlocking {
            // price3 becomes '050', '150' and '250' for i = 0, 1 and 2.
            times.forEachIndexed { i, time ->
                app.repository.insert(Booking().apply { date = Date(time); client = "Client $i"; isOption3 = true; price3 = "${i}50" })
            }
        }
        // Service slots 3 and 4, which have no fallback name.
        PriceHelper.saveSetting(app, "setting_service_3", "Gel")
        PriceHelper.saveSetting(app, "setting_service_4", "Spa")
        return times
    }

    private fun settings(activity: SettingsActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.settings_fragment_container) as SettingsFragment

    private fun confirmRestore() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun exportSharesAJsonFileOfTheBookingsAndServiceNames() {
        val times = threeBookingsAndTwoServices()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings(activity).findPreference<Preference>("setting_backup_save")!!.performClick()

        // The share may start only after background work, so poll for it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("application/json", share.type)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.torvenex.manicurecalendar.fileprovider", uri.authority)
        // the shared file, in the cache folder the provider serves
        val json = File(app.cacheDir, uri.lastPathSegment!!).readText()
        val root = JsonParser.parseString(json).asJsonObject
        val words = root.getAsJsonArray("words").map { it.asJsonObject }
        // The words array is newest first, each 'q' holding a booking's time in milliseconds and
        // each 't' its client.
        assertEquals(times.sortedDescending(), words.map { it.get("q").asLong })
        assertEquals(listOf("Client 2", "Client 1", "Client 0"), words.map { it.get("t").asString })
        // The services array matches the stored service names slot for slot.
        assertEquals(WordRepository.getServiceSettings(app), root.getAsJsonArray("services").map { it.asString })
    }

    @Test
    fun restoreFromThePickedFileBringsBackBookingsServicesAndReminders() {
        val times = threeBookingsAndTwoServices()
        val before = words()
        // Builds a backup directly with BackupHelper; the last segment of the returned uri names
        // the file in the cache folder.
        val exported = runBlocking { BackupHelper(app, app.repository).run() }
        val backup = File(app.cacheDir, exported.lastPathSegment!!).readText()
        // Wipe the bookings and blank services 3 and 4, so only the restore can bring them back.
        runBlocking { app.repository.deleteAll() }
        PriceHelper.saveSetting(app, "setting_service_3", "")
        PriceHelper.saveSetting(app, "setting_service_4", "")

        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // the file as the document picker of another app hands it over
        val file = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Abackup.json")
        // openInputStream on this uri now yields the backup text.
        shadowOf(activity.contentResolver).registerInputStream(file, backup.byteInputStream())
        settings(activity).findPreference<Preference>("setting_backup_restore")!!.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // Hands the picked uri back as the picker's result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(file))
        idle()
        // Accepts the dialog that appears after the file is picked.
        confirmRestore()

        // the notice that the restore is done
        waitFor {
            (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)
                ?.findViewById<TextView>(android.R.id.message)?.text == app.getString(R.string.restore_success)
        }
        assertEquals(before.map { it.date!!.time to it.client }, words().map { it.date!!.time to it.client })
        // Newest first, as in the export.
        assertEquals(times.sortedDescending(), words().map { it.date!!.time })
        // Indices 2 and 3 are service slots 3 and 4.
        assertEquals(listOf("Gel", "Spa"), WordRepository.getServiceSettings(app).subList(2, 4))
        // the two bookings still to come get their reminders back
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitFor { alarms.scheduledAlarms.size == 2 }
    }

    @Test
    fun aFileThatIsNotABackupOpenedWithTheAppShowsTheErrorAndChangesNothing() {
        threeBookingsAndTwoServices()
        val before = words().map { it.date!!.time to it.client }
        val uri = Uri.parse("content://com.android.providers.downloads.documents/document/42")

        // An outside app opens the file with ACTION_VIEW, and the main screen forwards the intent
        // to settings.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        val forwarded = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, forwarded.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, forwarded).setup().get()
        // Valid JSON but with no backup fields; it is registered before the restore is confirmed.
        shadowOf(settings.contentResolver).registerInputStream(uri, "{\"notes\": [\"buy polish\"]}".byteInputStream())
        confirmRestore()

        // Failure shows as a toast, where success shows a dialog.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.restore_fail) }
        // Bookings and services 3 and 4 are still as seeded.
        assertEquals(before, words().map { it.date!!.time to it.client })
        assertEquals(listOf("Gel", "Spa"), WordRepository.getServiceSettings(app).subList(2, 4))
    }
}
