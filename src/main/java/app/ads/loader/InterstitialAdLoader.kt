/*
 * Suspends until the Mobile Ads SDK finishes loading one interstitial for the unit id given at
 * construction. It returns Result.Success holding the InterstitialAd, or Result.Failure.
 */
package app.ads.loader

import android.content.Context
import com.solnetia.drivingtests.helper.ads.Result
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger

class InterstitialAdLoader(private val adUnitId: String) {

    suspend fun loadInterstitial(
        context: Context
    ): Result = suspendCancellableCoroutine { cont ->
        try {
            InterstitialAd.load(
                context,
                adUnitId,
                AdRequest.Builder().build(),
                InterstitialLoadCallback(cont)
            )
        } catch (e: Exception) {
            // A setup error is printed and then returned as a failure rather than rethrown.
            e.printStackTrace()
            if (cont.isActive) { cont.resume(Result.Failure(e)) }
        }
    }

    private class InterstitialLoadCallback(
        private val continuation: CancellableContinuation<Result>
    ) : InterstitialAdLoadCallback() {

        /**
         * Each callback is logged, but it resumes only while the coroutine is active, so a
         * callback after cancellation is logged and otherwise dropped.
         */
        override fun onAdLoaded(ad: InterstitialAd) {
            Logger.log(this, "Ad loaded")
            if (continuation.isActive) { continuation.resume(Result.Success(ad)) }
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Logger.log(this, "Ad failed to load ${loadAdError.code} (${loadAdError.message}")
            if (continuation.isActive) {
                // The SDK error code is only logged; the failure carries just the message.
                continuation.resume(Result.Failure(IllegalStateException(loadAdError.message)))
            }
        }
    }
}
