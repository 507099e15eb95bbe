/*
 * Fills the booking screen's client and phone fields from a picked contact by querying the
 * returned Uri for its name and number. kind is accepted but not stored.
 */
package app.datastore

import android.app.Activity
import android.provider.ContactsContract
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.torvenex.manicurecalendar.NewWordActivity

/** Kind 25: the contact picked on the booking screen fills its client and phone fields. */
class ResultHandler(kind: Int, private val activity: NewWordActivity) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val uri = result.data?.data
        // A cancelled pick or a missing Uri leaves both fields unchanged.
        if (result.resultCode != Activity.RESULT_OK || uri == null) return
        activity.contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
            // An empty cursor writes nothing, and use closes the cursor in every case. Columns 0
            // and 1 follow the projection order.
            if (it.moveToFirst()) {
                activity.editClient?.setText(it.getString(0))
                activity.editPhone?.setText(it.getString(1))
            }
        }
    }
}
