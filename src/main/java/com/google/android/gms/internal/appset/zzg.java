/*
 * Client-side proxy bound to the named remote interface: zzc builds a parcel with zza(), writes
 * the request and callback into it, then sends it through zzb with code 1.
 */
package com.google.android.gms.internal.appset;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza {

    zzg(IBinder binder) {
        super(binder, "com.google.android.gms.appset.internal.IAppSetService");
    }

    public final void zzc(com.google.android.gms.appset.zza request, zzf callback) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzb(parcel, request);
        zzc.zzc(parcel, callback);
        zzb(1, parcel);
    }
}
