package app.ads.loader

import android.content.Context
import com.solnetia.drivingtests.helper.ads.Result as AdLoadResult
import com.google.android.gms.ads.LoadAdError as l_2
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger

class RewardedAdLoader(private val adUnitId: String) {

    private val logTag = "## AdMobRewardedProvid"

    suspend fun loadRewarded(
        context: Context
    ): AdLoadResult = suspendCancellableCoroutine { cont ->
        try {
            // One fresh request is built per load call.
            val request = AdManagerAdRequest.Builder().build()
            // The continuation is resumed later by the callback, not by this call.
            RewardedAd.load(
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
        private val continuation: CancellableContinuation<AdLoadResult>
    ) : RewardedAdLoadCallback() {

        override fun onAdLoaded(ad: RewardedAd) {
            Logger.log(this, "Loaded ad from ${ad.responseInfo.mediationAdapterClassName}")
            // Guarded so a late load after cancellation does not resume twice.
            if (continuation.isActive) { continuation.resume(AdLoadResult.Success(ad)) }
        }

        override fun onAdFailedToLoad(adError: l_2) {
            Logger.log(this, "Failed to load ${adError.code} (${adError.message})")
            if (continuation.isActive) {
                // The error's message becomes the failure reason passed to the caller.
                continuation.resume(AdLoadResult.Failure(IllegalStateException(adError.message)))
            }
        }
    }
}
