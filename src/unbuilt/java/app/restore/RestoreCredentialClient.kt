/*
 * Configures a client that binds to the restore-credential service. It supplies the interface
 * descriptor, the action used to start the service, and the wrapping of the bound binder.
 */
package app.restore

import app.restore.a_2
import app.restore.c_2
import android.content.Context
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import ads.client.n_2
import d6.j_2
import d6.k_2
import f6.h_2

class RestoreCredentialClient(
    context: Context,
    looper: Looper,
    i: Int,
    n: n_2,
    j: j_2,
    k: k_2,
    i1: Int,
) : h_2(context, looper, i, n, j, k, i1) {
    override fun a(): Int = 17895000

    override fun d(binder: IBinder): IInterface {
        // The same descriptor string as n() is used for the lookup, so a local implementation is
        // found only if it registered under that name.
        val descriptor =
            binder.queryLocalInterface(
                "com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService",
            )
        // An in-process object that is already a c_2 is returned as is. Otherwise the binder is
        // wrapped in a_2.
        return if (descriptor is c_2) {
            descriptor
        } else {
            a_2(binder)
        }
    }

    override fun h(): Array<c6.d> = w6.a_2.b

    override fun n(): String =
        "com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService"

    override fun o(): String =
        "com.google.android.gms.auth.blockstore.restorecredential.service.START_RESTORE_CRED"

    override fun p(): Boolean = true
}
