/*
 * Checks that values read from a remote configuration file win over local settings and defaults,
 * and that a helper built from a debug-flagged local configuration ignores them. Before any test
 * runs, the companion writes a temporary JSON file and points the `remoteconfig.values` system
 * property at it. After all tests, it clears the property. The test reads the app's settings after
 * `startApp()`, then builds a second `AdConfigHelper` from freshly loaded remote values, a local
 * configuration and the same preferences.
 */
package com.solnetia.drivingtests

import android.app.Activity
import app.bootstrap.SdkHelper
import app.config.AdConfigHelper
import app.config.HelperConfiguration
import app.config.RemoteConfig
import java.io.File
import kotlin.concurrent.thread
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class RemoteConfigTest : AppHarness() {
    companion object {
        /** Set before the app starts, as its start fetches the remote values. */
        @BeforeClass @JvmStatic
        fun remoteValues() {
            // `deleteOnExit` removes the file only when the JVM ends, so it outlives each test of
            // this class.
            val file = File.createTempFile("remote-config", ".json").apply { deleteOnExit() }
            // Only `test_download_delay` is a JSON number; the others are strings that the
            // settings coerce to their default's type, or that fall back to the default.
            file.writeText("""{"test_download_delay": 5, "is_interstitial_enabled": "false", "admob_banner": "remote-banner", "interstitial_capping": "30", "rate_acceptable": "soon"}""")
            System.setProperty("remoteconfig.values", file.path)
        }

        @AfterClass @JvmStatic
        fun defaultValues() {
            // Clearing the property keeps these remote values away from test classes that run
            // later in the same JVM.
            System.clearProperty("remoteconfig.values")
        }
    }

    @Test
    fun remoteValuesWinOverLocalOnesAndDefaultsButNotInDebugMode() {
        startApp()
        val settings = SdkHelper.getInstance().settings
        assertEquals(5L, settings.getLong("test_download_delay", 600L))
        assertEquals(false, settings.getValue(AdConfigHelper.isInterstitialEnabled))
        assertEquals("remote-banner", settings.getValue(AdConfigHelper.adBannerKey))
        // Each number keeps its default's type, and a text that does not parse keeps the default.
        assertEquals(30L, settings.getValue(AdConfigHelper.interstitialCapping))
        assertEquals(4L, settings.getValue(AdConfigHelper.rateAcceptable))

        val app = RuntimeEnvironment.getApplication()
        // `loadConfig` runs on its own thread, and `join` waits for it, so the remote values are
        // loaded before the helper is built.
        val remote = RemoteConfig().also { thread { it.loadConfig(app, true) }.join() }
        val local = HelperConfiguration.Builder(true).setMainActivityClass(Activity::class.java).setAdmobBannerUnitId("local-banner").build()
        // This helper is built with the same preferences, so it differs from the app's settings
        // only in its local configuration.
        val debug = AdConfigHelper(app, local, remote, settings.prefs)
        // The remote file holds 5 for this key, but this helper returns the 600 default passed in.
        assertEquals(600L, debug.getLong("test_download_delay", 600L))
        assertEquals("local-banner", debug.getValue(AdConfigHelper.adBannerKey))
    }
}
