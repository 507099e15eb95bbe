/*
 * Posts a reminder notification when this broadcast arrives. It reads the client name, phone,
 * hour, details, twelve service flags, twelve prices, locale and date from the intent extras. It
 * builds a notification whose tap reopens MainActivity with those values, then either posts or
 * cancels it under the intent's id, depending on a stored setting. A second setting can make the
 * notification silent.
 */
package com.torvenex.manicurecalendar.helpers.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.R
import androidx.core.app.NotificationCompat
import prefs.PreferenceNames

class NotificationBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A string extra missing from the intent comes back null and is passed on as null.
        val name = intent.getStringExtra("extra_information_notification_name")
        val phone = intent.getStringExtra("extra_information_notification_phone")
        val hour = intent.getStringExtra("extra_information_notification_hour")
        val details = intent.getStringExtra("extra_information_details")

        // A missing service flag defaults to true rather than false and is forwarded to
        // MainActivity as true.
        val service1 = intent.getBooleanExtra("extra_information_service_1", true)
        val service2 = intent.getBooleanExtra("extra_information_service_2", true)
        val service3 = intent.getBooleanExtra("extra_information_service_3", true)
        val service4 = intent.getBooleanExtra("extra_information_service_4", true)
        val service5 = intent.getBooleanExtra("extra_information_service_5", true)
        val service6 = intent.getBooleanExtra("extra_information_service_6", true)
        val service7 = intent.getBooleanExtra("extra_information_service_7", true)
        val service8 = intent.getBooleanExtra("extra_information_service_8", true)
        val service9 = intent.getBooleanExtra("extra_information_service_9", true)
        val service10 = intent.getBooleanExtra("extra_information_service_10", true)
        val service11 = intent.getBooleanExtra("extra_information_service_11", true)
        val service12 = intent.getBooleanExtra("extra_information_service_12", true)

        val price1 = intent.getStringExtra("extra_information_price_1")
        val price2 = intent.getStringExtra("extra_information_price_2")
        val price3 = intent.getStringExtra("extra_information_price_3")
        val price4 = intent.getStringExtra("extra_information_price_4")
        val price5 = intent.getStringExtra("extra_information_price_5")
        val price6 = intent.getStringExtra("extra_information_price_6")
        val price7 = intent.getStringExtra("extra_information_price_7")
        val price8 = intent.getStringExtra("extra_information_price_8")
        val price9 = intent.getStringExtra("extra_information_price_9")
        val price10 = intent.getStringExtra("extra_information_price_10")
        val price11 = intent.getStringExtra("extra_information_price_11")
        val price12 = intent.getStringExtra("extra_information_price_12")

        // The locale flag also defaults to true when the extra is absent.
        val locale = intent.getBooleanExtra("extra_information_locale", true)

        // A missing date reads as 0 and is still forwarded to MainActivity.
        val timeMilliseconds = intent.getLongExtra("extra_information_notification_date", 0)
        Log.d("TAG", "T I M E: $timeMilliseconds")

        // Only a name equal to the empty string selects the "client not informed" text; any other
        // value produces the client label, then the name, then the closing phrase.
        val content = (if (name != "") {
            "${context.getString(R.string.client)} $name. ${context.getString(R.string.have_nice_job)}"
        } else {
            "${context.getString(R.string.client_not_informed)}. ${context.getString(R.string.have_nice_job)}"
           })

        // On Android 8 and later the notification is only shown if a channel with this id exists.
        val builder = NotificationCompat.Builder(context, "com.torvenex.agendafinanceira.CHANNEL_ID").apply {
            setSubText(context.getString(R.string.sub_text_notification))
            // The hour string appears only in the title; the tap intent below carries the
            // millisecond date instead.
            setContentTitle("${context.getString(R.string.notification_title)} $hour")
            setContentText(content)
            // Tapping the notification also dismisses it.
            setAutoCancel(true)

            // Sends the same extras back to MainActivity so it can show this entry; the hour
            // string is not included.
            val tapIntent = Intent(context, MainActivity::class.java).apply {
                putExtra("extra_information_notification_name", name)
                putExtra("extra_information_notification_phone", phone)
                putExtra("extra_information_notification_date", timeMilliseconds)
                putExtra("extra_information_details", details)

                putExtra("extra_information_service_1", service1)
                putExtra("extra_information_service_2", service2)
                putExtra("extra_information_service_3", service3)
                putExtra("extra_information_service_4", service4)
                putExtra("extra_information_service_5", service5)
                putExtra("extra_information_service_6", service6)
                putExtra("extra_information_service_7", service7)
                putExtra("extra_information_service_8", service8)
                putExtra("extra_information_service_9", service9)
                putExtra("extra_information_service_10", service10)
                putExtra("extra_information_service_11", service11)
                putExtra("extra_information_service_12", service12)

                putExtra("extra_information_price_1", price1)
                putExtra("extra_information_price_2", price2)
                putExtra("extra_information_price_3", price3)
                putExtra("extra_information_price_4", price4)
                putExtra("extra_information_price_5", price5)
                putExtra("extra_information_price_6", price6)
                putExtra("extra_information_price_7", price7)
                putExtra("extra_information_price_8", price8)
                putExtra("extra_information_price_9", price9)
                putExtra("extra_information_price_10", price10)
                putExtra("extra_information_price_11", price11)
                putExtra("extra_information_price_12", price12)

                putExtra("extra_information_locale", locale)

                // NEW_TASK is required to start an activity from a receiver's context, and
                // CLEAR_TASK clears the app's existing task so MainActivity starts fresh with
                // these extras.
                flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            // The request code is the current time truncated to an Int, so pending intents for
            // different notifications stay distinct and one's extras do not replace another's;
            // FLAG_IMMUTABLE keeps the extras fixed once created.
            setContentIntent(PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                tapIntent,
                PendingIntent.FLAG_IMMUTABLE
            ))
            setSmallIcon(R.drawable.default_icon_load)

            // Default notification sound with notification audio attributes
            val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            setSound(defaultUri)

            // When this setting is true the notification is made silent, which overrides the sound
            // set just above; if the key is missing it reads as false and the sound plays.
            if (context.getSharedPreferences(PreferenceNames.getDefaultName(context), 0).getBoolean("setting_notifications_soud", false))
                setSilent(true)
        }
        val notification = builder.build()
        // A missing id defaults to 0, so all intents without one share id 0 and each replaces the
        // previous notification.
        val notificationId = intent.getIntExtra(
            "notification_id",
            0
        )

        // When notifications are enabled (true if the key is missing) the notification is posted;
        // otherwise any notification already shown under this id is cancelled and the built one is
        // not shown.
        if (context.getSharedPreferences(PreferenceNames.getDefaultName(context), 0).getBoolean("setting_notifications", true))
            notificationManager.notify(notificationId, notification)
        else
            notificationManager.cancel(notificationId)
    }
}
