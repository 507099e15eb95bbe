/*
 * Dialog button listener: kinds 0 and 1 cancel the dialog, and any other kind, including the
 * shared DEFAULT with kind 2, leaves it as it is.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener DEFAULT;
    public final int kind;

    public DismissClickListener(final int kind) {
        this.kind = kind;
    }

    private final void ignore(final DialogInterface dialog, final int which) {
    }

    static {
        // Shared kind 2 instance, so a button that needs no action can use it without creating a
        // new listener.
        DEFAULT = new DismissClickListener(2);
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.kind) {
            case 0: {
                // cancel also runs any cancel listener set on the dialog before dismissing it,
                // which a plain dismiss would not do.
                dialog.cancel();
                return;
            }

            case 1: {
                dialog.cancel();
                return;
            }

            default:
                return;
        }
    }
}
