/*
 * A name plus a version that can come from either an int code or a long value. getVersion() uses
 * the long value unless it is -1, in which case it returns the int code. equals and hashCode
 * compare only the name and that effective version, so new FeatureVersion("x", 7) equals new
 * FeatureVersion("x", 7, -1). When parcelled, the object writes the name, the raw code and the
 * effective version.
 */
package app.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class FeatureVersion extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FeatureVersion> CREATOR = new FeatureVersionCreator();

    private final String name;
    private final int versionCode;
    private final long versionLong;

    public FeatureVersion(String name, int versionCode, long versionLong) {
        this.name = name;
        this.versionCode = versionCode;
        this.versionLong = versionLong;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Names match when both are equal or both are null, and versions are compared through
        // getVersion(), not the raw fields.
        if ((obj instanceof FeatureVersion)) {
            FeatureVersion featureVersion = (FeatureVersion) obj;
            if (((getName() != null && getName().equals(featureVersion.getName())) || (getName() == null && featureVersion.getName() == null)) && getVersion() == featureVersion.getVersion()) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hashes the same two values that equals compares, which keeps the two consistent.
        return Objects.hashCode(getName(), Long.valueOf(getVersion()));
    }

    public String getName(){
        return name;
    }

    public long getVersion(){
        long version = versionLong;
        // For example, ("x", 3, -1) gives 3 and ("x", 3, 7) gives 7. The two-argument constructor
        // sets the code to -1, so ("x", -1) gives -1.
        return version == -1 ? versionCode : version;
    }

    @Override // java.lang.Object
    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("name", getName());
        helper.add("version", getVersion());
        return helper.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, getName(), false);
        // Field 2 carries the raw code, which may be -1, while field 3 carries the already
        // resolved version.
        SafeParcelWriter.writeInt(parcel, 2, this.versionCode);
        SafeParcelWriter.writeLong(parcel, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public FeatureVersion(String name, long versionLong) {
        this.name = name;
        this.versionLong = versionLong;
        // Marks the int code as unset, so getVersion() falls back to it only if versionLong is
        // also -1.
        this.versionCode = -1;
    }
}
