package sizing

import android.content.Context
import com.google.android.gms.ads.AdSize

/**
 * The width is in dp, not pixels, and the ads library picks the height.
 */
object BannerSizes {
    /**
     * The anchored adaptive banner size for a width in dp, in the current orientation.
     */
    fun adaptiveSize(context: Context, widthDp: Int): AdSize =
        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp)
}
