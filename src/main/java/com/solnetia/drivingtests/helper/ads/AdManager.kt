package com.solnetia.drivingtests.helper.ads

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.loader.InterstitialAdLoader
import app.ads.loader.NativeAdLoader
import app.ads.loader.RewardedAdLoader
import app.config.AdConfigHelper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import util.ActivityCallbacksAdapter
import kotlin.coroutines.resume

/**
 * Loads the ads through app/ads/loader with the configured unit ids and shows them: interstitials
 * within their capping, the launch and resume ads, and the exit sheet's native ad.
 */
class AdManager(
    private val application: Application,
    private val settings: AdConfigHelper,
) {
    enum class AdType {
        BANNER, MREC, INTERSTITIAL, NATIVE, REWARDED
    }

    /**
     * Ready at once while consent is off; otherwise once requestConsentAndInit has run.
     */
    inner class ConsentManager {
        /**
         * Flips to true only in requestConsentAndInit; nothing sets it back to false.
         */
        internal val settled = MutableStateFlow(false)

        suspend fun awaitReady() {
            // The setting is read on every call, so a change takes effect at the next wait.
            if (settings.getValue(AdConfigHelper.isConsentEnabled) as Boolean) settled.first { it }
        }
    }

    val consentManager = ConsentManager()

    /**
     * Created before the fields below, so its constructor must not reach them through this
     * manager.
     */
    private val exitAdPresenter = ExitAdPresenter(this, application)
    /**
     * A main-thread scope that nothing here cancels, so preloads outlive any screen.
     */
    private val scope = MainScope()
    /**
     * Set on resume and cleared on destroy of that same activity, so a destroyed activity is not
     * kept.
     */
    private var frontActivity: Activity? = null
    private var interstitial: InterstitialAd? = null
    private var rewarded: RewardedAd? = null
    /**
     * 0 means no interstitial yet, so the first one passes any capping.
     */
    private var lastInterstitialMs = 0L
    /**
     * Used up by the next resume: it skips one resume ad, then resets.
     */
    private var ignoreNextOnResume = false

    /**
     * When the app comes back to the front, an interstitial shows if the resume ad is on, its
     * capping allows and it is not to be skipped this once.
     */
    fun registerProcessLifecycle() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // This resume is skipped and the flag is reset, so the following resume can show
                // an ad.
                if (ignoreNextOnResume) {
                    ignoreNextOnResume = false
                } else if (settings.getValue(AdConfigHelper.isInterstitialOnResumeEnabled) as Boolean) {
                    // frontActivity may be null here; showInterstitial then skips the ad.
                    showInterstitial(frontActivity, AdConfigHelper.interstitialOnResumeCapping) {}
                }
            }
        })
    }

    fun registerActivityCallbacks() {
        application.registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
            override fun onActivityResumed(activity: Activity) {
                frontActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (frontActivity === activity) frontActivity = null
            }
        })
        exitAdPresenter.updateLifecycleCallbacks()
    }

    suspend fun initMobileAds() {
        // isActive guards against resuming after cancellation or on a second callback.
        suspendCancellableCoroutine { cont ->
            MobileAds.initialize(application) {
                Logger.log(this, "Mobile Ads initialized")
                if (cont.isActive) cont.resume(Unit)
            }
        }
    }

    fun setIgnoreNextOnResume(ignore: Boolean) {
        ignoreNextOnResume = ignore
    }

    /**
     * Asks for consent when it is on, then shows the startup interstitial when that is on and
     * returns once it is over.
     */
    suspend fun showOnLaunch(activity: Activity, onRequestConsent: () -> Unit) {
        // The consent request only starts here; the startup ad waits for it through awaitReady.
        if (settings.getValue(AdConfigHelper.isConsentEnabled) as Boolean) onRequestConsent()
        if (settings.getValue(AdConfigHelper.isInterstitialOnStartupEnabled) as Boolean) {
            consentManager.awaitReady()
            // Loaded right before showing. If the load fails, showInterstitial finds no ad and
            // resumes at once.
            loadInterstitial()
            suspendCancellableCoroutine { cont ->
                showInterstitial(activity, AdConfigHelper.interstitialCapping) { cont.resume(Unit) }
            }
        }
    }

    /**
     * No consent form is served in this build, so consent counts as settled once Mobile Ads is
     * initialized.
     */
    suspend fun requestConsentAndInit(activity: Activity, onDone: () -> Unit) {
        Logger.log(this, "No consent form to show over ${activity.javaClass.simpleName}")
        initMobileAds()
        // Set only after initialization, so awaitReady never lets callers run before Mobile Ads is
        // up.
        consentManager.settled.value = true
        onDone()
    }

    suspend fun loadInterstitialWithTimeout(ms: Long) {
        // On timeout the load is cancelled and no ad is kept; the caller goes on either way.
        withTimeoutOrNull(ms) { loadInterstitial() }
    }

    private suspend fun loadInterstitial() {
        // An already loaded ad is kept instead of fetching a second.
        if (interstitial != null) return
        val result = InterstitialAdLoader(settings.getAdUnitId(AdType.INTERSTITIAL)).loadInterstitial(application)
        // A failed load leaves interstitial null.
        if (result is Result.Success) interstitial = result.value as InterstitialAd
    }

    fun preloadInterstitial() {
        scope.launch { loadInterstitial() }
    }

    fun isInterstitialReady(): Boolean = interstitial != null

    suspend fun loadRewarded() {
        val result = RewardedAdLoader(settings.getAdUnitId(AdType.REWARDED)).loadRewarded(application)
        if (result is Result.Success) rewarded = result.value as RewardedAd
    }

    /**
     * The exit sheet's ad: Success holds the NativeAd.
     */
    suspend fun loadNativeAd(): Result {
        // Captured from the loader's callback. Success is rebuilt to carry it, while a failure
        // passes through as it is.
        var ad: NativeAd? = null
        val result = NativeAdLoader(settings.getAdUnitId(AdType.NATIVE))
            .loadNative(application, 1, object : AdListener() {}) { ad = it }
        return if (result is Result.Success) Result.Success(ad) else result
    }

    /**
     * Shows the loaded interstitial when interstitials are on and the seconds under [capping]
     * have passed since the last one (no capping: always), then calls [onDone]; without an ad
     * [onDone] runs at once. Either way the next one is loaded.
     */
    fun showInterstitial(activity: Activity?, capping: AdConfigHelper.ConfigKey?, onDone: () -> Unit) {
        val ad = interstitial
        // Every failed check still calls onDone and preloads, so callers are never left waiting.
        if (activity == null || ad == null ||
            !(settings.getValue(AdConfigHelper.isInterstitialEnabled) as Boolean) ||
            capping != null && System.currentTimeMillis() - lastInterstitialMs < (settings.getValue(capping) as Long) * 1000
        ) {
            onDone()
            preloadInterstitial()
            return
        }
        // Cleared before showing, so the same ad never shows twice and isInterstitialReady turns
        // false.
        interstitial = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // The capping clock starts when the ad is closed, not when it opens.
                lastInterstitialMs = System.currentTimeMillis()
                onDone()
                preloadInterstitial()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                // A failed show leaves the capping time as it was.
                onDone()
                preloadInterstitial()
            }
        })
        ad.show(activity)
    }

    // An interstitial over the activity in front; force skips the capping.
    fun showInterstitial(force: Boolean) =
        showInterstitial(frontActivity, if (force) null else AdConfigHelper.interstitialCapping) {}

    // The ad after a happy moment, within its own capping unless forced.
    fun showHappyMoment(activity: Activity, force: Boolean) =
        showInterstitial(activity, if (force) null else AdConfigHelper.happyCapping) {}

    /**
     * True when the caller goes on and leaves, false while the exit sheet shows instead.
     */
    fun showExitAd(activity: Activity): Boolean = exitAdPresenter.showExitAd(activity)
}
