/*
 * Extends the view saved state with a sparse array of parcelables keyed by int id, written as a
 * count, an id array and a parcelable array and read back in that same order.
 */
package coordinator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.fragment.app.v_2;

import viewstate.ViewSavedState;

/** Preserved state. */
public final class SavedState extends ViewSavedState
{
	public static final Parcelable.Creator<SavedState> CREATOR = new v_2(2);
	public SparseArray<Parcelable> values;

	public SavedState(final Parcel source, final ClassLoader loader)
	{
		super(source, loader);
		// Reading must mirror writeToParcel exactly: count, then ids, then values, paired by
		// index.
		final int size = source.readInt();
		final int[] ids = new int[size];
		source.readIntArray(ids);
		final Parcelable[] areas = source.readParcelableArray(loader);
		this.values = new SparseArray<>(size);
		for (int i = 0; i < size; i++) {
			values.append(ids[i], areas[i]);
		}
	}

	public SavedState(final Parcelable superState)
	{
		super(superState);
	}

	@Override
	public final void writeToParcel(final Parcel out, final int flags)
	{
		super.writeToParcel(out, flags);
		// A null array is written as size 0, so it reads back as an empty array, not null.
		final int size = this.values != null ? this.values.size() : 0;
		out.writeInt(size);
		final int[] ids = new int[size];
		final Parcelable[] areas = new Parcelable[size];
		for (int i = 0; i < size; i++) {
			ids[i] = this.values.keyAt(i);
			areas[i] = this.values.valueAt(i);
		}
		out.writeIntArray(ids);
		out.writeParcelableArray(areas, flags);
	}

}
