/*
 * Turns the callback-based banner load of the Mobile Ads SDK into a suspending call that returns
 * once the AdView reports that it loaded or failed. loadBanner builds the AdView and picks its
 * unit id by size. It then installs a BannerAdListener, which forwards events to the caller's
 * listener and resumes the coroutine once.
 */
package app.ads.loader

import android.content.Context
import app.bootstrap.SdkHelper
import com.solnetia.drivingtests.helper.ads.Result
import com.solnetia.drivingtests.helper.ads.AdManager.AdType
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class BannerAdLoader {

    suspend fun loadBanner(
        context: Context,
        adSize: AdSize,
        listener: AdListener
    ): Result = suspendCancellableCoroutine { cont ->
        try {
            // The listener gets a reference to this same AdView so that the success result can
            // hand the view back to the caller.
            val adView = AdView(context).apply {
                setAdSize(adSize)
                setAdUnitId(pickAdUnitId(adSize))
                setAdListener(BannerAdListener(listener, cont, this))
            }

            adView.loadAd(
                AdRequest.Builder().build()
            )
        } catch (e: Exception) {
            // Only the synchronous setup or the loadAd call can throw here; the isActive check
            // skips the resume when the coroutine is already cancelled.
            if (cont.isActive) {
                cont.resume(Result.Failure(e))
            }
        }
    }

    private class BannerAdListener(
        private val listener: AdListener,
        private val continuation: CancellableContinuation<Result>,
        private val adView: AdView
    ) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Only the first load outcome counts, because resuming twice would throw. Later loaded
            // or failed callbacks on this view reach neither the continuation nor the caller's
            // listener.
            if (continuation.isActive) {
                listener.onAdFailedToLoad(adError)
                continuation.resume(Result.Failure(IllegalStateException(adError.message)))
            }
        }

        override fun onAdImpression() {
        }

        override fun onAdLoaded() {
            if (continuation.isActive) {
                listener.onAdLoaded()
                continuation.resume(Result.Success(adView))
            }
        }

        /**
         * Click, close and open events are forwarded unconditionally, even after the coroutine has
         * resumed.
         */
        override fun onAdClicked() {
            listener.onAdClicked()
        }

        override fun onAdClosed() {
            listener.onAdClosed()
        }

        override fun onAdOpened() {
            listener.onAdOpened()
        }
    }

    private fun pickAdUnitId(adSize: AdSize): String {
        // Only MEDIUM_RECTANGLE maps to the MREC unit id; every other size uses the banner id.
        return if (adSize == AdSize.MEDIUM_RECTANGLE) {
            SdkHelper.getInstance().settings.getAdUnitId(AdType.MREC)
        } else {
            SdkHelper.getInstance().settings.getAdUnitId(AdType.BANNER)
        }
    }
}
