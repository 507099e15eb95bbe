/*
 * One DialogInterface click listener shared by several dialogs: kind selects the action, and
 * target must be of the type that kind expects, otherwise the cast throws. Kind 0 opens a typed
 * delete confirmation, 1 records the clicked index, 2 shares, 3 opens a fixed help page, and any
 * other kind updates a PickerState and closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import globals.AppGlobals;

import com.torvenex.manicurecalendar.R;

import dialogs.AlertParams;
import helpers.IntentLauncher;
import helpers.ProviderHost;
import helpers.ShareController;
import alert.AlertBuilder;
import picker.PickerState;


import java.util.concurrent.atomic.AtomicInteger;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public ActionClickListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.kind) {
            // Builds a second dialog with a text field; only its confirm button, through
            // ConfirmClickListener kind 0, checks the typed text and decides whether anything is
            // deleted.
            case 0: {
                final DialogContext dialogContext = (DialogContext) this.target;
                final Context context = dialogContext.context;
                final View viewInflate = View.inflate(context, R.layout.database_dialog_fragment, null);
                final EditText editText = (EditText) viewInflate.findViewById(R.id.edit_text_confirmation);
                final AlertBuilder alertBuilder = new AlertBuilder(context);
                final AlertParams alertParams = (AlertParams) alertBuilder.params;
                alertParams.title = alertParams.context.getText(R.string.confirmation);
                alertParams.view = viewInflate;

                alertParams.message = context.getString(R.string.delete_confirmation_condition);
                alertParams.cancelable = true;
                alertBuilder.setPositiveButton(R.string.confirm, new ConfirmClickListener(dialogContext, editText));
                // Kind 1 of DismissClickListener cancels this confirmation dialog and does nothing
                // else.
                alertBuilder.setNegativeButton(R.string.cancel, new DismissClickListener(1));
                alertBuilder.create().show();

                return;
            }

            case 1:
                ((AtomicInteger) this.target).set(which);
                return;
            case 2:
                ShareController shareController = (ShareController) this.target;
                shareController.share();
                return;
            case 3:
                IntentLauncher intentLauncher = AppGlobals.INSTANCE.intentLauncher;
                // The page opens through the static IntentLauncher.openUrl, using target as the
                // Context.
                IntentLauncher.openUrl((Context) this.target,
                        Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
                return;
            default:
                PickerState pickerState = (PickerState) this.target;
                pickerState.selectedIndex = which;
                // Resetting lastIndex to -1 keeps only the new selection recorded in the picker
                // state before the dialog closes.
                pickerState.lastIndex = -1;
                dialog.dismiss();
                return;
        }
    }

    /**
     * Always makes a kind 3 listener, the help-page action; host is not stored.
     */
    public ActionClickListener(final ProviderHost host, final Context target) {
        this.kind = 3;
        this.target = target;
    }
}
