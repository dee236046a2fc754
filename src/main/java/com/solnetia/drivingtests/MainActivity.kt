/*
 * Drives the home screen. It gets a Firebase user id, reusing the signed-in user or signing in
 * anonymously, and fills a top-three leaderboard from Firestore, cached preferences or a fixed
 * list, showing one rank at a time. A background coroutine loop cycles the intro, leaderboard and
 * blinking images, and moves the leaderboard card forward once per cycle. Navigation buttons turn
 * ads off before opening their screens. The start button shows an ad, then a dialog whose drawn
 * list and offline flag are passed to the test screen, and a companion flag lets other screens ask
 * for an ad check on the next resume.
 */
package com.solnetia.drivingtests

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Toast
import ads.AdCallback
import app.constants.NameInputDialog
import app.constants.bestScoreKey
import app.constants.country_const
import app.constants.docId
import app.constants.name_const
import app.dialogs.JunctionImageDialog
import com.solnetia.drivingtests.activities.CountryActivity
import flags.CountryFlags
import app.leaderboard.BestScores
import ui.ActivityMainBinding
import app.util.AnalyticsHelper.Companion as AnalyticsHelper
import app.util.PreferenceStore
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MainActivity : BaseFullscreenActivity(), CoroutineScope {
    /**
     * Parent job of every coroutine launched here, so cancelling it in onDestroy stops both the
     * sign-in wait and the slideshow loop.
     */
    private val scope: CompletableJob = Job()
    /**
     * Launched blocks start on the Default dispatcher, so every view update below is wrapped in
     * withContext(Dispatchers.Main).
     */
    override val coroutineContext get() = scope + Dispatchers.Default

    /**
     * Leaderboard shown by showNextPlayer, which returns early while this is null.
     */
    private var player: BestScores? = null
    private var binding: ActivityMainBinding? = null
    /**
     * Kept so startTestFromDialog can read the drawn list and offline flag from the same dialog
     * that called it back.
     */
    private var downloadDialog: JunctionImageDialog? = null

    /**
     * Rank (1 to 3) that showNextPlayer shows next; it wraps from 3 back to 1, so three calls show
     * first, second and third place.
     */
    private var slideStep = 1

    companion object {
        /**
         * Held in the companion so it outlives this instance; onResume clears it and asks for an
         * ad once when it was true.
         */
        private var restartPending = false
        fun isRestartPending() = restartPending
        fun setRestartPending(pending: Boolean) { restartPending = pending }
    }

    override fun isFullscreen() = true
    override fun useImmersiveMode() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Runs alongside the rest of onCreate, so the navigation buttons and slideshow are live
        // before the user id is known.
        launch {
            val id = fetchUserId()
            withContext(Dispatchers.Main) {
                // An empty id means sign-in failed, since fetchUserId resumes with "" on a failed
                // task or a thrown exception.
                if (id.isEmpty()) {
                    Toast.makeText(
                        this@MainActivity,
                        getString(R.string.signInFailed),
                        Toast.LENGTH_LONG
                    ).show()
                    val saved = PreferenceStore.getBestScores()
                    // A cached list counts only when its first name is non-empty; otherwise the
                    // fixed list is saved so later offline starts reuse it.
                    if (saved != null && saved.name_1.isNotEmpty()) {
                        player = saved
                    } else {
                        player = BestScores(
                            "KING",
                            "MAVERICK",
                            "LUNA",
                            13878,
                            13772,
                            12921,
                            "ba", "us", "de"
                        )
                        PreferenceStore.saveBestScores(player)
                    }
                    showNextPlayer()
                } else {
                    // The cached list is set first so the card has data before Firestore answers.
                    player = PreferenceStore.getBestScores()
                    loadPlayerFromFirestore()
                }

                // Attached only after sign-in resolves, so the start button does nothing until
                // then; the captured id tells the dialog whether the user is signed in.
                binding?.startTestButton?.setOnClickListener {
                    AnalyticsHelper.showAd(this@MainActivity, object : AdCallback {
                        override fun onAdFinished() {
                            showDownloadDialog(id)
                        }
                    })
                }
            }
        }

        setupNavButtons()

        setupTopClicks()
        startSlideshowLoop()
        // Interim text; onResume runs after onCreate and replaces it with the stored score.
        binding?.bestScoreText?.text = getString(R.string.bestScore) + " N/A"
        detectCountry()

        // The name dialog is offered only to a user who already has a best score but no stored
        // name.
        if (PreferenceStore.getInt(bestScoreKey, 0) > 0) {
            val name = PreferenceStore.getString(name_const, "")
            if (name.isEmpty()) showWelcomeDialog()
        }
        AnalyticsHelper.logEvent(this, "app_started", "")

    }

    override fun onDestroy() {
        coroutineContext.cancel()
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        // A score of 0 gives "N/A", and 13878 gives the best-score text followed by 13878.
        updateScoreLabel()

        val scoreVal = PreferenceStore.getInt(bestScoreKey, 0)
        val label = if (scoreVal > 0) {
            getString(R.string.bestScore) + " " + scoreVal.toString()
        } else {
            getString(R.string.bestScore) + " N/A"
        }
        binding?.bestScoreText?.text = label

        if (restartPending) {
            restartPending = false
            AnalyticsHelper.showAdIfNeeded(this)
        }

    }

    /**
     * Back goes on to the default handling only when shouldShowAd returns true; otherwise the
     * press has no effect.
     */
    override fun handleBack() {
        if (AnalyticsHelper.shouldShowAd(this)) {
            super.handleBack()
        }
    }

    private fun updateScoreLabel() {
        val name = PreferenceStore.getString(name_const, "")
        val count = PreferenceStore.getInt(bestScoreKey, 0)
        // The best score is shown only once a name is stored; without a name this reads "0" even
        // if a score exists.
        binding?.countText?.text = if (name.isNotEmpty()) count.toString() else "0"
    }

    /**
     * Reads the leaderboard document, whose collection and document ids are both docId. Success
     * replaces player with the mapped document and caches it.
     */
    private fun loadPlayerFromFirestore() {
        Firebase.firestore.collection(docId)
            .document(docId)
            .get()
            .addOnSuccessListener { doc ->
                player = doc.toObject(BestScores::class.java)
                PreferenceStore.saveBestScores(player)
            }
            .addOnFailureListener { e ->
                e.printStackTrace()
                val saved = PreferenceStore.getBestScores()
                if (player != null && player!!.name_1.isNotEmpty()) {
                    player = saved
                } else {
                    player = BestScores(
                        "KING",
                        "MAVERICK",
                        "LUNA",
                        13878,
                        13772,
                        12921,
                        "ba", "us", "de"
                    )
                    PreferenceStore.saveBestScores(player)
                }
            }
        // Runs right after the listeners are registered, so it shows whatever player holds at that
        // moment; later slideshow steps show the updated data.
        showNextPlayer()
    }

    /**
     * Resumes exactly once on every path: at once with the current user's uid, or after anonymous
     * sign-in with the new uid or "". App.setUserId is stored before resuming.
     */
    private suspend fun fetchUserId(): String = suspendCoroutine { k ->
        val auth = Firebase.auth
        val currentUser = auth.currentUser
        if (currentUser != null) {
            App.setUserId(currentUser.uid)
            k.resume(currentUser.uid)
        } else {
            try {
                auth.signInAnonymously()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val user = auth.currentUser!!
                            App.setUserId(user.uid)
                            k.resume(user.uid)
                        } else {
                            k.resume("")
                        }
                    }
            } catch (e: Exception) {
                // Covers exceptions thrown while starting sign-in, so the coroutine still resumes
                // with "".
                e.printStackTrace(); k.resume("")
            }
        }
    }

    private fun setupTopClicks() {
        // Shared by the icon and the button so both open the same screen with ads turned off.
        val goScores = View.OnClickListener {
            AnalyticsHelper.setAdsEnabled(false)
            startActivity(Intent(this, CountryActivity::class.java))
        }
        binding?.scoresIcon?.setOnClickListener(goScores)
        binding?.scoresButton?.setOnClickListener(goScores)
    }

    /**
     * Fills medal, rank, name and score for slideStep and takes that rank's country code. Any step
     * outside 1 to 3 gives "0", which hides the flag. It must run on the main thread.
     */
    private fun showNextPlayer() {
        if (player == null) return

        val countryCode = when (slideStep) {
            1 -> {
                binding?.medalImage?.setImageResource(R.drawable.medal_first)
                binding?.rankText?.text = getString(R.string.firstPlace)
                binding?.playerNameText?.text = player!!.name_1
                binding?.playerScoreText?.text = player!!.score_1.toString()
                player!!.country_1
            }

            2 -> {
                binding?.medalImage?.setImageResource(R.drawable.medal_second)
                binding?.rankText?.text = getString(R.string.secondPlace)
                binding?.playerNameText?.text = player!!.name_2
                binding?.playerScoreText?.text = player!!.score_2.toString()
                player!!.country_2
            }

            3 -> {
                binding?.medalImage?.setImageResource(R.drawable.medal_third)
                binding?.rankText?.text = getString(R.string.thirdPlace)
                binding?.playerNameText?.text = player!!.name_3
                binding?.playerScoreText?.text = player!!.score_3.toString()
                player!!.country_3
            }

            else -> "0"
        }
        // A failed flag lookup hides the flag instead of crashing the card.
        try {
            if (countryCode != "0") {
                binding?.flagImage?.setImageDrawable(CountryFlags.getFlag(this@MainActivity, countryCode))
                binding?.flagImage?.visibility = View.VISIBLE
            } else {
                binding?.flagImage?.visibility = View.GONE
            }
        } catch (e: Exception) {
            binding?.flagImage?.visibility = View.GONE
        }
        // With slideStep 3 the next call shows first place again.
        slideStep = if (slideStep < 3) slideStep + 1 else 1
    }

    private fun setupNavButtons() {
        binding?.settingsButton?.setOnClickListener { openSettings(it) }
        binding?.aboutButton?.setOnClickListener { openAbout(it) }
        binding?.historyButton?.setOnClickListener { openHistory(it) }
    }

    /**
     * Like the other navigation handlers, it turns ads off before opening the screen.
     */
    private fun openSettings(v: View) {
        AnalyticsHelper.setAdsEnabled(false)
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun openAbout(v: View) {
        AnalyticsHelper.setAdsEnabled(false)
        startActivity(Intent(this, AboutActivity::class.java))
    }

    private fun openHistory(v: View) {
        AnalyticsHelper.setAdsEnabled(false)
        startActivity(Intent(this, HistoryActivity::class.java))
    }

    private fun showDownloadDialog(userId: String) {
        // The dialog calls back with a view, which leads to startTestFromDialog.
        downloadDialog = JunctionImageDialog(this, userId.isNotEmpty()) { view ->
            startTestFromDialog(view)
        }
        AnalyticsHelper.logEvent(this, "show_download_dialog", "")
        downloadDialog!!.show()
    }

    private fun startTestFromDialog(v: View) {
        val intent = Intent(this, TestActivity::class.java)
        // The list and offline flag are read from the dialog before it is dismissed.
        intent.putIntegerArrayListExtra("list", downloadDialog!!.getJustDrawnList())
        intent.putExtra("isOffline", downloadDialog!!.isOffline())
        startActivity(intent)
        downloadDialog!!.dismiss()
    }

    /**
     * Marks the country resolved only when the network gives an ISO code, e.g. "BA" is saved as
     * "ba". The locale fallback saves without marking, so later launches try the network again.
     */
    private fun detectCountry() {
        val resolved = PreferenceStore.getBoolean("drzavaRijeseno", false)
        if (resolved) return
        val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager?
        if (tm != null) {
            val networkCountry = tm.networkCountryIso
            if (networkCountry.isNotEmpty()) {
                PreferenceStore.saveString(country_const, networkCountry.lowercase(Locale.getDefault()))
                PreferenceStore.saveBoolean("drzavaRijeseno", true)
            } else {
                // Fall back to the device locale without marking the country as resolved
                val country = Locale.getDefault().country
                if (country.isNotEmpty()) {
                    PreferenceStore.saveString(
                        country_const,
                        country.lowercase(Locale.getDefault())
                    )
                }
            }
        } else {
            // Without a telephony service, only the device locale is used, and the country stays
            // unresolved.
            val country = Locale.getDefault().country
            if (country.isNotEmpty()) {
                PreferenceStore.saveString(
                    country_const,
                    country.lowercase(Locale.getDefault())
                )
            }
        }
    }

    private fun showWelcomeDialog() {
        // Skipped until a user id has been stored by fetchUserId.
        if (App.getUserId() == null) return

        val dialog = NameInputDialog(this)
        dialog.setCanceledOnTouchOutside(false)
        // A transparent window background leaves only the dialog's own layout visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    // Cycles the home screen images; step 1 also advances the top-three player card
    private fun startSlideshowLoop(): Job = launch {
        // Step picks the phase: 0 intro, 1 leaderboard with intro, 2 blink, 3 leaderboard.
        var step = 0
        // The first images stay for 3 s, then all three are hidden for 1 s before the loop starts.
        delay(3000)
        withContext(Dispatchers.Main) {
            binding?.blinkImage?.visibility = View.GONE
            binding?.leaderboardImage?.visibility = View.GONE
            binding?.introImage?.visibility = View.GONE
        }
        delay(1000)
        // Runs until the scope is cancelled; each delay is where cancellation takes effect.
        while (true) {
            withContext(Dispatchers.Main) {
                when (step) {
                    0 -> {
                        binding?.blinkImage?.visibility = View.GONE
                        binding?.leaderboardImage?.visibility = View.GONE
                        binding?.introImage?.visibility = View.VISIBLE
                    }

                    1 -> {
                        binding?.blinkImage?.visibility = View.GONE
                        binding?.leaderboardImage?.visibility = View.VISIBLE
                        binding?.introImage?.visibility = View.VISIBLE
                        showNextPlayer()
                    }

                    2 -> {
                        binding?.blinkImage?.visibility = View.VISIBLE
                        binding?.leaderboardImage?.visibility = View.GONE
                        binding?.introImage?.visibility = View.GONE
                    }

                    3 -> {
                        binding?.blinkImage?.visibility = View.GONE
                        binding?.leaderboardImage?.visibility = View.VISIBLE
                        binding?.introImage?.visibility = View.GONE
                    }
                }
            }
            // Phase lengths are 6, 2, 10 and 2 s, so one cycle takes 20 s. In phase 2 a 5 s wait
            // is followed by five 1 s toggles (gone, visible, gone, visible, gone), which end with
            // the image hidden.
            when (step) {
                0 -> delay(6000)
                1, 3 -> delay(2000)
                2 -> {
                    delay(5000)
                    for (i in 0..4) {
                        withContext(Dispatchers.Main) {
                            binding?.blinkImage?.visibility =
                                if (i % 2 == 0) View.GONE else View.VISIBLE
                        }
                        delay(1000)
                    }
                }
            }
            // Because showNextPlayer is called only in phase 1, each rank stays on the card for
            // one 20 s cycle.
            step = if (step < 3) step + 1 else 0
        }
    }
}
