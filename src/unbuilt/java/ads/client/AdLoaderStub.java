/*
 * Receives ad loader calls over a binder: h4 maps each incoming code to a RemoteAdLoader method,
 * reads that method's arguments from the first parcel and writes the result into the second. Codes
 * 1 and 5 load ads, 2 and 4 return adapter class names, and 3 reports whether loading is under
 * way. Any other code returns false and touches neither parcel.
 */
package ads.client;

import android.os.Parcel;

import com.google.android.gms.internal.ads.hh;
import com.google.android.gms.internal.ads.ih;

public abstract class AdLoaderStub extends hh implements RemoteAdLoader {
    public AdLoaderStub() {
        super("com.google.android.gms.ads.internal.client.IAdLoader");
    }

    @Override
    public final boolean h4(int i, Parcel parcel, Parcel parcel2) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return false;
                        }
                        // Code 5 reads the request first and then the ad count, so a sender must
                        // write them in that same order.
                        AdRequestParcel adRequestParcel = (AdRequestParcel) ih.b(parcel, AdRequestParcel.CREATOR);
                        int count = parcel.readInt();
                        ih.f(parcel);
                        loadAds(adRequestParcel, count);
                        parcel2.writeNoException();
                        return true;
                    }
                    String name = getMediationAdapterClassNameOrCustomEvent();
                    parcel2.writeNoException();
                    parcel2.writeString(name);
                    return true;
                }
                boolean loading = isLoading();
                parcel2.writeNoException();
                ClassLoader classLoader = ih.a;
                // The boolean goes out as an int: 1 while loading, 0 otherwise.
                parcel2.writeInt(loading ? 1 : 0);
                return true;
            }
            String name = getMediationAdapterClassName();
            parcel2.writeNoException();
            parcel2.writeString(name);
            return true;
        }
        AdRequestParcel adRequestParcel = (AdRequestParcel) ih.b(parcel, AdRequestParcel.CREATOR);
        ih.f(parcel);
        loadAd(adRequestParcel);
        parcel2.writeNoException();
        return true;
    }
}
