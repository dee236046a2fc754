/*
 * Holds an account name, four flags and a Context, and writes them as a SafeParcelable with field
 * IDs 1 to 6. The Context crosses the parcel as an IBinder produced by ObjectWrapper.wrap, and the
 * constructor turns that binder back into a Context through IObjectWrapper.Stub.asInterface and
 * ObjectWrapper.unwrap. Rebuilding from a parcel goes through CREATOR.
 */
package app.shared;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BinderContextFlags extends AbstractSafeParcelable {
    /**
     * The field IDs read by this creator must match the IDs 1 to 6 used in writeToParcel.
     */
    public static final Parcelable.Creator<BinderContextFlags> CREATOR = new BinderContextFlagsCreator();

    private final String accountName;
    private final boolean flagB;
    private final boolean flagC;
    private final Context context;
    private final boolean flagE;
    private final boolean flagJ;

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves the header and finishObjectHeader fills in the written
        // length, so all fields must be written between the two calls.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.accountName, false);
        SafeParcelWriter.writeBoolean(parcel, 2, this.flagB);
        SafeParcelWriter.writeBoolean(parcel, 3, this.flagC);
        // The Context is wrapped as a binder object because a Parcel cannot hold a Context
        // directly.
        SafeParcelWriter.writeIBinder(parcel, 4, (IBinder) ObjectWrapper.wrap(this.context), false);
        SafeParcelWriter.writeBoolean(parcel, 5, this.flagE);
        SafeParcelWriter.writeBoolean(parcel, 6, this.flagJ);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    BinderContextFlags(String name, boolean flagB, boolean flagC, IBinder context, boolean flagE, boolean flagJ) {
        this.accountName = name;
        this.flagB = flagB;
        this.flagC = flagC;
        // This reverses the wrapping done in writeToParcel, turning the received binder back into
        // the original Context.
        this.context = (Context) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(context));
        this.flagE = flagE;
        this.flagJ = flagJ;
    }
}
