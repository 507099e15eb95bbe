/*
 * Turns an appointment broadcast into a user notification. The client name and hour from the
 * intent extras become the message and title, and a PendingIntent reopens MainActivity with most
 * of the same extras. Two shared-preference flags then decide the result: one is read to set a
 * builder field when sound is enabled, and the other decides whether the notification is posted or
 * cancelled under the id the sender supplied.
 */
package com.torvenex.manicurecalendar.helpers;

import a0.l_2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.util.Log;

import androidx.preference.f_2;

import com.torvenex.manicurecalendar.MainActivity;
import com.torvenex.manicurecalendar.R;

public class NotificationBroadcast extends BroadcastReceiver {

    public static final int defaultValue = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String name = intent.getStringExtra("extra_information_notification_name");
        String phone = intent.getStringExtra("extra_information_notification_phone");
        String hour = intent.getStringExtra("extra_information_notification_hour");
        String details = intent.getStringExtra("extra_information_details");
        // A missing boolean extra reads as true, and a missing date reads as 0.
        Boolean service1 = intent.getBooleanExtra("extra_information_service_1", true);
        Boolean service2 = intent.getBooleanExtra("extra_information_service_2", true);
        String price1 = intent.getStringExtra("extra_information_price_1");
        String price2 = intent.getStringExtra("extra_information_price_2");
        Boolean local = intent.getBooleanExtra("extra_information_locale", true);
        long date = intent.getLongExtra("extra_information_notification_date", 0);

        Log.d("TAG", "T I M E: " + date);

        String sAux_1;
        // The sender must supply the name extra, since equals is called on it. An empty string
        // picks the "not informed" wording; a name such as Ana gives client text + " Ana. " + the
        // closing phrase.
        if (!name.equals(""))
            sAux_1 = context.getString(R.string.client) + " " + name + ". " + context.getString(R.string.have_nice_job);
        else
            sAux_1 = context.getString(R.string.client_not_informed) + ". " + context.getString(R.string.have_nice_job);

        String newMsg = sAux_1;
        l_2 builder = new l_2(context, "com.torvenex.agendafinanceira.CHANNEL_ID");
        // sub text of the notification
        builder.l = l_2.b(context.getString(R.string.sub_text_notification));
        builder.e(context.getString(R.string.notification_title) + " " + hour);
        builder.d(newMsg);
        builder.c(true);

        // Copies every received extra except the hour and notification_id, so the activity gets
        // the appointment data but not the alarm's id.
        Intent i = new Intent(context, MainActivity.class);

        i.putExtra("extra_information_notification_name", name);
        i.putExtra("extra_information_notification_phone", phone);
        i.putExtra("extra_information_notification_date", date);
        i.putExtra("extra_information_details", details);
        i.putExtra("extra_information_service_1", service1);
        i.putExtra("extra_information_service_2", service2);
        i.putExtra("extra_information_price_1", price1);
        i.putExtra("extra_information_price_2", price2);
        i.putExtra("extra_information_locale", local);
        // Starts the activity in a new task and clears any existing one, as required when
        // launching from a receiver's context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The current time, truncated to int, serves as the request code, so each alarm yields a
        // distinct PendingIntent and keeps its own extras rather than reusing an earlier one's.
        PendingIntent intent_detail = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_IMMUTABLE);

        builder.f = intent_detail;

        builder.s.icon = R.drawable.default_icon_load;
        builder.g(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        SharedPreferences sharedPreferences = context.getSharedPreferences(f_2.a(context), Context.MODE_PRIVATE);
        Boolean setting = sharedPreferences.getBoolean("setting_notifications_soud", false);

        // flag set on the builder when the sound setting is enabled
        if (setting)
            builder.t = true;

        Notification note = builder.a();
        // The same id is used to post and to cancel, so disabling notifications removes an already
        // shown one with that id; a missing id becomes 0.
        int notifyCode = intent.getIntExtra("notification_id", 0);
        Boolean appConfigNotification = sharedPreferences.getBoolean("setting_notifications", true);

        if (appConfigNotification)
            manager.notify(notifyCode, note);
        else
            manager.cancel(notifyCode);

    }
}
