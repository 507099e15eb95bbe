/*
 * Parcelable holder for a single int, written in the header-framed layout of ParcelUtils; its
 * CREATOR comes from ClientParcelCreator.
 */
package ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import g6.a_2;

import parcelutil.ParcelUtils;

public final class IntParcelable extends a_2 {
    public static final Parcelable.Creator<IntParcelable> CREATOR;
    public final int value;

    static {
        CREATOR = new ClientParcelCreator(1);
    }

    public IntParcelable(final int value) {
        this.value = value;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // The object header has to be opened before any field and closed after the last one, so
        // that finishObjectHeader can fill in the length measured from headerStart.
        final int headerStart = ParcelUtils.beginObjectHeader(parcel, 20293);
        // Declares field 2 with a size of 4 bytes, the width of the int written right after it.
        ParcelUtils.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.value);
        ParcelUtils.finishObjectHeader(parcel, headerStart);
    }
}
