/*
 * Runs a full-screen launch screen that sets up ads and then opens the configured main activity.
 * In onCreate, a lifecycle coroutine first shows the launch ad, passing requestConsent as its
 * consent callback. It then runs awaitAdThenShow, which initializes ads, can wait for an
 * interstitial, can load a rewarded ad, and waits for consent to be ready. The result goes to
 * onHelperResult, which navigates unless the failure was a plain cancellation. Launch completion
 * is then recorded in prefs.
 */
package app.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.bootstrap.SdkHelper
import app.config.AdConfigHelper
import app.util.LaunchTracker
import logging.Logger
import com.solnetia.drivingtests.helper.ads.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

abstract class SplashActivity : AppCompatActivity() {

    private lateinit var helper: SdkHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        // full screen with a translucent status bar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // let the layout extend into the display cutout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            applyCutoutMode(
                window.attributes,
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            )
        }
        super.onCreate(savedInstanceState)
        Logger.debug(this@SplashActivity, "onCreate")
        helper = SdkHelper.getInstance()
        // The block runs in lifecycleScope, so it is cancelled when the activity is destroyed, and
        // its steps run one after another.
        lifecycleScope.launchWhenCreated {
            helper.adManager
                .showOnLaunch(
                    this@SplashActivity,
                    onRequestConsent = ::requestConsent
                )
            onHelperResult(awaitAdThenShow())
            // This runs after onHelperResult returns, including when it returned early on a
            // cancellation.
            LaunchTracker.onLaunchFinished(helper.prefs)
        }
    }

    protected open fun onHelperResult(result: Result) {

        Logger.debug(this, "onHelperInitialized")

        // Only a Failure carries an error; a success leaves exception null, which falls through to
        // navigation.
        val exception = (result as? Result.Failure)?.error

        when {
            // stop on a plain cancellation, but go on after a timeout
            exception is CancellationException && exception !is TimeoutCancellationException -> {
                // Returning here leaves the splash open without opening the main activity.
                return
            }

            else -> {
                openMainActivity()
                finish()
            }
        }
    }

    protected open fun openMainActivity() {
        Logger.debug(this, "openMainActivity")
        // The target class comes from settings, so subclasses share this flow unless they override
        // it.
        startActivity(
            Intent(
                this,
                helper.settings.appConfig.mainActivityClass
            )
        )
    }

    private suspend fun awaitAdThenShow(): Result {

        // Initialization runs first, and its result is returned unchanged after the optional loads
        // and the consent wait.
        val result = helper.initializeAds()

        // The cast throws if the stored value is not a Boolean.
        if (helper.settings.getValue(AdConfigHelper.isInterstitialWaitEnabled) as Boolean) {
            Logger.debug(this, "Waiting for Interstitial to load")
            helper.adManager.loadInterstitialWithTimeout(getAdTimeoutMillis())
        }

        if (helper.settings.getValue(AdConfigHelper.isRewardedEnabled) as Boolean){
            helper.adManager.loadRewarded()
        }

        // Consent must be ready before the result returns, so navigation cannot happen earlier.
        helper.adManager.consentManager.awaitReady()

        return result
    }

    private fun requestConsent() {

        // This new Main scope is not tied to lifecycleScope, so the request is not cancelled with
        // the activity.
        CoroutineScope(Dispatchers.Main).launch {

            helper.adManager.requestConsentAndInit(this@SplashActivity) {
                Logger.debug(this@launch, "Consent done")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun applyCutoutMode(attributes: WindowManager.LayoutParams, mode: Int) {
        attributes.layoutInDisplayCutoutMode = mode
    }

    // wait time is configured in seconds, default 10
    private fun getAdTimeoutMillis() = helper.settings.getLong(AdConfigHelper.interstitialWaitTime.key, 10L) * 1000L
}
