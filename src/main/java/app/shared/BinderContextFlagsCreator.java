/*
 * Rebuilds a BinderContextFlags from a SafeParcel-encoded Parcel. The object header gives the end
 * position, and fields are read one header at a time until that end, so their order in the parcel
 * does not matter.
 */
package app.shared;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

// Reads back the fields that BinderContextFlags.writeToParcel writes, by field id.
public final class BinderContextFlagsCreator implements Parcelable.Creator<BinderContextFlags> {
    @Override
    public BinderContextFlags createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        IBinder context = null;
        // Fields absent from the parcel keep these defaults: null for the string and the binder,
        // and false for each flag.
        boolean flagB = false, flagC = false, flagE = false, flagJ = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: name = SafeParcelReader.createString(parcel, header); break;
                case 2: flagB = SafeParcelReader.readBoolean(parcel, header); break;
                case 3: flagC = SafeParcelReader.readBoolean(parcel, header); break;
                case 4: context = SafeParcelReader.readIBinder(parcel, header); break;
                case 5: flagE = SafeParcelReader.readBoolean(parcel, header); break;
                case 6: flagJ = SafeParcelReader.readBoolean(parcel, header); break;
                // An unknown id is skipped by its header's size, so a parcel carrying extra fields
                // still decodes.
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BinderContextFlags(name, flagB, flagC, context, flagE, flagJ);
    }

    @Override
    public BinderContextFlags[] newArray(int size) {
        return new BinderContextFlags[size];
    }
}
