/*
 * Drives the history, settings, country-scores and about screens under Robolectric, seeding scores
 * through `PreferenceStore` and the Firestore instance. `settle()` drains the main looper
 * repeatedly, so results posted from other threads land before assertions. The settings tests
 * check the profile flag, banner sizing, country picking, name normalisation and the upload to the
 * `scoresCollection` document of the user id. They also check the secret codes and the
 * interstitial links. The country test seeds six score documents, clears the client cache and
 * checks the averaged, ordered rows.
 */
package com.solnetia.drivingtests

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.constants.bestScoreKey
import app.constants.country_const
import app.constants.historyKey
import app.constants.name_const
import app.constants.scoresCollection
import app.constants.timesKey
import app.constants.timestampKey
import app.dialogs.LoadingDialog
import app.leaderboard.BestScores
import app.util.AnalyticsHelper.Companion as AnalyticsHelper
import app.util.PreferenceStore
import app.util.TimeUtil.Companion as TimeUtil
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.solnetia.drivingtests.activities.CountryActivity
import com.solnetia.drivingtests.helper.ads.views.ShimmerBannerAdView
import java.text.DateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import switches.SecretSwitch

class ScreensTest : AppHarness() {
    /**
     * Each access fetches the application anew rather than holding one across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = FirebaseFirestore.getInstance()

    /**
     * Ten rounds of idling the main looper with a 20 ms sleep give roughly 200 ms for background
     * work to post its results and have them run.
     */
    private fun settle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * The shadow records the resource id a drawable was created from, which lets the test compare
     * it with `R.drawable` flag ids.
     */
    private fun drawableId(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * Clicking the logo opens a dialog listing countries by localized display name. The position
     * whose item matches the name for `code` is clicked. If no item matches, `first` throws
     * `NoSuchElementException`.
     */
    private fun pickCountry(settings: SettingsActivity, code: String) {
        settings.findViewById<View>(R.id.logoImage).performClick()
        val countries = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        countries.performItemClick(null, (0 until countries.count).first { countries.getItemAtPosition(it) == Locale("", code).displayCountry }, 0)
    }

    @Test
    fun historyListsScoresWithTheirDaysBarsAndRatings() {
        // The leaderboard best of 1,000 is what the rating bar's maximum must follow.
        PreferenceStore.saveBestScores(BestScores(score_1 = 1_000))
        // Times are stored as minute indexes, so the date shown is the short date format of that
        // minute converted back to milliseconds.
        val day = TimeUtil.millisToMinutes(System.currentTimeMillis())
        PreferenceStore.saveList(historyKey, arrayListOf(900, 700, 300))
        PreferenceStore.saveList(timesKey, arrayListOf(day, day, day))
        val list = Robolectric.buildActivity(HistoryActivity::class.java).setup().get().findViewById<ListView>(R.id.listView3)
        // `getView` with a null recycled view builds a fresh row for each of the three scores.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        val row = rows[0]
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(TimeUtil.minutesToMillis(day)),
            row.findViewById<TextView>(R.id.datum).text)
        assertEquals("900", row.findViewById<TextView>(R.id.bodovi).text)
        // The rating runs up to the leaderboard's best; the bars up to the best listed score.
        assertEquals(1_000, row.findViewById<RatingBar>(R.id.rating).max)
        assertEquals(listOf(900, 900, 900), rows.map { it.findViewById<ProgressBar>(R.id.progressBar).max })
        // Scores of 900, 700 and 300 against a best listed score of 900 pick the high, medium and
        // low drawables in that order.
        assertEquals(listOf(R.drawable.progress_high, R.drawable.progress_medium, R.drawable.progress_low),
            rows.map { shadowOf(it.findViewById<ProgressBar>(R.id.progressBar).progressDrawable).createdFromResId })
    }

