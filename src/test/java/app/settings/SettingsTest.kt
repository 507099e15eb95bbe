/*
 * Robolectric tests that walk SettingsActivity's preference screens and check that each saved
 * setting reaches the rest of the app. Service names and default prices appear in
 * NewWordActivity's form, and the reminder message lands in default shared preferences and can be
 * restored. The delete row empties the repository and its alarms, and the rating dialog sends a
 * mail intent. Every step on screen is followed by draining the main looper, because Robolectric
 * holds posted main-thread work until then; database work runs elsewhere, so waitFor polls for it.
 */
package app.settings

import android.app.AlarmManager
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.booking.Booking
import app.booking.WordRepository
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.NewWordActivity
import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.SettingsActivity
import com.torvenex.manicurecalendar.database.WordRoomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import java.sql.Date
import java.text.NumberFormat

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * A getter, so each access asks ApplicationProvider again and gets the application of the
     * running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun freshDatabase() {
        // Clearing the cached database instance before each test keeps a previous test's instance
        // from being reused.
        WordRoomDatabase.INSTANCE = null
        // Lets AlarmManager accept exact alarms under Robolectric, which the reminders armed in
        // the delete test rely on.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    /**
     * Polls for up to 5 s, sleeping 10 ms and draining the main looper between checks; the final
     * assertTrue makes a timeout fail the test instead of returning quietly.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(check())
    }

    private fun start() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * The container's fragment changes as rows open sub-screens and Back returns, so callers read
     * it again after each navigation rather than keeping an old reference.
     */
    private fun shown(activity: SettingsActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.settings_fragment_container)!!

    /**
     * The !! fails the test at once if the key is not on the given screen.
     */
    private fun click(fragment: PreferenceFragmentCompat, key: String) {
        fragment.findPreference<Preference>(key)!!.performClick()
        idle()
    }

    /** Opens the text preference's dialog, types the text and presses OK; gives the edit box. */
    private fun enter(fragment: PreferenceFragmentCompat, key: String, text: String): EditText {
        click(fragment, key)
        // The newest dialog is the one the click just opened; the cast fails if it is not an
        // appcompat AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val edit = dialog.findViewById<EditText>(android.R.id.edit)!!
        edit.setText(text)
        // The typed text reaches the preference only when the positive button is pressed; idle
        // then runs whatever the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return edit
    }

    @Test
    fun serviceNamesSavedShowInTheFormAndOpenTheirPriceSlots() {
        val activity = start()
        click(shown(activity) as SettingsFragment, "setting_services")
        val services = shown(activity) as ServicesSettingsFragment
        // the one-time help of the services screen
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        enter(services, "setting_service_3", "Gel")
        enter(services, "setting_service_4", "Spa")

        // The keys are numbered from 1 while the list is indexed from 0, so setting_service_3 and
        // setting_service_4 are items 2 and 3, taken by subList(2, 4).
        assertEquals(listOf("Gel", "Spa"), WordRepository.getServiceSettings(app).subList(2, 4))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val settings = shown(activity) as SettingsFragment
        // Back to the main screen, the price row of a named slot is shown, while slot 5, with no
        // name saved here, stays hidden.
        assertTrue(settings.findPreference<Preference>("setting_price3")!!.isVisible)
        assertEquals(app.getString(R.string.default_price) + " GEL", settings.findPreference<Preference>("setting_price3")!!.summary)
        assertFalse(settings.findPreference<Preference>("setting_price5")!!.isVisible)
        // The form is built after the names are saved, so its checkbox labels carry them.
        val form = Robolectric.buildActivity(NewWordActivity::class.java).setup().get()
        assertEquals("Gel", form.checkBoxService3!!.text.toString())
        assertEquals("Spa", form.checkBoxService4!!.text.toString())
    }

    @Test
    fun defaultPriceSavedFillsTheFormWhenItsServiceIsTicked() {
        val settings = shown(start()) as SettingsFragment
        // Prices are typed in hundredths: 1500 shows in the form as the currency value 15.0 and
        // 800 as 8.0.
        val edit = enter(settings, "setting_price1", "1500")
        enter(settings, "setting_price2", "800")

        // The price box takes plain digits with no decimal flag, matching whole-hundredths input.
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.inputType)
        val form = Robolectric.buildActivity(NewWordActivity::class.java).setup().get()
        form.checkBoxService1!!.performClick()
        form.checkBoxService2!!.performClick()
        // NumberFormat.getCurrencyInstance follows the JVM's default locale, so both sides of the
        // comparison use the same symbol and separators.
        assertEquals(NumberFormat.getCurrencyInstance().format(15.0), form.editPriceService1!!.text.toString())
        assertEquals(NumberFormat.getCurrencyInstance().format(8.0), form.editPriceService2!!.text.toString())
    }

    @Test
    fun reminderMessageIsSavedOnLeavingAndRestoredToTheDefault() {
        val activity = start()
        click(shown(activity) as SettingsFragment, "setting_reminder_message")
        val editor = shown(activity) as EditMessageFragment
        editor.textInputLayout!!.editText!!.setText("See you [name]")
        // Typing alone saves nothing; leaving the editor by Back stores the text, so the
        // preference is read only after this.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The row key and the stored key differ: the row is setting_reminder_message, the text
        // lives under setting_default_reminder_message.
        assertEquals("See you [name]", prefs.getString("setting_default_reminder_message", null))

        click(shown(activity) as SettingsFragment, "setting_reminder_message")
        // A new editor instance, so the text it shows comes from the saved preference.
        val again = shown(activity) as EditMessageFragment
        assertEquals("See you [name]", again.textInputLayout!!.editText!!.text.toString())
        // Restore asks for confirmation; its positive button puts default_message into the edit
        // box checked below.
        shadowOf(activity).clickMenuItem(R.id.menu_restore)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.default_message), again.textInputLayout!!.editText!!.text.toString())
    }

    @Test
    fun deleteAllAsksThenEmptiesTheBookingsAndTheirAlarms() {
        // One day is 86,400,000 ms; the bookings fall one and two days ahead, so both reminders
        // lie in the future.
        val day = 24 * 60 * 60 * 1000L
        runBlocking {
            app.repository.insert(Booking().apply { date = Date(System.currentTimeMillis() + day); client = "Ana" })
            app.repository.insert(Booking().apply { date = Date(System.currentTimeMillis() + 2 * day); client = "Bia" })
        }
        // Arms one reminder per stored booking, giving the two alarms counted next.
        runBlocking { app.repository.getAllWords() }.forEach { ScheduleHelper(app, 2).setReminder(it) }
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertEquals(2, alarms.scheduledAlarms.size)
        val settings = shown(start()) as SettingsFragment

        // The first confirmation is declined with the negative button, and both bookings must
        // remain.
        click(settings, "setting_delete_database")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(2, runBlocking { app.repository.getAllWords() }.size)

        click(settings, "setting_delete_database")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The delete runs off the main thread, so the emptied table and the cancelled alarms are
        // each polled for.
        waitFor { runBlocking { app.repository.getAllWords() }.isEmpty() }
        waitFor { alarms.scheduledAlarms.isEmpty() }
    }

    @Test
    fun ratingFeedbackGoesWholeIntoTheMail() {
        val activity = start()
        click(shown(activity) as SettingsFragment, "setting_google")
        val rating = ShadowDialog.getLatestDialog() as RatingDialog
        rating.ratingBar.rating = 3f
        // The feedback holds &, #, % and a newline, all of which must be escaped in a mailto query
        // for the body to arrive whole.
        rating.feedbackEditText.setText("Gel & nail art #2, 50% off\nthanks")
        rating.sendButton.performClick()
        val mail = shadowOf(activity).nextStartedActivity.data!!.encodedSchemeSpecificPart
        // The encoded part keeps its escapes, as in ?to=...&body=..., so a raw & only separates
        // fields; each value is decoded after splitting, turning %26 back into & and 50%25 into
        // 50%.
        val fields = mail.removePrefix("?").split("&").associate { it.substringBefore("=") to Uri.decode(it.substringAfter("=")) }
        // The body is improvement_suggestion, one space, then the feedback unchanged.
        assertEquals(app.getString(R.string.improvement_suggestion) + " Gel & nail art #2, 50% off\nthanks", fields["body"])
        assertEquals(app.getString(R.string.app_email), fields["to"])
    }
}
