/*
 * Shows a banner ad inside a shimmer placeholder and chooses the ad format from bannerSize. loadAd
 * checks a stored "epp" preference and the view's visibility, then uses either the adaptive or the
 * fixed-size loader. Both loaders call BannerAdLoader on the main dispatcher and return null on
 * any failure.
 */
package com.solnetia.drivingtests.helper.ads.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.view.ViewCompat
import com.solnetia.drivingtests.helper.ads.Result
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ads.loader.BannerAdLoader
import com.solnetia.drivingtests.R
import app.bootstrap.SdkHelper
import shimmer.ShimmerAdView
import sizing.BannerSizes
import kotlin.math.roundToInt

class ShimmerBannerAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShimmerAdView(context, attrs, defStyleAttr) {

    enum class BannerSize {
        BANNER, FULL_BANNER, LARGE_BANNER, LEADERBOARD, MEDIUM_RECTANGLE, WIDE_SKYSCRAPER, FLUID, ADAPTIVE, ADAPTIVE_ANCHORED
    }

    var bannerSize: BannerSize = BannerSize.BANNER
        set(value) {
            field = value
            // The view is only reloaded when it is attached; during init it is not attached yet,
            // so the styled attribute is stored without calling update().
            if (ViewCompat.isAttachedToWindow(this)) update()
        }

    init {
        // The attribute holds an index into BannerSize and defaults to ADAPTIVE_ANCHORED's
        // ordinal.
        context.obtainStyledAttributes(attrs, R.styleable.ShimmerBannerAdView).also { a ->
            bannerSize = BannerSize.values()[a.getInt(R.styleable.ShimmerBannerAdView_bannerSize, BannerSize.ADAPTIVE_ANCHORED.ordinal)]
            a.recycle()
        }
    }

    override val minHeight: Int
        get() {
            // The pixel width is turned into dp; for example, 1080 px at density 2.75 gives 392.7,
            // which rounds to 393 dp. The adaptive height comes back in dp and is converted to
            // pixels below.
            val adWidth = (width / resources.displayMetrics.density).roundToInt()
            val adSize = BannerSizes.adaptiveSize(context, adWidth)
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.height.toFloat(), resources.displayMetrics).toInt()
        }

    override suspend fun loadAd(listener: AdListener?): View? {
        // When the stored integer "epp" equals 1, no ad is loaded at all.
        if (SdkHelper.getInstance().settings.prefs.getInt("epp", 0) == 1) return null
        if (visibility == GONE) return null // skip ads when container is not visible

        // Only two sizes get their own format; every other value, including ADAPTIVE and FLUID,
        // loads AdSize.BANNER.
        return when (bannerSize) {
            BannerSize.ADAPTIVE_ANCHORED -> loadAdaptiveAd(listener)
            BannerSize.MEDIUM_RECTANGLE -> loadFixedAd(listener, AdSize.MEDIUM_RECTANGLE)
            else -> loadFixedAd(listener, AdSize.BANNER)
        }
    }

    private suspend fun loadAdaptiveAd(listener: AdListener?): View? {
        // The size depends on the current width, so the result only makes sense after layout.
        val adWidth = (width / resources.displayMetrics.density).roundToInt()
        val adSetup = BannerSizes.adaptiveSize(context, adWidth)
        val result = try {
            // An empty AdListener is passed when none is given, and a thrown exception becomes a
            // Failure, so the caller gets null.
            withContext(Dispatchers.Main) {
                BannerAdLoader().loadBanner(context, adSetup, listener ?: object : AdListener() {})
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }

        return when (result) {
            is Result.Success -> result.value as View
            is Result.Failure -> null
            else -> null
        }
    }

    /**
     * This follows the same flow as loadAdaptiveAd, but the AdSize is fixed and does not depend on
     * the width.
     */
    private suspend fun loadFixedAd(listener: AdListener?, adSize: AdSize): View? {
        val result = try {
            withContext(Dispatchers.Main) {
                BannerAdLoader().loadBanner(context, adSize, listener ?: object : AdListener() {})
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }

        return when (result) {
            is Result.Success -> result.value as View
            is Result.Failure -> null
            else -> null
        }
    }
}
