package com.google.android.gms.internal.appset;

import com.google.android.gms.common.api.internal.q_2;
import com.google.android.gms.tasks.TaskCompletionSource;

import e4.d_2;

public final class zzm implements q_2 {
    public final zzp zza;

    public zzm(zzp zzp) {
        this.zza = zzp;
    }

    /**
     * Takes the client and the task source, then asks the service with an empty request; zzo
     * finishes the task from the reply.
     */
    public final void accept(Object obj, Object obj2) {
        try {
            zzp holder = this.zza;
            ((zzg) ((zzd) obj).getService()).zzc(new d_2(null, null), new zzo(holder, (TaskCompletionSource) obj2));
        } catch (Throwable thrown) {
            // Lets checked exceptions such as RemoteException through a method that cannot declare
            // them.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
