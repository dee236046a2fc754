/*
 * Binder callback interface through which a remote service reports a Status together with an app
 * set ID info object that may be null.
 */
package com.google.android.gms.internal.appset;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.appset.zzc;

public interface zzf extends IInterface {
    void zzb(Status status, zzc appSetIdInfo) throws RemoteException;
}
