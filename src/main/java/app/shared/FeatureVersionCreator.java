/*
 * Rebuilds a FeatureVersion from a SafeParcel-encoded Parcel. It reads field headers until the end
 * that the object header declares, then passes the three values to the constructor.
 */
package app.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

// Reads back the fields that FeatureVersion.writeToParcel writes, by field id.
public final class FeatureVersionCreator implements Parcelable.Creator<FeatureVersion> {
    @Override
    public FeatureVersion createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int versionCode = 0;
        // Missing fields keep these defaults, and versionLong starts at -1 rather than 0, so a
        // parcel without field 3 yields -1.
        long versionLong = -1;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: name = SafeParcelReader.createString(parcel, header); break;
                case 2: versionCode = SafeParcelReader.readInt(parcel, header); break;
                case 3: versionLong = SafeParcelReader.readLong(parcel, header); break;
                // Unknown field ids are skipped, so parcels with extra fields still decode.
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FeatureVersion(name, versionCode, versionLong);
    }

    @Override
    public FeatureVersion[] newArray(int size) {
        return new FeatureVersion[size];
    }
}
