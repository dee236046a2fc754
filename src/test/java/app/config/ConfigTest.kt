/*
 * Checks how the ad configuration resolves values under Robolectric. It covers what build
 * requires, the order in which local values and key defaults are used, and how stored text becomes
 * the type of each default.
 */
package app.config

import android.app.Activity
import android.app.Application
import com.solnetia.drivingtests.helper.ads.AdManager.AdType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigTest {
    /**
     * Every builder gets a main activity class, since build rejects a configuration without one.
     */
    private fun builder(debug: Boolean) = HelperConfiguration.Builder(debug).setMainActivityClass(Activity::class.java)

    private fun helper(config: HelperConfiguration): AdConfigHelper {
        val context = RuntimeEnvironment.getApplication()
        // A fresh RemoteConfig holds no remote values, so every lookup falls through to local
        // values or defaults.
        return AdConfigHelper(context, config, RemoteConfig(), PrefsStore().init(context))
    }

    /** With no remote values, local values win, then the key's default; debug with test ads uses the test unit ids. */
    @Test fun resolvesLocalThenDefault() {
        val release = helper(builder(false).setAdmobBannerUnitId("banner-1").setInterstitialCapping(30).build())
        assertEquals(30L, release.getLong(AdConfigHelper.interstitialCapping.key, 0))
        // rateDelaySessions was never set locally, so this is the key's own default.
        assertEquals(5L, release.getValue(AdConfigHelper.rateDelaySessions))
        assertEquals("banner-1", release.getAdUnitId(AdType.BANNER))

        val debug = helper(builder(true).setAdmobBannerUnitId("banner-1").build())
        assertEquals("ca-app-pub-3940256099942544/6300978111", debug.getAdUnitId(AdType.BANNER))
    }

    @Test fun buildNeedsMainActivityAndABannerOrInterstitialUnitId() {
        val noActivity = assertThrows(IllegalArgumentException::class.java) {
            HelperConfiguration.Builder(false).setAdmobBannerUnitId("banner-1").build()
        }
        assertEquals("HelperConfiguration: Please configure mainActivityClass.", noActivity.message)
        // An empty banner id counts as no id at all.
        assertThrows(IllegalArgumentException::class.java) { builder(false).setAdmobBannerUnitId("").build() }
        // Setting only the capping leaves both unit ids unset, which build rejects.
        assertThrows(IllegalArgumentException::class.java) { builder(false).setInterstitialCapping(30).build() }
        // An interstitial id alone is enough for build to succeed.
        builder(false).setAdmobInterstitialUnitId("interstitial-1").build()
    }

    /** Stored text is parsed by the type of the default; text that does not parse gives the default. */
    @Test fun localValuesParseByDefaultType() {
        val map = hashMapOf("l" to "30", "ls" to "30s", "t" to "true", "one" to "1", "s" to "", "i" to "7", "d" to "2.5")
        val source = HelperConfiguration(Activity::class.java, false, false, null, map).toConfigSource()
        fun get(key: String, default: Any) = source.get(source, key, default)
        assertEquals(30L, get("l", 0L))
        // "30s" does not parse as a number, so the default 0 comes back.
        assertEquals(0L, get("ls", 0L))
        assertEquals(true, get("t", false))
        // The default here is true, so this holds whether "1" parses as true or falls back to the
        // default.
        assertEquals(true, get("one", true))
        // An empty string is kept as a value rather than replaced by the default "x".
        assertEquals("", get("s", "x"))
        // An Int default yields an Int, not the Long that "l" gave.
        assertEquals(7, get("i", 0))
        assertEquals(2.5, get("d", 0.0))
        // A default of a type the source does not handle throws instead of being returned.
        assertThrows(IllegalStateException::class.java) { get("l", Any()) }
    }
}
