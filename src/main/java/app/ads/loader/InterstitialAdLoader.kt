package app.ads.loader

import android.content.Context
import com.solnetia.drivingtests.helper.ads.AdLoadResult
import k3.f_2
import k3.l_2
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.dispatch.suspendCancellableCoroutine
import logging.Logger

class InterstitialAdLoader(private val adUnitId: String) {

    suspend fun loadInterstitial(
        context: Context
    ): AdLoadResult<u3.a_2?> = suspendCancellableCoroutine { cont ->
        try {
            // The result arrives through the callback, so this call does not resume the coroutine
            // itself.
            u3.a_2.load(
                context,
                adUnitId,
                f_2.a_2().c(),
                InterstitialLoadCallback(cont)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // A synchronous throw becomes a Failure result instead of escaping the coroutine.
            if (cont.isActive) { cont.resume(AdLoadResult.Failure(e)) }
        }
    }

    private class InterstitialLoadCallback(
        private val continuation: CancellableContinuation<AdLoadResult<u3.a_2?>>
    ) : u3.b_2() {

        override fun onAdLoaded(ad: u3.a_2) {
            Logger.log(this, "Ad loaded")
            // Resuming only while active ignores a callback that arrives after cancellation.
            if (continuation.isActive) { continuation.resume(AdLoadResult.Success(ad)) }
        }

        override fun onAdFailedToLoad(loadAdError: l_2) {
            Logger.log(this, "Ad failed to load ${loadAdError.a()} (${loadAdError.c()}")
            if (continuation.isActive) {
                continuation.resume(AdLoadResult.Failure(IllegalStateException(loadAdError.c())))
            }
        }
    }
}
