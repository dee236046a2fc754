/*
 * Loads up to adCount native ads for one unit id and suspends until the SDK's AdListener reports
 * that the load finished or failed. Each loaded NativeAd goes only to the caller's
 * OnNativeAdLoadedListener, through NativeAdListener. The returned Result.Success carries Unit,
 * not the ads. NativeLoadListener resumes the coroutine once and forwards events to the caller's
 * AdListener.
 */
package app.ads.loader

import android.content.Context
import com.solnetia.drivingtests.helper.ads.Result
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeAdLoader(private val adUnitId: String) {

    suspend fun loadNative(
        context: Context,
        adCount: Int,
        listener: AdListener,
        nativeListener: NativeAd.OnNativeAdLoadedListener
    ): Result = suspendCancellableCoroutine { cont ->
        try {
            val adLoader: AdLoader = AdLoader.Builder(context, adUnitId)
                .forNativeAd(NativeAdListener(nativeListener))
                .withAdListener(NativeLoadListener(cont, listener))
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                        .setRequestMultipleImages(true)
                        .build()
                )
                .build()

            adLoader.loadAds(
                AdRequest.Builder().build(),
                adCount
            )
        } catch (e: Exception) {
            if (cont.isActive) { cont.resume(Result.Failure(e)) }
        }
    }

    private class NativeAdListener(
        private val listener: NativeAd.OnNativeAdLoadedListener,
    ) : NativeAd.OnNativeAdLoadedListener {
        override fun onNativeAdLoaded(ad: NativeAd) {
            listener.onNativeAdLoaded(ad)
        }
    }

    private class NativeLoadListener(
        private val continuation: CancellableContinuation<Result>,
        private val listener: AdListener
    ) : AdListener() {

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            if (continuation.isActive) {
                // Unlike the banner path, the caller's listener hears about the failure even when
                // the coroutine is no longer active, and only after the resume.
                continuation.resume(Result.Failure(IllegalStateException(loadAdError.message)))
            }
            listener.onAdFailedToLoad(loadAdError)
        }

        override fun onAdLoaded() {
            // The first load event resumes the coroutine; any later one is passed only to the
            // caller's listener.
            if (continuation.isActive) { continuation.resume(Result.Success(Unit)) }
            listener.onAdLoaded()
        }

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }
}
