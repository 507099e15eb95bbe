/*
 * Static helpers that each wrap one platform call: building a default-importance notification
 * channel, formatting a date-time as an ISO year-month-day string, attaching a UTC offset to an
 * instant, enabling StrictMode unbuffered-I/O detection on a thread policy builder, and setting
 * inter-word justification on a TextView. None of them keep state, so they can be called in any
 * order.
 */
package app.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.StrictMode;
import android.text.Layout;
import android.widget.TextView;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class AppUtils {

    public static NotificationChannel createNotificationChannel(final String channelName) {
        // Every channel built here gets the same fixed ID whatever name is passed.
        return new NotificationChannel("com.torvenex.agendafinanceira.CHANNEL_ID", channelName,
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static String formatIsoDate(final LocalDateTime date) {
        return date.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static OffsetDateTime toUtcDateTime(final Instant input) {
        return input.atOffset(ZoneOffset.UTC);
    }

    public static void enableUnbufferedIoCheck(final StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void enableJustification(final TextView view) {
        view.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

}
