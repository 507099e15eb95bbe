/*
 * Sends video lifecycle events over a binder: start, end and mute each pass the parcel from Y0
 * straight to I1, with no arguments written, under codes 1, 3 and 4 respectively.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.gh;

public final class VideoLifecycleProxy extends gh implements IInterface {
    public VideoLifecycleProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks", 0);
    }

    public final void onVideoStart() {
        Parcel parcel = Y0();
        I1(parcel, 1);
    }

    public final void onVideoEnd() {
        Parcel parcel = Y0();
        I1(parcel, 3);
    }

    public final void onVideoMute() {
        Parcel parcel = Y0();
        I1(parcel, 4);
    }
}
