package app.ads.loader

import android.content.Context
import com.solnetia.drivingtests.helper.ads.AdLoadResult
import com.google.android.gms.ads.nativead.a_2
import k3.c_2
import k3.e_2
import k3.f_2
import k3.l_2
import k3.y_2
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.dispatch.suspendCancellableCoroutine
import y3.b_2

class NativeAdLoader(private val adUnitId: String) {

    suspend fun loadNative(
        context: Context,
        adCount: Int,
        listener: c_2,
        nativeListener: a_2.c_2
    ): AdLoadResult<Unit> = suspendCancellableCoroutine { cont ->
        try {
            // Individual ads go to the native listener while overall load events drive the
            // continuation.
            val adLoader: e_2 = e_2.a_2(context, adUnitId)
                .c(NativeAdListener(nativeListener))
                .e(NativeLoadListener(cont, listener))
                .g(
                    b_2.a_2()
                        .h(y_2.a_2().b(true).a())
                        .f(true)
                        .a()
                )
                .a()

            // adCount ads are requested, yet the coroutine resumes once, on the first load or
            // failure event.
            adLoader.b(
                f_2.a_2().c(),
                adCount
            )
        } catch (e: Exception) {
            if (cont.isActive) { cont.resume(AdLoadResult.Failure(e)) }
        }
    }

    private class NativeAdListener(
        private val listener: a_2.c_2,
    ) : a_2.c_2 {
        override fun onNativeAdLoaded(ad: a_2) {
            listener.onNativeAdLoaded(ad)
        }
    }

    private class NativeLoadListener(
        private val continuation: CancellableContinuation<AdLoadResult<Unit>>,
        private val listener: c_2
    ) : c_2() {

        /**
         * Unlike the banner loader, the caller's listener is notified even when the continuation
         * is no longer active.
         */
        override fun onAdFailedToLoad(loadAdError: l_2) {
            if (continuation.isActive) {
                continuation.resume(AdLoadResult.Failure(IllegalStateException(loadAdError.c())))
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
