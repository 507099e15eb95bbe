/*
 * Click listener for two confirm actions, selected by the constructor used. Kind 0 checks the text
 * typed into the delete confirmation against a resource string and either starts the data deletion
 * or reports that nothing was deleted. Kind 1 shares a text message through the system chooser.
 * The fields target and payload hold different types per kind and are cast back in onClick.
 */
package app.dialog;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.b_2;
import androidx.lifecycle.v0_2;

import app.calendar.stats.BookingViewModel;

import globals.AppGlobals;

import com.torvenex.manicurecalendar.R;

import helpers.IntentLauncher;
import helpers.ShareController;

import concurrency.CoroutineLauncher;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public final Object payload;

    public ConfirmClickListener(final ShareController target, final String payload) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(final DialogInterface interface1, final int i) {
        switch (this.kind) {
            case 0: {
                final EditText editText = (EditText) this.target;
                // Only the typed text is lowercased and trimmed, so "  ABC " is compared as "abc"
                // against the resource string exactly as stored.
                final String string = editText.getText().toString().toLowerCase().trim();
                final Context context = ((DialogContext) this.payload).context;
                if (string.equals(context.getString(R.string.delete_password))) {
                    // The duration value 1 is Toast.LENGTH_LONG; this toast is shown before the
                    // deletion task is launched.
                    Toast.makeText(context, R.string.data_deleted, 1).show();
                    final BookingViewModel settingsViewModel = new BookingViewModel((Application) context.getApplicationContext());
                    // A new BookingViewModel is built on the application context, and a b_2 task
                    // wrapping it is launched through CoroutineLauncher.
                    CoroutineLauncher.launch(v0_2.d(settingsViewModel), null, null, new b_2(settingsViewModel, null, 4), 3);

                    return;
                }

                // Any mismatch, including empty input, deletes nothing and only shows this toast.
                Toast.makeText(context, R.string.no_data_deleted, 1).show();
                return;
            }

            default:
                final ShareController shareController = (ShareController) this.target;
                final String message = (String) this.payload;

                final IntentLauncher intentLauncher = AppGlobals.INSTANCE.intentLauncher;
                // Sends the message as plain text through an ACTION_SEND chooser titled "Share
                // via", started from the ShareController's context.
                final Intent intent = new Intent("android.intent.action.SEND").setType("text/plain");
                final Intent chooserIntent = Intent.createChooser(intent.putExtra("android.intent.extra.TEXT", message), "Share via");
                IntentLauncher.startIntent(shareController.context, chooserIntent);
                return;
        }
    }

    /**
     * Kind 0 pairs the confirmation dialog's context with the EditText whose text is checked on
     * click.
     */
    public ConfirmClickListener(final DialogContext payload, final EditText target) {
        this.kind = 0;
        this.payload = payload;
        this.target = target;
    }
}
