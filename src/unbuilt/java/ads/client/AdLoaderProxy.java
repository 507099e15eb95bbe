/*
 * Sends loadAd across a binder: the request is written into the parcel from Y0 and passed to I1
 * with code 1, the code on which AdLoaderStub's h4 calls loadAd.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.gh;
import com.google.android.gms.internal.ads.ih;

public final class AdLoaderProxy extends gh implements RemoteAdLoader {
    public AdLoaderProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }

    @Override
    public final void loadAd(AdRequestParcel adRequestParcel) {
        Parcel parcel = Y0();
        ih.c(parcel, adRequestParcel);
        I1(parcel, 1);
    }
}
