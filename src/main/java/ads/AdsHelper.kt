package ads

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.bootstrap.SdkHelper
import app.config.AdConfigHelper
import kotlinx.coroutines.launch

/**
 * The app's ad calls, over the helper's AdManager.
 */
object AdsHelper {
    /**
     * A getter, not a stored value: the manager is looked up on every call, not once when this
     * object is created.
     */
    private val adManager get() = SdkHelper.getInstance().adManager

    object Interstitial {
        @JvmStatic
        fun show(activity: Activity, callback: AdCallback) {
            // Uses the regular capping. The callback fires even when nothing shows, so callers
            // always go on.
            adManager.showInterstitial(activity, AdConfigHelper.interstitialCapping) { callback.onAdFinished() }
        }

        // Turned off before the screens open another screen or go back: the next resume ad is skipped.
        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            adManager.setIgnoreNextOnResume(!enabled)
        }

        @JvmStatic
        fun isReady(activity: Activity): Boolean = adManager.isInterstitialReady()
    }

    object Ads {
        // Settings' info link shows the happy-moment ad; force skips its capping.
        @JvmStatic
        fun showBanner(activity: AppCompatActivity, force: Boolean) {
            adManager.showHappyMoment(activity, force)
        }

        // Settings' share link loads the next interstitial ahead.
        @JvmStatic
        fun prepare(context: Context) {
            adManager.preloadInterstitial()
        }

        // After a happy moment on the scores screen: Mobile Ads initialized, an interstitial loaded.
        @JvmStatic
        fun init(activity: AppCompatActivity) {
            activity.lifecycleScope.launch {
                adManager.initMobileAds()
                // Runs only after initialization, since initMobileAds suspends until Mobile Ads
                // reports back.
                adManager.preloadInterstitial()
            }
        }
    }
}
