package com.solnetia.drivingtests

import android.app.Application
import app.bootstrap.SdkHelper
import app.config.HelperConfiguration
import app.util.PreferenceStore

/**
 * Sets up the preferences and the ad and config helper before any screen starts, and holds the
 * signed-in user's id.
 */
class App : Application() {

    companion object {
        /**
         * Held only in memory, so it is null again after every process start.
         */
        private var userId: String? = null

        fun getUserId(): String? = userId

        fun setUserId(key: String?) {
            userId = key
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Preferences are set up before the helper starts.
        PreferenceStore.init(this)
        // Google's public sample unit ids; the ad stand-in serves them like any other id.
        val config = HelperConfiguration.Builder(false)
            .setMainActivityClass(MainActivity::class.java)
            .setAdmobBannerUnitId("ca-app-pub-3940256099942544/6300978111")
            .setAdmobMrecUnitId("ca-app-pub-3940256099942544/6300978111")
            .setAdmobInterstitialUnitId("ca-app-pub-3940256099942544/1033173712")
            .setAdmobNativeUnitId("ca-app-pub-3940256099942544/2247696110")
            .setAdmobRewardedUnitId("ca-app-pub-3940256099942544/5224354917")
            .build()
        // Runs once per process start, before any activity is created.
        SdkHelper.initialize(this, config)
    }
}
