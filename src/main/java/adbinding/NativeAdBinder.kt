package adbinding

import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.solnetia.drivingtests.R

object NativeAdBinder {
    /**
     * Fills the native_exit_ad views with the ad's texts and registers the ad with its view. The ad
     * comes as the untyped value of a Result.Success.
     */
    fun bind(ad: Any, adView: NativeAdView) {
        // The cast throws ClassCastException when the Success value is not a NativeAd.
        val nativeAd = ad as NativeAd
        adView.headlineView = ViewCompat.requireViewById<TextView>(adView, R.id.ad_headline).apply { text = nativeAd.headline }
        adView.bodyView = ViewCompat.requireViewById<TextView>(adView, R.id.ad_body).apply { text = nativeAd.body }
        adView.callToActionView = ViewCompat.requireViewById<TextView>(adView, R.id.ad_call_to_action).apply { text = nativeAd.callToAction }
        // Called last, once the headline, body and call-to-action views are assigned to the ad
        // view.
        adView.setNativeAd(nativeAd)
    }
}
