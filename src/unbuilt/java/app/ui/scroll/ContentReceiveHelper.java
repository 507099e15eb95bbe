/*
 * Inserts received clip content into a TextView's editable text. Each clip item is coerced to
 * text, plain or styled depending on flag bit 1. The first item with text replaces the current
 * selection, and each later item is inserted after a newline at the cursor. The method returns
 * null once it has processed the items.
 */
package app.ui.scroll;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import viewcompat.ContentPayload;
import viewcompat.ContentPayloadCompat;

public final class ContentReceiveHelper {

    public static ContentPayload receiveContent(View view, ContentPayload payload) {
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }

        final ContentPayloadCompat split = payload.compat;

        // Payloads from source 2 are handed back unhandled
        if (split.getSource() == 2) {
            return payload;
        }

        final ClipData clip = split.getClip();
        final int flags = split.getFlags();

        // The view must be a TextView whose text is Editable, or these casts throw.
        final TextView textView = (TextView) view;
        final Editable editable = (Editable) textView.getText();
        final Context context = textView.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence itemText;
            // Flag 1 asks for plain text without spans
            if ((flags & 1) != 0) {
                itemText = item.coerceToText(context);
                if (itemText instanceof Spanned) {
                    itemText = itemText.toString();
                }
            } else {
                itemText = item.coerceToStyledText(context);
            }
            if (itemText != null) {
                if (!didFirst) {
                    // Note: getSelectionStart/End return -1 if no selection found
                    int selStart = Math.max(0, Selection.getSelectionStart(editable));
                    int selEnd = Math.max(0, Selection.getSelectionEnd(editable));
                    // Ordering the ends handles a backward selection: anchor 8 and cursor 3
                    // replace the range 3 to 8.
                    int start = Math.min(selStart, selEnd);
                    int end = Math.max(selStart, selEnd);
                    // Collapsing the selection to its end before replacing places the cursor after
                    // the inserted text, where the later items are then added.
                    Selection.setSelection(editable, end);
                    editable.replace(start, end, itemText);
                    didFirst = true;
                } else {
                    // Items whose text is null are skipped entirely and add no newline.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), itemText);
                }
            }
        }
        return null;
    }
}
