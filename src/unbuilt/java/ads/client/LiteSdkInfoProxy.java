/*
 * Client side of LiteSdkInfo. Each getter sends its code through r1, using 1 for the version and 2
 * for the adapter creator, the same codes LiteSdkInfoStub's h4 dispatches on, and then reads the
 * result back from the parcel it returns.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.gh;
import com.google.android.gms.internal.ads.ih;
import com.google.android.gms.internal.ads.pr;
import com.google.android.gms.internal.ads.rr;

public final class LiteSdkInfoProxy extends gh implements LiteSdkInfo {
    public LiteSdkInfoProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }

    @Override
    public final rr getAdapterCreator() {
        Parcel parcel = r1(Y0(), 2);
        rr adapterCreator = pr.i4(parcel.readStrongBinder());
        // The reply is recycled only after its binder has been read; reading it after recycle
        // would use a parcel that has been handed back.
        parcel.recycle();
        return adapterCreator;
    }

    @Override
    public final LiteSdkVersion getLiteSdkVersion() {
        Parcel parcel = r1(Y0(), 1);
        LiteSdkVersion liteSdkVersion = (LiteSdkVersion) ih.b(parcel, LiteSdkVersion.CREATOR);
        parcel.recycle();
        return liteSdkVersion;
    }
}
