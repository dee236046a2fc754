/*
 * Remote call that takes the connected client and a task completion source, sends an app set ID
 * request with both fields null, and passes the reply to a zzo callback that completes that task.
 */
package com.google.android.gms.internal.appset;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.appset.zza;

public final class zzm implements RemoteCall {
    public final zzp zza;

    public zzm(zzp zzp) {
        this.zza = zzp;
    }

    public final void accept(Object obj, Object obj2) {
        try {
            zzp holder = this.zza;
            ((zzg) ((zzd) obj).getService()).zzc(new zza(null, null), new zzo(holder, (TaskCompletionSource) obj2));
        } catch (Throwable thrown) {
            // Any throwable, including a checked RemoteException, escapes unchanged; the throw
            // keyword only satisfies the compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
