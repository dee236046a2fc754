package com.google.android.gms.internal.appset;

import n4.i_2;

final class zzj implements Runnable {
    final zzl zza;

    zzj(zzl owner, zzi accessMarker) {
        this.zza = owner;
    }

    public final void run() {
        long expiryTime = zza.zza();
        // A value of -1 means no expiry time is set, so nothing is cleared.
        if (expiryTime != -1 && i_2.c().currentTimeMillis() > expiryTime) {
            zzl.zze(zzl.zzb(zza));
        }
    }
}
