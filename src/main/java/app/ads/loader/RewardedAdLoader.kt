/*
 * Suspends until one rewarded ad for the constructor's unit id has loaded or failed. It returns
 * Result.Success holding the RewardedAd, or Result.Failure.
 */
package app.ads.loader

import android.content.Context
import com.solnetia.drivingtests.helper.ads.Result
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger

class RewardedAdLoader(private val adUnitId: String) {

    suspend fun loadRewarded(
        context: Context
    ): Result = suspendCancellableCoroutine { cont ->
        try {
            // Builds an Ad Manager request, where the other loaders build a plain AdRequest.
            val request = AdManagerAdRequest.Builder().build()
            RewardedAd.load(
                context,
                adUnitId,
                request,
                RewardedLoadCallback(cont)
            )
        } catch (e: Exception) {
            if (cont.isActive) { cont.resume(Result.Failure(e)) }
        }
    }

    private class RewardedLoadCallback(
        private val continuation: CancellableContinuation<Result>
    ) : RewardedAdLoadCallback() {

        override fun onAdLoaded(ad: RewardedAd) {
            // Logs which mediation adapter served the ad before handing it back.
            Logger.log(this, "Loaded ad from ${ad.responseInfo.mediationAdapterClassName}")
            if (continuation.isActive) { continuation.resume(Result.Success(ad)) }
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            Logger.log(this, "Failed to load ${adError.code} (${adError.message})")
            // Once the coroutine is cancelled or already resumed, the callback only logs; the
            // failure keeps the SDK message and drops the code.
            if (continuation.isActive) {
                continuation.resume(Result.Failure(IllegalStateException(adError.message)))
            }
        }
    }
}
