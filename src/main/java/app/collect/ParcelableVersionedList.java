/*
 * Parcelable pair of a version code and a list, created through ParcelCreator(4). writeToParcel
 * opens an object header, writes field 1 as the int versionCode and field 2 as the entries list.
 * It then closes the header using the position that beginObjectHeader returned, so every field
 * must be written between those two calls.
 */
package app.collect;

import android.os.Parcel;
import android.os.Parcelable;

import app.billing.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

public final class ParcelableVersionedList extends app.parcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableVersionedList> CREATOR = new ParcelCreator(4);
    public final int versionCode;
    public final List entries;

    public ParcelableVersionedList(int versionCode, ArrayList entries) {
        this.versionCode = versionCode;
        this.entries = entries;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);

        // versionCode
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(versionCode);

        // entries
        ParcelWriter.writeList(parcel, 2, entries);

        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