    @Test
    fun historyWithoutScoresShowsTheEmptyView() {
        // Nothing is saved to the score lists, so the adapter is empty and the empty view shows.
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun settingsShowsTheProfileAndUploadsTheNormalisedNameWithThePickedCountry() {
        App.setUserId("p1")
        PreferenceStore.saveInt(bestScoreKey, 500)
        PreferenceStore.saveString(country_const, "de")
        // The server document starts with an empty name, so any name read back afterwards must
        // come from the upload.
        db.collection(scoresCollection).document("p1").set(mapOf(name_const to "", bestScoreKey to 500L))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settle()
        // The flag shown comes from the saved country "de".
        assertEquals(R.drawable.flag_de, drawableId(settings.findViewById(R.id.logoImage)))
        val banner = settings.findViewById<ShimmerBannerAdView>(R.id.bannerAdView)
        // The banner's first child is the loaded `AdView`.
        assertTrue(banner.getChildAt(0) is AdView)
        // A size set on the shown banner loads it again in that size.
        banner.bannerSize = ShimmerBannerAdView.BannerSize.MEDIUM_RECTANGLE
        settle()
        // `measure(0, 0)` passes UNSPECIFIED specs, so the measured height is the ad's own height:
        // the medium rectangle's height in pixels.
        assertEquals(AdSize.MEDIUM_RECTANGLE.getHeightInPixels(app), banner.getChildAt(0).apply { measure(0, 0) }.measuredHeight)
        pickCountry(settings, "BA")
        assertEquals(R.drawable.flag_ba, drawableId(settings.findViewById(R.id.logoImage)))
        // Expected result: trimmed, with runs of spaces collapsed to one, and the hyphenated tail
        // dropped, giving "Ana Marija Kovacevic".
        settings.findViewById<EditText>(R.id.searchInput).setText("  Ana    Marija  Kovacevic-Horvat ")
        // Back both saves and finishes the screen.
        settings.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(settings.isFinishing)
        assertEquals("Ana Marija Kovacevic", PreferenceStore.getString(name_const, ""))
        // `Source.SERVER` reads past the local cache, and `result` is read directly because
        // `settle()` has given the upload and the read time to complete.
        val uploaded = db.collection(scoresCollection).document("p1").get(Source.SERVER).result
        // The country is stored in lowercase: picking "BA" uploads "ba".
        assertEquals("Ana Marija Kovacevic ba", uploaded.getString(name_const) + " " + uploaded.getString(country_const))
    }

    @Test
    fun aCountryPickedBeforeTheFirstScoreIsUploadedWithTheNextSave() {
        App.setUserId("p1")
        // No best score exists when the country is picked, so the pick is kept without an upload.
        val first = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        pickCountry(first, "BA")
        first.onBackPressedDispatcher.onBackPressed()
        PreferenceStore.saveInt(bestScoreKey, 500)
        // The server holds "de" until the next save overwrites it.
        db.collection(scoresCollection).document("p1").set(mapOf(country_const to "de", bestScoreKey to 500L))
        // A second settings screen, closed without any change, still uploads the country picked
        // earlier.
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get().onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals("ba", db.collection(scoresCollection).document("p1").get(Source.SERVER).result.getString(country_const))
    }

    @Test
    fun settingsCodesFlipTheSecretSwitchAndSaveNothing() {
        App.setUserId("p1")
        // The first code sets the switch on and the second sets it off; neither is saved as the
        // name.
        for ((code, enabled) in listOf("Tarik nije king" to true, "Tarik je king" to false)) {
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            settings.findViewById<EditText>(R.id.searchInput).setText(code)
            settings.onBackPressedDispatcher.onBackPressed()
            assertEquals(enabled, SecretSwitch.State.enabled)
            assertEquals("", PreferenceStore.getString(name_const, ""))
        }
    }

    @Test
    fun settingsLinksPrepareAndShowAnInterstitial() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Clicking the footer link prepares an interstitial, which is ready once `settle()` has
        // let it load.
        settings.findViewById<View>(R.id.footerText).performClick()
        settle()
        assertTrue(AnalyticsHelper.isAdReady(settings))
        settings.findViewById<View>(R.id.emptyText).performClick()
        // Clicking the second link shows the prepared ad, so none is ready afterwards.
        assertFalse(AnalyticsHelper.isAdReady(settings))
    }

    @Test
    fun scoresByCountryAverageTheLast30DaysBestFirst() {
        val now = System.currentTimeMillis()
        // Country "ba" gets 1,000 and 2,600 today plus 3,000 yesterday, which averages 2,200. "us"
        // gets 2,500. "de" is 40 days old and drops out, as does the empty country. Best first,
        // that gives US 2500, then BA 2200.
        for ((id, entry) in mapOf("a" to Triple("ba", 1_000L, now), "b" to Triple("ba", 3_000L, now - 86_400_000L),
            "c" to Triple("us", 2_500L, now), "d" to Triple("de", 9_000L, now - 40 * 86_400_000L), "e" to Triple("", 5_000L, now),
            "f" to Triple("ba", 2_600L, now))) {
            db.collection(scoresCollection).document(id)
                .set(mapOf(name_const to id, country_const to entry.first, bestScoreKey to entry.second, timestampKey to entry.third))
        }
        // A client that has read none of them yet: its cache is empty.
        db.cache.clear()
        MainActivity.setRestartPending(true)
        val scores = Robolectric.buildActivity(CountryActivity::class.java).setup().get()
        settle()
        // The empty cache is retried on the server under the same spinner, which goes with the list.
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing })
        // A restart pending from a happy moment is taken up here, once.
        assertFalse(MainActivity.isRestartPending())
        val recycler = scores.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = recycler.adapter!!
        // Each row gets a view holder of type 0, bound to its position, as the list would do when
        // showing it.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(recycler, 0).also { adapter.bindViewHolder(it, position) }.itemView
        }
        assertEquals(listOf(Locale("", "US").displayCountry + " 2500", Locale("", "BA").displayCountry + " 2200"),
            rows.map { it.findViewById<TextView>(R.id.countryName).text.toString() + " " + it.findViewById<TextView>(R.id.countryPoints).text })
        // The close button finishes the screen.
        scores.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(scores.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndGoesBack() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Version 1.0", about.findViewById<TextView>(R.id.aboutVersion).text)
        about.findViewById<View>(R.id.aboutBack).performClick()
        assertTrue(about.isFinishing)
    }
}
