package app.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

public final class ExtendedDatePickerDialog extends DatePickerDialog {
    /**
     * Whether the pick replaces the start of the range (true) or its end (false). Boxed, so it
     * stays null until set; nothing in this class reads it.
     */
    public Boolean pickingStart;

    public ExtendedDatePickerDialog(final Context context,
            final OnDateSetListener callBack, final int year,
            final int monthOfYear, final int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
