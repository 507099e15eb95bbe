/*
 * Receives upload batches through a Parcel-based transaction and hands them to a thread waiting on
 * a shared AtomicReference. V unpacks transaction code 2 into an UploadBatches object and passes
 * it to onUploadBatches. That method logs the batch count, stores the object and wakes waiters
 * while holding the reference's monitor.
 */
package app.measurement;

import android.os.Parcel;

import com.google.android.gms.internal.measurement.g6_2;
import com.google.android.gms.internal.measurement.h6_2;

import java.util.concurrent.atomic.AtomicReference;

public final class UploadBatchesCallback extends g6_2 implements IUploadBatchesCallback {
    public final MeasurementService service;
    public final AtomicReference result;

    public UploadBatchesCallback(MeasurementService service, AtomicReference atomicReference) {
        super("com.google.android.gms.measurement.internal.IUploadBatchesCallback");
        this.result = atomicReference;
        this.service = service;
    }

    @Override // measurement.IUploadBatchesCallback
    public final void onUploadBatches(UploadBatches uploadBatches) {
        AtomicReference atomicReference = this.result;
        // set and notifyAll run while holding this reference's lock, which notifyAll requires. A
        // thread in wait() on the same object wakes and can read the stored batches.
        synchronized (atomicReference) {
            Logger logger = ((MeasurementRuntime) this.service.runtime).logger;
            MeasurementRuntime.ensureInitialized(logger);
            logger.verbose.log(uploadBatches.batches.size(), "[sgtm] Got upload batches from service. count");
            atomicReference.set(uploadBatches);
            atomicReference.notifyAll();
        }
    }

    @Override // com.google.android.gms.internal.measurement.g6_2
    public final boolean V(int code, Parcel parcel, Parcel reply) {
        // Any other transaction code returns false and leaves the transaction unhandled.
        if (code != 2) {
            return false;
        }
        UploadBatches uploadBatches = (UploadBatches) h6_2.a(parcel, UploadBatches.CREATOR);
        h6_2.d(parcel);
        onUploadBatches(uploadBatches);
        return true;
    }
}
