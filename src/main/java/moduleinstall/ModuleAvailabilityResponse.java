/*
 * A parcelable result holding a feature list, an availability flag, and an optional session id and
 * request tag. fromFeatures merges the features of several holders into one sorted list without
 * duplicates. equals and hashCode use all four fields. writeToParcel writes them as fields 1 to 4,
 * which ModuleAvailabilityResponseCreator (the CREATOR) reads back.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import app.billing.ParcelWriter;

import api.FeatureHolder;

import features.Feature;

import internal.Preconditions;

import safeparcel.AbstractSafeParcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class ModuleAvailabilityResponse extends AbstractSafeParcelable {

    public final List<Feature> features;
    public final String requestTag;
    public final String sessionId;
    public final boolean available;
    public static final Parcelable.Creator<ModuleAvailabilityResponse> CREATOR = new ModuleAvailabilityResponseCreator();

    public static ModuleAvailabilityResponse fromFeatures(List<FeatureHolder> holders, boolean available) {
        // The TreeSet sorts by ModuleFeatureComparator and keeps one entry per name and version.
        // For example, holders giving {a v2, b v1} and {a v2, a v1} produce [a v1, a v2, b v1].
        Set<Feature> features = new TreeSet<>(ModuleFeatureComparator.INSTANCE);

        for (FeatureHolder holder : holders) {
            Collections.addAll(features, holder.getFeatures());
        }

        // This path always leaves the session id and request tag null.
        return new ModuleAvailabilityResponse(new ArrayList<>(features), available, null, null);
    }

    public ModuleAvailabilityResponse(ArrayList<Feature> features, boolean available, String sessionId, String requestTag) {
        // Only the feature list is checked; the session id and request tag may be null.
        Preconditions.checkNotNull(features);
        this.features = features;
        this.available = available;
        this.sessionId = sessionId;
        this.requestTag = requestTag;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (!(o instanceof ModuleAvailabilityResponse)) {
            return false;
        } else {
            ModuleAvailabilityResponse other = (ModuleAvailabilityResponse) o;
            return this.available == other.available && Preconditions.equal(this.features, other.features) && Preconditions.equal(this.sessionId, other.sessionId) && Preconditions.equal(this.requestTag, other.requestTag);
        }
    }

    public int hashCode() {
        // The same four fields as equals are hashed, so equal responses give equal hash codes.
        return Arrays.hashCode(new Object[]{this.available, this.features, this.sessionId, this.requestTag});
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The start position returned here must be passed to endHeader to close the block.
        int start = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeTypedList(dest, 1, this.features);
        // The boolean field is written by hand: a fixed header for field 2 with size 4, then an
        // int of 1 or 0. readBoolean in the creator reads this layout.
        ParcelWriter.writeFixedHeader(dest, 2, 4);
        dest.writeInt(available ? 1 : 0);
        ParcelWriter.writeString(dest, 3, this.sessionId);
        ParcelWriter.writeString(dest, 4, this.requestTag);
        ParcelWriter.endHeader(dest, start);
    }
}
