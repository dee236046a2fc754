package app.ads.loader

import android.content.Context
import com.solnetia.drivingtests.helper.ads.Result as AdLoadResult
import com.google.android.gms.ads.nativead.NativeAd as a_2
import com.google.android.gms.ads.AdListener as c_2
import com.google.android.gms.ads.AdLoader as e_2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError as l_2
import com.google.android.gms.ads.VideoOptions
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeAdLoader(private val adUnitId: String) {

    suspend fun loadNative(
        context: Context,
        adCount: Int,
        listener: c_2,
        nativeListener: a_2.OnNativeAdLoadedListener
    ): AdLoadResult = suspendCancellableCoroutine { cont ->
        try {
            // Individual ads go to the native listener while overall load events drive the
            // continuation.
            val adLoader: e_2 = e_2.Builder(context, adUnitId)
                .forNativeAd(NativeAdListener(nativeListener))
                .withAdListener(NativeLoadListener(cont, listener))
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                        .setRequestMultipleImages(true)
                        .build()
                )
                .build()

            // adCount ads are requested, yet the coroutine resumes once, on the first load or
            // failure event.
            adLoader.loadAds(
                AdRequest.Builder().build(),
                adCount
            )
        } catch (e: Exception) {
            if (cont.isActive) { cont.resume(AdLoadResult.Failure(e)) }
        }
    }

    private class NativeAdListener(
        private val listener: a_2.OnNativeAdLoadedListener,
    ) : a_2.OnNativeAdLoadedListener {
        override fun onNativeAdLoaded(ad: a_2) {
            listener.onNativeAdLoaded(ad)
        }
    }

    private class NativeLoadListener(
        private val continuation: CancellableContinuation<AdLoadResult>,
        private val listener: c_2
    ) : c_2() {

        /**
         * Unlike the banner loader, the caller's listener is notified even when the continuation
         * is no longer active.
         */
        override fun onAdFailedToLoad(loadAdError: l_2) {
            if (continuation.isActive) {
                continuation.resume(AdLoadResult.Failure(IllegalStateException(loadAdError.message)))
            }
            listener.onAdFailedToLoad(loadAdError)
        }

        /**
         * Success carries no ad; ads are delivered separately through the native listener.
         */
        override fun onAdLoaded() {
            if (continuation.isActive) { continuation.resume(AdLoadResult.Success(Unit)) }
            listener.onAdLoaded()
        }

        override fun onAdClicked() {
            listener.onAdClicked()
        }
    }
}
