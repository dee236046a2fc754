package app.ads.loader

import android.content.Context
import com.solnetia.drivingtests.helper.ads.AdLoadResult
import k3.l_2
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.dispatch.suspendCancellableCoroutine
import logging.Logger

class RewardedAdLoader(private val adUnitId: String) {

    private val logTag = "## AdMobRewardedProvid"

    suspend fun loadRewarded(
        context: Context
    ): AdLoadResult<b4.c_2?> = suspendCancellableCoroutine { cont ->
        try {
            // One fresh request is built per load call.
            val request = l3.a_2.a_3().c()
            // The continuation is resumed later by the callback, not by this call.
            b4.c_2.load(
                context,
                adUnitId,
                request,
                RewardedLoadCallback(cont)
            )
        } catch (e: Exception) {
            // A throw during setup resumes with Failure unless the coroutine was already
            // cancelled.
            if (cont.isActive) { cont.resume(AdLoadResult.Failure(e)) }
        }
    }

    private class RewardedLoadCallback(
        private val continuation: CancellableContinuation<AdLoadResult<b4.c_2?>>
    ) : b4.d_2() {

        override fun onAdLoaded(ad: b4.c_2) {
            Logger.log(this, "Loaded ad from ${ad.responseInfo.a()}")
            // Guarded so a late load after cancellation does not resume twice.
            if (continuation.isActive) { continuation.resume(AdLoadResult.Success(ad)) }
        }

        override fun onAdFailedToLoad(adError: l_2) {
            Logger.log(this, "Failed to load ${adError.a()} (${adError.c()})")
            if (continuation.isActive) {
                // The error's message becomes the failure reason passed to the caller.
                continuation.resume(AdLoadResult.Failure(IllegalStateException(adError.c())))
            }
        }
    }
}
