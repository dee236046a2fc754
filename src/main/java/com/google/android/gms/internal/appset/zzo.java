/*
 * Callback that turns the service's reply into a public AppSetIdInfo and completes the held task,
 * with a result or with an API exception decided by the status.
 */
package com.google.android.gms.internal.appset;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;

final class zzo extends zze {
    final TaskCompletionSource zza;

    zzo(zzp holder, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    public final void zzb(Status status, zzc appSetIdInfo) {
        AppSetIdInfo result = null;
        // A null info leaves the result null, so a successful status completes the task with null.
        if(appSetIdInfo != null) {
            result = new AppSetIdInfo(appSetIdInfo.zzb(), appSetIdInfo.zza());
        }
        TaskUtil.setResultOrApiException(status, result, zza);
    }
}
