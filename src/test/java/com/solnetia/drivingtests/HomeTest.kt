/*
 * Drives the home screen end to end through AppHarness. It covers sign-in and the leaderboard
 * slideshow, the labels and the one-time name prompt, the buttons that open other screens, and the
 * exit sheet on back. Tests that need to be offline clear the active network before startApp, so
 * the app has no connection from its first check.
 */
package com.solnetia.drivingtests

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.constants.bestScoreKey
import app.constants.country_const
import app.constants.name_const
import app.leaderboard.BestScores
import app.util.PreferenceStore
import com.solnetia.drivingtests.activities.CountryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HomeTest : AppHarness() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun goOffline() {
        // With no active network, the connectivity service reports the device as offline.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    private fun text(home: MainActivity, id: Int) = home.findViewById<TextView>(id).text.toString()

    @Test
    fun startSignsInAndCyclesTheLeaderboardFromFirestore() {
        val home = startApp()
        // One second lets sign-in finish, so a user id exists and the leaderboard read has
        // returned.
        run(1_000)
        assertNotNull(App.getUserId())
        // The read refreshes the stored copy; the slideshow's step 1 shows the first card.
        assertEquals("EMINA", PreferenceStore.getBestScores().name_1)
        run(10_000)
        assertEquals(app.getString(R.string.firstPlace), text(home, R.id.rankText))
        assertEquals("EMINA 14652", text(home, R.id.playerNameText) + " " + text(home, R.id.playerScoreText))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.flagImage).visibility)
        // The country code is stored as well.
        assertEquals("us", PreferenceStore.getString(country_const, ""))
    }

    @Test
    fun failedSignInShowsTheBuiltInLeaderboardAndKeepsIt() {
        // The network is cut before the app starts, so sign-in fails on its first attempt.
        goOffline()
        val home = startApp()
        run(500)
        assertEquals(app.getString(R.string.signInFailed), ShadowToast.getTextOfLatestToast())
        // With nothing stored yet, the first card shows the built-in board, and that board is then
        // written to the store.
        assertEquals("KING 13878", text(home, R.id.playerNameText) + " " + text(home, R.id.playerScoreText))
        assertEquals("KING", PreferenceStore.getBestScores().name_1)
    }

    @Test
    fun failedSignInShowsTheStoredLeaderboard() {
        // Stored before startApp, so this copy, and not the built-in board, backs the first card.
        PreferenceStore.saveBestScores(BestScores("ANA", "BO", "CY", 900, 800, 700, "hr", "de", "fr"))
        goOffline()
        val home = startApp()
        run(500)
        assertEquals("ANA 900", text(home, R.id.playerNameText) + " " + text(home, R.id.playerScoreText))
    }

    @Test
    fun labelsShowTheBestScoreAndANameIsAskedForOnce() {
        PreferenceStore.saveInt(bestScoreKey, 1234)
        val home = startApp()
        run(500)
        assertEquals(app.getString(R.string.bestScore) + " 1234", text(home, R.id.bestScoreText))
        // Without a name the count reads 0, and the next home screen asks for the name.
        assertEquals("0", text(home, R.id.countText))
        // Built directly, outside startApp, so its name dialog is the latest dialog shown.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The padding spaces are trimmed, so "  Ana " is stored as Ana.
        dialog.findViewById<EditText>(R.id.nameInput).setText("  Ana ")
        dialog.findViewById<View>(R.id.nameConfirm).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("Ana", PreferenceStore.getString(name_const, ""))
        // Pausing and resuming refreshes the count, which now shows the stored best score of 1234.
        assertEquals("1234", text(again.pause().resume().get(), R.id.countText))
    }

    @Test
    fun buttonsOpenTheirScreens() {
        val home = startApp()
        // The scores icon and the scores button both lead to the same screen.
        for ((id, screen) in listOf(R.id.settingsButton to SettingsActivity::class.java, R.id.aboutButton to AboutActivity::class.java,
            R.id.historyButton to HistoryActivity::class.java, R.id.scoresButton to CountryActivity::class.java,
            R.id.scoresIcon to CountryActivity::class.java)) {
            home.findViewById<View>(id).performClick()
            // nextStartedActivity removes the intent it returns, so each pass sees only the intent
            // from its own click.
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun backShowsTheExitSheetWithItsAdAndExitLeaves() {
        val home = startApp()
        run(1_000)
        // Back does not finish the activity; it opens the exit sheet instead.
        home.onBackPressedDispatcher.onBackPressed()
        run(1_000)
        assertFalse(home.isFinishing)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.exit_bottom_sheet).visibility)
        // The sheet's ad has loaded into its headline view.
        assertEquals("Stand-in ad", home.findViewById<TextView>(R.id.ad_headline).text)
        home.findViewById<View>(R.id.confirm_exit_text).performClick()
        assertTrue(home.isFinishing)
    }
}
