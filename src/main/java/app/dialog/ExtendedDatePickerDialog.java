package app.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

public final class ExtendedDatePickerDialog extends DatePickerDialog {
    /**
     * Boxed, so it stays null until set; nothing in this class reads it.
     */
    public Boolean enabled;

    public ExtendedDatePickerDialog(final Context context,
            final OnDateSetListener callBack, final int year,
            final int monthOfYear, final int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
