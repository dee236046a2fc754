/*
 * Plays the quiz screen under Robolectric against Firestore: drawing a test online and offline,
 * scoring answers by time, the shared answer counters, the timer display, and what follows the
 * last question. Questions are ids from 1000 up. The right answer comes from the puzzle list, and
 * options are matched by their text. Only pass, next and run move the main looper's clock, while
 * settle lets queued and background work finish with the clock held still, so an answer's time is
 * set by startedAgo alone.
 */
package com.solnetia.drivingtests

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.constants.answersCollection
import app.constants.bestScoreKey
import app.constants.historyKey
import app.constants.name_const
import app.constants.reportsCollection
import app.constants.scoresCollection
import app.constants.timesKey
import app.dialogs.JunctionImageDialog
import com.solnetia.drivingtests.activities.CountryActivity
import app.leaderboard.BestScores
import app.util.PreferenceStore
import app.util.PuzzleData.Companion as PuzzleData
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class QuizTest : AppHarness() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * The four answer labels, in slot order.
     */
    private val answerIds = intArrayOf(R.id.firstLabel, R.id.secondLabel, R.id.thirdLabel, R.id.fourthLabel)

    /** Lets the question load without moving the clock, so its start time is now. */
    private fun settle() = repeat(15) {
        // Fifteen rounds of 20 ms give background work about 300 ms of real time, and each round
        // runs any main-thread work that is queued.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * Moves the simulated clock forward and runs whatever becomes due.
     */
    private fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Answer times come from the wall clock: the question is taken to have started [millis] ago. */
    private fun startedAgo(test: TestActivity, millis: Long) = TestActivity::class.java.getDeclaredField("questionStartMs")
        .apply { isAccessible = true }.set(test, System.currentTimeMillis() - millis)

    private fun document(collection: String, id: String) =
        db.collection(collection).document(id).get(Source.SERVER).result

    /**
     * By default 15 questions, ids 1000 to 1014; the offline extra is only added when asked for.
     */
    private fun startTest(offline: Boolean, list: List<Int> = (1000..1014).toList()): TestActivity {
        val intent = Intent(app, TestActivity::class.java).putIntegerArrayListExtra("list", ArrayList(list))
        if (offline) intent.putExtra("isOffline", true)
        return Robolectric.buildActivity(TestActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun correctAnswer(id: Int) = PuzzleData.getPuzzleList(app)[id - 1000].split(" ")[3]

    private fun option(test: TestActivity, text: String) =
        answerIds.map { test.findViewById<TextView>(it) }.first { it.isShown && it.text.substring(4) == text }

    /** Picks the answer (the right one unless told otherwise) and confirms it. */
    private fun answer(test: TestActivity, text: String) {
        option(test, text).performClick()
        // The same button confirms an answer and, later, moves on to the next question.
        test.findViewById<View>(R.id.retryButton).performClick()
        settle()
    }

    /** Goes on to the next question, which starts now; a repeated tap counts after 200 ms. */
    private fun next(test: TestActivity) {
        pass(300)
        test.findViewById<View>(R.id.retryButton).performClick()
        settle()
        pass(250)
    }

    /** Answers every question right and fast, with the leaderboard stored as the home screen keeps it. */
    private fun takeWholeTest(test: TestActivity, ids: IntRange = 1000..1014) {
        // Stored first so the end of the test finds a board in the shape the home screen saves.
        PreferenceStore.saveBestScores(BestScores("EMINA", "MARKO", "JONAS", 14652, 14105, 13390, "ba", "hr", "de"))
        for (id in ids) {
            answer(test, correctAnswer(id))
            next(test)
        }
    }

    @Test
    fun drawingATestOnlineDownloadsPicturesAndOpensTheTest() {
        val home = startApp()
        run(1_000)
        // The profile is written to the server under the signed-in user's id before the draw
        // starts.
        db.collection(scoresCollection).document(App.getUserId()!!).set(mapOf(name_const to "Ana", bestScoreKey to 3_000L))
        home.findViewById<View>(R.id.startTestButton).performClick()
        // Twelve seconds cover the draw and the picture downloads.
        run(12_000)
        // The player's uploaded profile comes back with the draw.
        assertEquals("Ana 3000", PreferenceStore.getString(name_const, "") + " " + PreferenceStore.getInt(bestScoreKey, 0))
        val dialog = ShadowDialog.getLatestDialog() as JunctionImageDialog
        dialog.findViewById<View>(R.id.start_btn).performClick()
        val intent = shadowOf(home).nextStartedActivity
        val list = intent.getIntegerArrayListExtra("list")!!
        assertFalse(intent.getBooleanExtra("isOffline", true))
        // The draw holds 16 questions, none repeated.
        assertEquals(16, list.distinct().size)
        // Ids run from 1000 to 1136, and each id from 1015 up has a picture file named by its id
        // in the app's files directory.
        assertTrue(list.all { it in 1000..1136 && (it < 1015 || File(app.filesDir, "$it").exists()) })
    }

    @Test
    fun drawingATestOfflineTakesTheStoredPool() {
        // Pictures 1100..1120 are in the pool but not on the device: each is dropped and another drawn.
        PreferenceStore.saveList("slikeList", ArrayList((1000..1014) + (1100..1120)))
        // Offline before startApp, so the draw uses the stored pool.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val home = startApp()
        home.findViewById<View>(R.id.startTestButton).performClick()
        run(11_000)
        val dialog = ShadowDialog.getLatestDialog() as JunctionImageDialog
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.offline_text).visibility)
        dialog.findViewById<View>(R.id.start_btn).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertTrue(intent.getBooleanExtra("isOffline", false))
        // All 21 ids from 1100 to 1120 were dropped, leaving exactly the 15 from 1000 to 1014.
        assertEquals((1000..1014).toList(), intent.getIntegerArrayListExtra("list")!!.sorted())
    }

    @Test
    fun rightAnswersScoreByTheirTimeAndCountInTheSharedStatistics() {
        // No one has answered 1001 yet: its counters don't exist until the first answer starts them.
        db.collection(answersCollection).document("1001").set(emptyMap())
        val test = startTest(offline = false)
        // The first of 15 questions.
        assertEquals("1/15", text(test, R.id.chartLabel))
        assertEquals(app.getString(R.string.typeDefault), text(test, R.id.chartValue))
        // Under 1.5 s: a flat 500, and the shared statistics are left alone.
        answer(test, "3-2-1")
        assertEquals("+500", bonus(test))
        // The counter for 1000 still reads 0 on the server after this answer.
        assertEquals(0L, document(answersCollection, "1000").getLong("correct"))
        next(test)
        // 3.2 s gives 1000 - 32 points, and the right answer is counted.
        startedAgo(test, 3_200)
        answer(test, correctAnswer(1001))
        assertEquals("+968", bonus(test))
        // The empty document now holds correct = 1, the first counter started.
        assertEquals(1L, document(answersCollection, "1001").getLong("correct"))
        next(test)
        // Over 95 s: a flat 50.
        startedAgo(test, 96_000)
        answer(test, correctAnswer(1002))
        // 96 s is past 95 s, so the bonus is the flat 50 whatever the exact time.
        assertEquals("+50", bonus(test))
    }

    @Test
    fun theTimerShowsMinutesSecondsAndTenths() {
        val test = startTest(offline = true)
        // The question's start is stamped off the main thread: wait for the timer's first tick, then measure from it.
        repeat(50) { if (text(test, R.id.noteText) == "00:00.0") settle() }
        // Read by reflection, so each target time is measured from the timer's own start.
        val started = TestActivity::class.java.getDeclaredField("questionStartRealtime").apply { isAccessible = true }.getLong(test)
        // Seconds are not padded, and whole hours are left out.
        for ((elapsed, shown) in listOf(65_000L to "1:5.0", 83_450L to "1:23.4", 3_723_000L to "2:3.0")) {
            // Advances only the time still missing, so the total since the start equals the
            // target; the cases therefore go in rising order.
            pass(elapsed - (SystemClock.elapsedRealtime() - started))
            settle()
            assertEquals(shown, text(test, R.id.noteText))
        }
    }

    @Test
    fun aWrongAnswerShowsTheRightOneAndMovesTheSharedCount() {
        // Question 1000 starts with 3 right and 1 wrong.
        db.collection(answersCollection).document("1000").set(mapOf("correct" to 3L, "wrong" to 1L))
        val test = startTest(offline = false)
        startedAgo(test, 2_000)
        // 2-1-3 is not the right answer to 1000, which is 3-2-1.
        answer(test, "2-1-3")
        assertTrue(option(test, "3-2-1").isShown)
        // Two labels stay visible: the chosen wrong one and the right one.
        assertEquals(2, answerIds.count { test.findViewById<View>(it).isShown })
        // The statistics read at the question's start show on the result.
        assertEquals(View.VISIBLE, test.findViewById<View>(R.id.chartContainer).visibility)
        // The counts shown, 3 and 1, were read before this answer added its wrong one.
        assertEquals("3 1", text(test, R.id.progressLabel) + " " + text(test, R.id.resultFooterText))
        // On the server the wrong count has gone from 1 to 2.
        assertEquals(2L, document(answersCollection, "1000").getLong("wrong"))
        // Answered right next time, the wrong count moves back to the right one.
        val again = startTest(offline = false)
        startedAgo(again, 2_000)
        answer(again, "3-2-1")
        // Right goes from 3 to 4, and wrong drops from 2 back to 1.
        assertEquals("4 1", "${document(answersCollection, "1000").getLong("correct")} ${document(answersCollection, "1000").getLong("wrong")}")
    }

    @Test
    fun finishingSavesHistoryAndBestAndUploadsAfterAskingTheName() {
        // A fixed user id names the score document read below.
        App.setUserId("player-1")
        val test = startTest(offline = false)
        takeWholeTest(test)
        val best = PreferenceStore.getInt(bestScoreKey, 0)
        // All 15 answers come in under 1.5 s at 500 each: 15 × 500 = 7500.
        assertEquals(15 * 500, best)
        assertEquals(listOf(best), PreferenceStore.loadIntegerList(historyKey))
        // One time is recorded for the one finished test.
        assertEquals(1, PreferenceStore.loadIntegerList(timesKey).size)
        // No name yet: the name dialog comes first, and the upload follows it.
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.findViewById<EditText>(R.id.nameInput).setText("Ana")
        nameDialog.findViewById<View>(R.id.nameConfirm).performClick()
        // Lets the upload that follows the name reach the server.
        settle()
        val uploaded = document(scoresCollection, "player-1")
        assertEquals("Ana $best", uploaded.getString(name_const) + " " + uploaded.getLong(bestScoreKey))
        // The results dialog is the one with a home button.
        val results = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.home) != null }
        assertEquals(app.getString(R.string.result_score, best), (results.findViewById<TextView>(R.id.resultScore)).text)
        // Fifteen right answers make a happy moment: home comes back with a restart pending.
        results.findViewById<View>(R.id.home).performClick()
        assertTrue(test.isFinishing && MainActivity.isRestartPending())
    }

    @Test
    fun aBetterScoreWithANameIsUploadedAtOnceAndAgainDrawsANewTest() {
        App.setUserId("player-2")
        PreferenceStore.saveString(name_const, "Bo")
        // A name is already stored, and 500 beats the stored best of 100, so the upload happens
        // with no name dialog first.
        PreferenceStore.saveInt(bestScoreKey, 100)
        val test = startTest(offline = false, list = listOf(1000))
        takeWholeTest(test, 1000..1000)
        assertEquals(500L, document(scoresCollection, "player-2").getLong(bestScoreKey))
        // The again button on the results dialog opens the picture dialog for a new draw.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.again).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is JunctionImageDialog)
    }

    @Test
    fun scoresAfterATestOpensTheScoresByCountry() {
        val test = startTest(offline = true, list = listOf(1000))
        takeWholeTest(test, 1000..1000)
        // The scores button leaves the test for the scores by country.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.scores).performClick()
        assertEquals(CountryActivity::class.java.name, shadowOf(test).nextStartedActivity.component!!.className)
        assertTrue(test.isFinishing)
    }

    @Test
    fun backAsksAndYesLeavesTheTest() {
        val test = startTest(offline = true)
        test.onBackPressedDispatcher.onBackPressed()
        // No closes the prompt, and the test goes on.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.exitNo).performClick()
        assertFalse(test.isFinishing)
        test.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.exit_test), dialog.findViewById<TextView>(R.id.exitTitle).text)
        // Yes finishes the test.
        dialog.findViewById<View>(R.id.exitYes).performClick()
        assertTrue(test.isFinishing)
    }

    @Test
    fun aResultIconReportsItsQuestion() {
        val test = startTest(offline = true)
        // Answers right, then taps the result icon that shares a parent with the 3-2-1 label.
        answer(test, "3-2-1")
        (option(test, "3-2-1").parent as View).let { slot ->
            answerIds.indices.map { test.findViewById<View>(intArrayOf(R.id.firstAnimation, R.id.secondAnimation, R.id.thirdAnimation, R.id.fourthAnimation)[it]) }
                .first { it.parent === slot }.performClick()
        }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Question 1000", dialog.findViewById<TextView>(R.id.reportTitle).text)
        // The report text is two empty lines, followed by the two explanation strings, the second
        // after another two line breaks.
        assertEquals("\n\n" + app.getString(R.string.explanationCode1) + "\n\n" + app.getString(R.string.explanationCode2),
            dialog.findViewById<TextView>(R.id.reportText).text.toString())
        dialog.findViewById<View>(R.id.reportButton).performClick()
        settle()
        // The report reaches the server carrying the question id 1000.
        val reports = db.collection(reportsCollection).get(Source.SERVER).result.toList()
        assertEquals(listOf(1000L), reports.map { it.getLong("question") })
    }

    private fun text(test: TestActivity, id: Int) = test.findViewById<TextView>(id).text.toString()

    /**
     * The bonus shows on one of four labels, and the first shown one is read.
     */
    private fun bonus(test: TestActivity) = intArrayOf(R.id.bonus1Text, R.id.bonus2Text, R.id.bonus3Text, R.id.bonus4Text)
        .map { test.findViewById<TextView>(it) }.first { it.isShown }.text.toString()
}
