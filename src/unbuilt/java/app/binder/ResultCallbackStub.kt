/*
 * Base Binder stub that decodes incoming transactions with one of several layouts chosen by _id at
 * construction. Layout 0 reads a Status and a typed response for codes 1 to 15 and checks the
 * parcel is fully consumed. It then forwards codes 1, 7, 9 and 10 to a ResultCallbackImpl and
 * throws for the rest. Layout 1 reads one int for code 1 and passes it to a ResponseCodeStub's
 * listener. Every other _id defers to handler methods that subclasses supply. Each path enforces
 * the interface descriptor for codes up to 0x00ffffff before reading any payload.
 */
package app.binder

import android.os.BadParcelableException
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import billing.ResponseCodeStub
import callbacks.ResultCallback
import callbacks.ResultCallbackImpl
import com.google.android.gms.common.api.Status
import results.AccessResponse
import results.CapabilityResponse
import results.ClearResponse
import results.ConversionResponse
import results.CreationResponse
import results.CredentialResponse
import results.ExportResponse
import results.ImportResponse
import results.LinkResponse
import results.MigrationResponse
import results.ProviderResponse
import results.RegistrationResponse
import results.SignalResponse
import results.StateResponse
import results.TransferResponse

public abstract class Stub : Binder, IInterface {

    // selects which transaction layout onTransact uses
    public val _id: Int

    public constructor(id: Int) : super() {
        _id = id
    }

    /**
     * attachInterface lets queryLocalInterface return this object to same-process callers asking
     * for descriptor, and makes interfaceDescriptor report it.
     */
    public constructor(id: Int, descriptor: String) : super() {
        _id = id
        this.attachInterface(this, descriptor)
    }

    /**
     * The stub is both the Binder and the interface, so it returns itself.
     */
    final override fun asBinder(): IBinder = this

    /**
     * Returns true when a transaction is handled and false for codes the layout does not define.
     */
    @Throws(RemoteException::class)
    final override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        when (_id) {
            0 -> {
                // Codes above 0x00ffffff are Binder's system transactions, which go to the base
                // handling before any descriptor check.
                if (code > 0x00ffffff) return super.onTransact(code, data, reply, flags)
                // enforceInterface throws SecurityException if the caller wrote a different
                // interface token.
                data.enforceInterface(interfaceDescriptor)
                // Layout 0 only works when the concrete class is a ResultCallbackImpl.
                val callback: ResultCallback = this as ResultCallbackImpl
                when (code) {
                    1 -> {
                        // Every code reads two parcelables in the same order, Status then the
                        // response type. Both may be null and are passed on as they are.
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, CredentialResponse.CREATOR) as CredentialResponse?
                        checkFullyRead(data)
                        // For example, code 1 reaches onCredentialResponse with the decoded status
                        // and credential response.
                        callback.onCredentialResponse(status, response)
                    }
                    2 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, RegistrationResponse.CREATOR) as RegistrationResponse?
                        checkFullyRead(data)
                        // Unhandled codes still read and check their full payload first, so a
                        // parcel with leftover bytes fails with BadParcelableException before
                        // UnsupportedOperationException is thrown.
                        throw UnsupportedOperationException()
                    }
                    3 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, ClearResponse.CREATOR) as ClearResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    4 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, ImportResponse.CREATOR) as ImportResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    5 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, ExportResponse.CREATOR) as ExportResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    6 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, CapabilityResponse.CREATOR) as CapabilityResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    7 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, CreationResponse.CREATOR) as CreationResponse?
                        checkFullyRead(data)
                        callback.onCreationResponse(status, response)
                    }
                    8 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, SignalResponse.CREATOR) as SignalResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    9 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, StateResponse.CREATOR) as StateResponse?
                        checkFullyRead(data)
                        callback.onStateResponse(status, response)
                    }
                    10 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, TransferResponse.CREATOR) as TransferResponse?
                        checkFullyRead(data)
                        callback.onTransferResponse(status, response)
                    }
                    11 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, ProviderResponse.CREATOR) as ProviderResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    12 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, ConversionResponse.CREATOR) as ConversionResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    13 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, MigrationResponse.CREATOR) as MigrationResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    14 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, LinkResponse.CREATOR) as LinkResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    15 -> {
                        val status = ParcelReader.readParcelable(data, Status.CREATOR) as Status?
                        val response = ParcelReader.readParcelable(data, AccessResponse.CREATOR) as AccessResponse?
                        checkFullyRead(data)
                        throw UnsupportedOperationException()
                    }
                    else -> return false
                }
                // Only the forwarding codes 1, 7, 9 and 10 get here. Nothing is written to reply.
                return true
            }
            1 -> {
                if (code > 0x00ffffff) return super.onTransact(code, data, reply, flags)
                data.enforceInterface(interfaceDescriptor)
                // Layout 1 needs a ResponseCodeStub, whose listener receives the code.
                val stub = this as ResponseCodeStub
                // Any other user-range code is reported unhandled after the descriptor check.
                if (code != 1) return false
                val responseCode = data.readInt()
                // Trailing bytes after the int fail here, before the listener sees the value.
                checkFullyRead(data)
                stub.listener.onResponseCode(responseCode)
                return true
            }
            2 -> {
                // Unlike layouts 0 and 1, a system code that Binder does not handle falls through
                // to the subclass handler.
                if (code > 0x00ffffff && super.onTransact(code, data, reply, flags)) return true
                // The descriptor is enforced only for user-range codes, so such system codes reach
                // the handler without that check.
                if (code <= 0x00ffffff) data.enforceInterface(interfaceDescriptor)
                return handleOverride(code, data, reply)
            }
            3 -> {
                if (code > 0x00ffffff && super.onTransact(code, data, reply, flags)) return true
                if (code <= 0x00ffffff) data.enforceInterface(interfaceDescriptor)
                // This handler takes its arguments as (data, code), unlike the other three.
                return handleApplyOperation(data, code)
            }
            4 -> {
                if (code > 0x00ffffff && super.onTransact(code, data, reply, flags)) return true
                if (code <= 0x00ffffff) data.enforceInterface(interfaceDescriptor)
                return handleUpdate(code, data, reply)
            }
            else -> {
                if (code > 0x00ffffff && super.onTransact(code, data, reply, flags)) return true
                if (code <= 0x00ffffff) data.enforceInterface(interfaceDescriptor)
                // Every _id other than 0 to 4 takes this path.
                return handleEnumeration(code, data, reply)
            }
        }
    }

    /**
     * Each abstract handler must be implemented by every subclass, even one whose _id never routes
     * to it.
     */
    public abstract fun handleApplyOperation(data: Parcel, code: Int): Boolean

    /**
     * The default false means that, without an override, every transaction on this path is
     * reported unhandled.
     */
    public open fun handleEnumeration(code: Int, data: Parcel, reply: Parcel?): Boolean = false

    public abstract fun handleOverride(code: Int, data: Parcel, reply: Parcel?): Boolean

    public abstract fun handleUpdate(code: Int, data: Parcel, reply: Parcel?): Boolean

    public companion object {
        @JvmStatic
        public fun checkFullyRead(parcel: Parcel) {
            // dataAvail is the number of bytes between the current read position and the end of
            // the data.
            val unread = parcel.dataAvail()
            // For example, a 12-byte parcel read up to position 8 leaves 4 and throws with "unread
            // size: 4". A parcel read exactly to its end leaves 0 and passes.
            if (unread > 0) {
                throw BadParcelableException("Parcel data not fully consumed, unread size: $unread")
            }
        }
    }
}
