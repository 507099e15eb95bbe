/*
 * Turns a booking into text and hands it to other apps through activity intents. sendWhatsApp and
 * shareWord both send the filled template from message(), while shareSchedule joins separate lines
 * instead. The client, place and services helpers feed both forms. Every path reads booking.date
 * with !!, so a booking without a date throws before anything is sent.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.preference.PreferenceManager
import app.booking.Booking
import app.booking.WordRepository
import app.dialog.DateFormats
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.torvenex.manicurecalendar.R
import java.util.Locale

/**
 * Sends a booking out: the reminder message (the template from setting_default_reminder_message
 * with its [name], [date], [services] and [place] fields filled) to WhatsApp or any app, or the
 * booking's schedule.
 */
class ShareHelper(private val context: Context) {

    fun sendWhatsApp(phone: String, booking: Booking) {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        // Numbers without a country code are read in the device locale's region; E.164 gives "+"
        // plus digits, so "+4912345" ends up as 4912345 in the link. An unparseable number throws
        // from parse.
        val number = phoneNumberUtil.format(phoneNumberUtil.parse(phone, Locale.getDefault().country), PhoneNumberUtil.PhoneNumberFormat.E164)
        // Uri.encode escapes the message's spaces and newlines so the whole text stays in the
        // query.
        val uri = Uri.parse("https://wa.me/" + number.removePrefix("+") + "?text=" + Uri.encode(message(booking)))
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun shareWord(booking: Booking) {
        share(context.getString(R.string.app_name), message(booking))
    }

    fun shareSchedule(title: String, booking: Booking) {
        share(title, listOf(title, client(booking), DateFormats.formatDateAndTime(booking.date!!),
            services(booking), place(booking)).joinToString("\n"))
    }

    private fun share(title: String, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // The chooser asks each time which app receives the text, with the title as its header.
        context.startActivity(Intent.createChooser(intent, title))
    }

    /**
     * Each replace swaps every occurrence of its field token; a token missing from the template is
     * skipped.
     */
    private fun message(booking: Booking): String =
        PreferenceManager.getDefaultSharedPreferences(context)
            .getString("setting_default_reminder_message", context.getString(R.string.default_message))!!
            .replace(context.getString(R.string.field_name), client(booking))
            .replace(context.getString(R.string.field_date), DateFormats.formatDateAndTime(booking.date!!))
            .replace(context.getString(R.string.field_services), services(booking))
            .replace(context.getString(R.string.field_local), place(booking))

    private fun client(booking: Booking): String =
        if (booking.client == "") context.getString(R.string.client_not_informed) else booking.client

    private fun place(booking: Booking): String =
        context.getString(if (booking.isAtSalon) R.string.locale_name_2 else R.string.locale_name_1)

    /**
     * Keeps the name at each index whose options entry is true, so options needs at least as many
     * entries as there are names.
     */
    private fun services(booking: Booking): String =
        WordRepository.getServiceSettings(context).filterIndexed { i, _ -> booking.options[i] }.joinToString(", ")
}
