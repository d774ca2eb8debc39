/*
 * Rebuilds a ModuleAvailabilityResponse from a parcel laid out by writeToParcel. It reads the
 * header to find where the object's data ends. It then loops over fields, and the low 16 bits of
 * each field header pick which of the four values to read. Unknown field ids are skipped, so a
 * parcel with extra fields still decodes.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import app.billing.ParcelReader;

import features.Feature;

import java.util.ArrayList;

public final class ModuleAvailabilityResponseCreator implements Parcelable.Creator<ModuleAvailabilityResponse> {

    public ModuleAvailabilityResponseCreator() {
    }

    public ModuleAvailabilityResponse createFromParcel(Parcel parcel) {
        // These defaults stand for any field absent from the parcel. A missing field 1 leaves
        // features null, and the constructor passes it to checkNotNull.
        String sessionId = null;
        String requestTag = null;
        boolean available = false;
        ArrayList<Feature> features = null;
        int end = ParcelReader.readHeader(parcel);

        while (parcel.dataPosition() < end) {
            int field = parcel.readInt();
            // The cast to char keeps only the low 16 bits as the field id. The full header int is
            // still passed to each reader.
            switch ((char) field) {
                case 1:
                    features = ParcelReader.readTypedList(parcel, field, Feature.CREATOR);
                    break;
                case 2:
                    available = ParcelReader.readBoolean(parcel, field);
                    break;
                case 3:
                    sessionId = ParcelReader.readString(parcel, field);
                    break;
                case 4:
                    requestTag = ParcelReader.readString(parcel, field);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, field);
            }
        }

        // Runs after the loop, once dataPosition has reached or passed end.
        ParcelReader.checkEnd(parcel, end);
        return new ModuleAvailabilityResponse(features, available, sessionId, requestTag);
    }

    public ModuleAvailabilityResponse[] newArray(int size) {
        return new ModuleAvailabilityResponse[size];
    }
}
