package com.google.android.gms.internal.appset;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.t_2;
import com.google.android.gms.tasks.TaskCompletionSource;

import e4.c_2;
import e4.f_2;

final class zzo extends zze {
    final TaskCompletionSource zza;

    zzo(zzp holder, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    /**
     * The result stays null when no info arrives, so the task is completed from the status alone.
     */
    public final void zzb(Status status, f_2 appSetIdInfo) {
        c_2 result = null;
        if(appSetIdInfo != null) {
            result = new c_2(appSetIdInfo.zzb(), appSetIdInfo.zza());
        }
        t_2.b(status, result, zza);
    }
}
