/*
 * Receives binder transactions for the clear-restore-credential callback. Code 1 is read as a
 * Status followed by a boolean and forwarded with the stored callback, while any other code
 * returns false.
 */
package app.restore

import android.os.BadParcelableException
import android.os.Parcel
import com.google.android.gms.common.api.Status
import k7.h_2

class ClearCallbackStub(val callback: h_2) :
    b7.a_2(
        3,
        "com.google.android.gms.auth.blockstore.restorecredential.internal.IClearRestoreCredentialCallback",
    ) {
    override fun Q0(parcel: Parcel, code: Int): Boolean {
        if (code == 1) {
            val status = w6.b_2.a(parcel, Status.CREATOR) as Status
            val cleared = parcel.readInt() != 0
            val dataAvail = parcel.dataAvail()
            // Unread bytes after the two fields mean the parcel layout did not match, so it throws
            // instead of forwarding a partial result.
            if (dataAvail > 0) {
                throw BadParcelableException(g6.b_2.g(dataAvail, "Parcel data not fully consumed, unread size: "))
            }
            w3.a_2.F(status, cleared, callback)
            return true
        }
        return false
    }
}
