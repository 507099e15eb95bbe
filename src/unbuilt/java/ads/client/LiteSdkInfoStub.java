/*
 * Receiving side of LiteSdkInfo, together with the asInterface factory that callers use to turn a
 * binder into a LiteSdkInfo.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.hh;
import com.google.android.gms.internal.ads.ih;
import com.google.android.gms.internal.ads.rr;

public abstract class LiteSdkInfoStub extends hh implements LiteSdkInfo {
    /**
     * A null binder gives null. When the binder holds a LiteSdkInfo in the same process, that
     * object is returned directly and no parcels are used; otherwise the binder is wrapped in a
     * LiteSdkInfoProxy under the same descriptor.
     */
    public static LiteSdkInfo asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
        if (queryLocalInterface instanceof LiteSdkInfo) {
            return (LiteSdkInfo) queryLocalInterface;
        }
        return new LiteSdkInfoProxy(iBinder, "com.google.android.gms.ads.internal.client.ILiteSdkInfo", 0);
    }

    @Override
    public final boolean h4(int i, Parcel parcel, Parcel parcel2) {
        // Code 1 writes the version and code 2 writes the adapter creator, each after the
        // no-exception marker; any other code returns false without writing a reply.
        if (i == 1) {
            LiteSdkVersion liteSdkVersion = getLiteSdkVersion();
            parcel2.writeNoException();
            ih.d(parcel2, liteSdkVersion);
        } else if (i != 2) {
            return false;
        } else {
            rr adapterCreator = getAdapterCreator();
            parcel2.writeNoException();
            ih.e(parcel2, adapterCreator);
        }
        return true;
    }

    public LiteSdkInfoStub(String str) {
        super(str);
    }
}
