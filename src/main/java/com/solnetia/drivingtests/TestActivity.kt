/*
 * Runs a timed quiz of up to 15 questions whose ids arrive in the launching intent, scores each
 * answer and ends with a result dialog. startQuestion runs as a coroutine on the default
 * dispatcher: it loads the question image and the space-separated puzzle record, shuffles the
 * options, and switches to the main thread for view changes, while startTimer refreshes the clock
 * until timerRunning turns false. The answer button drives onNextClick, which uses the
 * showingResult flag to alternate between revealing the result and moving questionNumber on. After
 * the last question, finishTest stores local history, may upload a new best score to Firestore,
 * and passes the result dialog's buttons to onResultButton. Each question also reads and adjusts
 * shared right/wrong counters in Firestore, and marker files in filesDir stop a repeated answer
 * with the same outcome from being counted again.
 */
package com.solnetia.drivingtests

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import app.constants.NameInputDialog
import app.constants.answersCollection
import app.constants.bestScoreKey
import app.constants.correctAnswersKey
import app.constants.correctKey
import app.constants.country_const
import app.constants.historyKey
import app.constants.name_const
import app.constants.scoresCollection
import app.constants.timesKey
import app.constants.timestampKey
import app.constants.wrongKey
import app.ui.binding.ResultScreenBinding
import app.dialogs.ExitConfirmDialog
import app.dialogs.JunctionImageDialog
import app.dialogs.ReportDialog
import app.dialogs.ResultDialog
import app.bootstrap.SdkHelper
import com.solnetia.drivingtests.activities.CountryActivity
import app.util.AnalyticsHelper.Companion as AnalyticsHelper
import app.util.PreferenceStore
import app.util.PuzzleData.Companion as PuzzleData
import app.util.TimeUtil.Companion as TimeUtil
import logging.Logger
import java.io.File
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TestActivity : BaseFullscreenActivity(), CoroutineScope {


    /**
     * Coroutines launched by this activity run on Dispatchers.Default under job, so every view
     * change inside them goes through withContext(Dispatchers.Main); cancelling this context in
     * onDestroy stops the timer loop and any question still loading.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    private val job = Job()

    private val db = Firebase.firestore

    /**
     * Question ids in play order. An id below 1015 names an asset, a higher one names a file in
     * filesDir, and id minus 1000 indexes the puzzle list.
     */
    private var questionsList = arrayListOf<Int>()

    /**
     * Zero-based position in questionsList; the screen shows it plus one out of 15.
     */
    private var questionNumber = 0

    private var elapsedMs = 0L

    /**
     * Two start stamps: the elapsedRealtime one feeds the on-screen clock, and the wall-clock one
     * is used for scoring and for the fast-answer check in onNextClick.
     */
    private var questionStartRealtime = 0L
    private var questionStartMs = 0L

    /**
     * Display slot 0 to 3 of the tapped option, not an index into questionParts; it also picks the
     * bonus view to show or hide.
     */
    private var selectedAnswer = 0

    /**
     * Used both as the Firestore document id in answersCollection and as the prefix of the T and N
     * marker files.
     */
    private var questionId = 0

    /**
     * The timer loop checks this before each tick, so setting it false stops the clock within
     * about 100 ms.
     */
    private var timerRunning = false

    /**
     * Counts correct answers in the current run; isHappyMoment compares it with a remote
     * threshold.
     */
    private var correctCount = 0

    private var score = 0

    /**
     * Explanation built when the result is revealed; the report listener passes it to
     * ReportDialog.
     */
    private var questionText = ""

    /**
     * Puzzle record split on spaces: index 1 is the type code, index 2 is handed to
     * buildAnswerExplanation, index 3 is the correct option, and indexes from 3 on are the options
     * shown.
     */
    private var questionParts: Array<String> = arrayOf()

    /**
     * Holds 1 to 10 when online and -1 offline; pickRandomIndex sets it.
     */
    private var randomIndex = -1

    private var randomPicked = false

    /**
     * Shared counters for the current question. They are reset to 0 when a question starts and
     * filled in later by loadStats, so they stay 0 if the read has not yet succeeded.
     */
    private var globalCorrect = 0

    private var globalWrong = 0

    /**
     * Starts from the intent and is replaced by the junction dialog's choice; only when it is true
     * are counters written, the shared chart shown or a best score uploaded.
     */
    private var online = false

    /**
     * Ignores button taps for 200 ms after each handled tap, so a double tap cannot both reveal
     * and skip.
     */
    private var clickLocked = false



    /**
     * False while the player is choosing and true while the result is shown; onNextClick flips it
     * on each handled tap.
     */
    private var showingResult = false


    private var junctionDialog: JunctionImageDialog? = null


    private var answerTimeMs = 0L


    /**
     * Created only in finishTest, and only if the activity is not finishing; onDestroy checks
     * isInitialized before touching it.
     */
    private lateinit var scoreDialog: ResultDialog

    /**
     * The original padding of the first answer view, reapplied after every setBackgroundResource,
     * because a background drawable that carries its own padding replaces the view's padding.
     */
    private var paddingBottom = 0

    private var paddingTop = 0

    private var paddingRight = 0

    private var paddingLeft = 0

    private var tickRealtime = 0L


    /**
     * Set when the result dialog appears and cleared by the again button.
     */
    private var testFinished = false


    private lateinit var binding: ResultScreenBinding

    /**
     * The three arrays share slot order A to D, so one index selects an option's text, its Lottie
     * icon and its bonus label.
     */
    private var answerViews: Array<TextView> = emptyArray()

    private var answerImages: Array<LottieAnimationView> = emptyArray()

    private var bonusViews: Array<TextView> = emptyArray()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ResultScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the extra is missing, the test runs online.
        online = !intent.getBooleanExtra("isOffline", false)

        // Without a list this is empty, and startQuestion then finds no question at position 0 and
        // closes the activity.
        questionsList = intent.getIntegerArrayListExtra("list") ?: arrayListOf()

        AnalyticsHelper.logEvent(this, "test_started", "")

        // Views must be bound and the padding captured before startQuestion touches the answer
        // views.
        bindViews()




        startQuestion()

        // Runs right after startQuestion is launched; the coroutine does its work asynchronously.
        pickRandomIndex()


    }


    private fun isHappyMoment(): Boolean {
        Logger.log(this, "correct answers: $correctCount")
        // The remote setting defaults to 14 and is capped at 15, the length of a full test, so a
        // configured 20 still needs only 15 correct answers.
        val count = SdkHelper.getInstance().settings.getLong("correct_answers_for_happy_moment", 14L).toInt().coerceAtMost(15)
        return correctCount >= count
    }

    /**
     * Sets up option selection, reporting and the next button; options stay disabled until
     * startQuestion has filled their texts.
     */
    private fun bindViews() {
        paddingBottom = binding.answer1Text.paddingBottom
        paddingTop = binding.answer1Text.paddingTop
        paddingRight = binding.answer1Text.paddingRight
        paddingLeft = binding.answer1Text.paddingLeft
        answerViews = arrayOf(binding.answer1Text, binding.answer2Text, binding.answer3Text, binding.answer4Text)
        answerImages = arrayOf(binding.firstAnimation, binding.secondAnimation, binding.thirdAnimation, binding.fourthAnimation)
        bonusViews = arrayOf(binding.bonus1Text, binding.bonus2Text, binding.bonus3Text, binding.bonus4Text)
        answerViews.forEach { it.isEnabled = false }
        // Any view other than the first three maps to slot 3. Selecting an option enables the next
        // button, which startQuestion disables, so the player cannot go on without choosing.
        val clickListener = View.OnClickListener { view ->
            selectedAnswer = when (view) {
                binding.answer1Text -> 0
                binding.answer2Text -> 1
                binding.answer3Text -> 2
                else -> 3
            }
            answerViews.forEachIndexed { i, v ->
                v.setBackgroundResource(if (i == selectedAnswer) R.drawable.selected else R.drawable.normal)
                v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            }
            binding.retryButton.isEnabled = true
        }
        answerViews.forEach { it.setOnClickListener(clickListener) }
        // The Lottie icons only appear once a result is revealed, so a report always goes out with
        // the current questionId and the explanation built for it.
        val reportListener = View.OnClickListener { ReportDialog(this).show(questionId, questionText) }
        answerImages.forEach { it.setOnClickListener(reportListener) }
        binding.retryButton.setOnClickListener { onNextClick() }
    }

    /**
     * Starts a new run for the again button: the dialog's callback takes the online flag and a
     * newly drawn id list from the dialog, then restarts from questionNumber, which onResultButton
     * has already reset to 0.
     */
    private fun showJunctionDialog() {
        junctionDialog = JunctionImageDialog(this, App.getUserId() != null) { view ->
            online = !(junctionDialog?.isOffline ?: false)
            questionsList.clear()
            questionsList.addAll(junctionDialog?.getJustDrawnList() ?: emptyList())
            junctionDialog?.dismiss()
            pickRandomIndex()
            startQuestion()
        }
        junctionDialog?.show()
    }


    private fun pickRandomIndex(){
        randomPicked = false

        // The range is inclusive, so an online value is one of 1 to 10.
        randomIndex = if (online) (1..10).random() else -1

    }

    private fun showNameDialog() {
        val dialog = NameInputDialog(this)
        // The upload runs however the dialog closes; uploadScore then does nothing unless a name
        // has been stored.
        dialog.setOnDismissListener {
            uploadScore()
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }


    /**
     * Writes the current score and correct count under the stored name and country, with a
     * wall-clock timestamp, but only when a name exists.
     */
    private fun uploadScore() {
        AnalyticsHelper.logEvent(this, "upload_results", "")
        val existingName = PreferenceStore.getString(name_const, "")
        if (existingName.isNotEmpty()) {
            // Without a user id nothing is uploaded. The document id is the user id, so each
            // upload overwrites that user's previous entry.
            val userId = App.getUserId() ?: return
            val data = hashMapOf<String, Any>(
                name_const to PreferenceStore.getString(name_const, "NoName"),
                country_const to PreferenceStore.getString(country_const, ""),
                timestampKey to System.currentTimeMillis(),
                bestScoreKey to score,
                correctAnswersKey to correctCount,
            )
            // set without merge options replaces the whole document. A failure is only logged and
            // is not retried.
            db.collection(scoresCollection).document(userId)
                .set(data)
                .addOnSuccessListener { Logger.log(this, "Score uploaded") }
                .addOnFailureListener {
                    Logger.log(this, "Score upload failed")
                    it.printStackTrace()
                }
        }
    }

    /**
     * Shows the result dialog, appends this run to local history, and decides whether to flag or
     * upload a new best score.
     */
    private fun finishTest() {
        AnalyticsHelper.logEvent(this, "test_completed", "")

        val bestScores = PreferenceStore.getBestScores()
        val previousBests = bestScores.score_1
        val lowestBest = bestScores.score_3
        val personalBest = PreferenceStore.getInt(bestScoreKey, 0)

        if (!isFinishing) {
            scoreDialog = ResultDialog(this)
            scoreDialog.show(score, previousBests, personalBest) { view ->
                onResultButton(view)
            }
        }

        testFinished = true

        // Save history
        val scoresHistory = PreferenceStore.loadIntegerList(historyKey)
        val timestamps = PreferenceStore.loadIntegerList(timesKey)
        scoresHistory.add(score)
        timestamps.add(TimeUtil.millisToMinutes(System.currentTimeMillis()))
        PreferenceStore.saveList(historyKey, scoresHistory)
        PreferenceStore.saveList(timesKey, timestamps)

        // Flag a score that beats the stored third score
        if (lowestBest in 1 until score) {
            // For example, with a stored third score of 3000, a score of 4200 sets the flag, while
            // 3000 or a stored third score of 0 does not.
            PreferenceStore.saveBoolean("check_for_new_scores", true)
        }

        // Only an online run that beats the stored personal best is uploaded. Without a name, the
        // name dialog asks first and uploads on dismiss, and the new best is stored either way.
        if (online && score > personalBest) {
            val myName = PreferenceStore.getString(name_const, "")
            if (myName.isNotEmpty()) {
                uploadScore()
            } else {
                showNameDialog()
            }
            PreferenceStore.saveInt(bestScoreKey, score)
        }
    }



    /**
     * Asks for confirmation; only the exitYes button logs the exit, shows an interstitial and runs
     * the base back handling, while the other button just closes the dialog.
     */
    override fun handleBack() {
        val exitConfirmDialog = ExitConfirmDialog(this)
        exitConfirmDialog.show(
            getString(R.string.exit_test),
            getString(R.string.are_you_sure)
        ) { v ->
            exitConfirmDialog.dismiss()
            if (v.id == R.id.exitYes) {
                AnalyticsHelper.logEvent(this, "test_exit", "")

                AnalyticsHelper.showInterstitial()
                super.handleBack()
            }
        }
    }

    override fun onDestroy() {
        coroutineContext.cancel()
        // Dismissing here keeps the result dialog's window from staying attached to a destroyed
        // activity.
        if (::scoreDialog.isInitialized && scoreDialog.isShowing) scoreDialog.dismiss()

        super.onDestroy()
    }

    override fun isFullscreen(): Boolean = true




    /**
     * Ticks every 100 ms on the default dispatcher. Elapsed time comes from elapsedRealtime, which
     * keeps counting in deep sleep and ignores wall-clock changes; each tick posts the formatted
     * time to the main thread.
     */
    private fun startTimer(): Job = launch {
        while (timerRunning) {
            tickRealtime = SystemClock.elapsedRealtime()
            elapsedMs = tickRealtime - questionStartRealtime

            withContext(Dispatchers.Main) {
                binding.noteText.text = formatTime(elapsedMs)
            }

            delay(100)
        }
    }




    /**
     * Prepares one question off the main thread. It captures questionNumber once, resets the
     * views, restarts the clock, loads the image and the record, and enables the options only
     * after their texts are set.
     */
    private fun startQuestion(): Job = launch {

        val number = questionNumber

        withContext(Dispatchers.Main) {
            binding.detailsLayout.visibility = VISIBLE
            binding.actionLabel.visibility = GONE

            // For example, questionNumber 2 shows and logs "3/15".
            val chartLabel = "${questionNumber + 1}/15"
            binding.chartLabel.text = chartLabel
            AnalyticsHelper.logEvent(this@TestActivity, "question_$chartLabel", "")

            binding.retryButton
                .apply {
                    isEnabled = false
                    text = this@TestActivity.resources.getString(R.string.selectAnswer)
                }

            binding.noteText.text = "00:00.0"

            binding.chartContainer.visibility = GONE

            binding.statsRow.visibility = GONE

            // Cancelling the Lottie views and removing their update listeners stops the looping
            // listener added by applyAnimation for a correct answer from carrying over to the next
            // question.
            answerImages.forEach {
                it.visibility = GONE
                it.cancelAnimation()
                it.removeAllUpdateListeners()
            }

            answerViews.forEach { v ->
                v.setBackgroundResource(R.drawable.normal)
                v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            }

            // onNextClick cancels this when the result is revealed.
            binding.confettiAnimation.playAnimation()

        }


        questionStartMs = System.currentTimeMillis()
        questionStartRealtime = SystemClock.elapsedRealtime()
        timerRunning = true
        startTimer()


        // Reached when the list has no entry for this position, such as an empty intent list: an
        // interstitial is shown and the activity closes.
        if (questionsList.size <= number) {
            AnalyticsHelper.showInterstitial()
            finish()
            return@launch
        }

        // Ids below 1015 are bundled assets, the others are image files in filesDir
        if (questionsList[number] < 1015) {
            // The asset is named by the bare id, and Drawable.createFromStream decodes it; use
            // closes the stream even if decoding throws.
            val stream = assets.open("${questionsList[number]}")
            val drawable = stream.use { Drawable.createFromStream(it, null) }
            withContext(Dispatchers.Main) {
                binding.starIcon.setImageDrawable(drawable)
            }
        } else {
            val image = File("$filesDir${File.separator}${questionsList[number]}")
            val bmOptions = BitmapFactory.Options().apply {
                // RGB_565 uses two bytes per pixel, half of the default ARGB_8888. If the file
                // cannot be decoded, decodeFile returns null and the image view is cleared.
                inPreferredConfig = Bitmap.Config.RGB_565
                inJustDecodeBounds = false
            }
            val bitmap = BitmapFactory.decodeFile(image.absolutePath, bmOptions)
            withContext(Dispatchers.Main) {
                binding.starIcon.setImageBitmap(bitmap)
            }
        }

        questionId = questionsList[number]

        // The previous question's statistics are cleared until this question's arrive.
        globalCorrect = 0
        globalWrong = 0
        // The read is asynchronous, and its listeners fill globalCorrect and globalWrong later,
        // before or after the player answers.
        loadStats(Source.CACHE)

        val allAnswers = PuzzleData.getPuzzleList(this@TestActivity)

        // Record index is id minus 1000, so id 1003 reads entry 3. Splitting on single spaces
        // means each option is one space-free token.
        questionParts = allAnswers[questionId - 1000].split(" ").toTypedArray()

        val type = questionParts[1]

        withContext(Dispatchers.Main) {

            // Type codes "2" to "5" get their own label, and any other code gets the default.
            when (type) {
                "2" -> {
                    binding.chartValue.text = getString(R.string.type2)
                }
                "3" -> {
                    binding.chartValue.text = getString(R.string.type3)
                }
                "4" -> {
                    binding.chartValue.text = getString(R.string.type4)
                }
                "5" -> {
                    binding.chartValue.text = getString(R.string.type5)
                }
                else -> {
                    binding.chartValue.text = getString(R.string.typeDefault)
                }
            }

            // Answers start at index 3; they are shown in random order
            when (questionParts.size) {
                // Six parts mean three options at indexes 3 to 5. The fourth slot is hidden and
                // its text cleared, so onNextClick can tell it is empty.
                6 -> {
                    binding.answer1Text.visibility = VISIBLE
                    binding.answer2Text.visibility = VISIBLE
                    binding.answer3Text.visibility = VISIBLE
                    binding.answer4Text.visibility = GONE
                    binding.answer4Text.text = ""

                    var firstRandom= 0
                    var secondRandom= 0
                    var count = 0
                    // Draws from 3 to 5 until each slot gets an unused index. firstRandom starts
                    // at 0, outside that range, so the first draw is always taken. For example,
                    // draws 4, 4, 3, 4, 5 give A=4, B=3, C=5.
                    while (count < 3){
                        val random = Random().nextInt(3) + 3
                        when (count) {
                            0 -> if (random != firstRandom){
                                firstRandom = random
                                binding.answer1Text.text =
                                    "A   " + questionParts[random]
                                count++
                            }
                            1 -> if (random != firstRandom){
                                secondRandom = random
                                binding.answer2Text.text =
                                    "B   " + questionParts[random]
                                count++
                            }
                            2 -> if (random != firstRandom && random != secondRandom){
                                binding.answer3Text.text =
                                    "C   " + questionParts[random]
                                count++
                            }
                        }
                    }
                }
                5 -> {
                    binding.answer1Text.visibility = VISIBLE
                    binding.answer2Text.visibility = VISIBLE
                    binding.answer3Text.visibility = GONE
                    binding.answer4Text.visibility = GONE
                    binding.answer3Text.text = ""
                    binding.answer4Text.text = ""
                    // With two options at indexes 3 and 4, a coin flip decides which comes first.
                    if (Random().nextInt(2) == 0) {
                        binding.answer1Text.text =
                            "A   " + questionParts[3]
                        binding.answer2Text.text =
                            "B   " + questionParts[4]
                    } else {
                        binding.answer1Text.text =
                            "A   " + questionParts[4]
                        binding.answer2Text.text =
                            "B   " + questionParts[3]
                    }
                }
                else -> {
                    // Any other size is treated as four options at indexes 3 to 6, and all four
                    // slots are shown.
                    binding.answer1Text.visibility = VISIBLE
                    binding.answer2Text.visibility = VISIBLE
                    binding.answer3Text.visibility = VISIBLE
                    binding.answer4Text.visibility = VISIBLE
                    var firstRandom= 0
                    var secondRandom= 0
                    var thirdRandom= 0
                    var count = 0
                    // Same rejection drawing as the three-option case over 3 to 6, where each slot
                    // must differ from every earlier pick.
                    while (count < 4){
                        val random = Random().nextInt(4) + 3
                        when (count) {
                            0 -> if (random != firstRandom){
                                firstRandom = random
                                binding.answer1Text.text =
                                    "A   " + questionParts[random]
                                count++
                            }
                            1 -> if (random != firstRandom){
                                secondRandom = random
                                binding.answer2Text.text =
                                    "B   " + questionParts[random]
                                count++
                            }
                            2 -> if (random != firstRandom && random != secondRandom){
                                thirdRandom = random
                                binding.answer3Text.text =
                                    "C   " + questionParts[random]
                                count++
                            }
                            3 -> if (random != firstRandom && random != secondRandom && random != thirdRandom){
                                binding.answer4Text.text =
                                    "D   " + questionParts[random]
                                count++
                            }
                        }
                    }
                }
            }

            // Options become tappable only now, so a tap can never land on the previous question's
            // texts.
            answerViews.forEach {
                it.isEnabled = true
            }
        }

    }

    /**
     * Tries the local cache first and falls back to the server once on failure, for example when
     * the document is not cached. A server failure is only logged, and missing fields count as 0.
     */
    private fun loadStats(source: Source) {
        val userId = questionId.toString()
        db.collection(answersCollection).document(userId)
            .get(source)
            .addOnSuccessListener { document ->
                Logger.log(this, "Success")
                globalCorrect = (document.getLong(correctKey) ?: 0).toInt()
                globalWrong = (document.getLong(wrongKey) ?: 0).toInt()
            }
            .addOnFailureListener {
                Logger.log(this, "Fail: ${it.message}")
                if (source == Source.CACHE) loadStats(Source.SERVER)
            }
    }


    /**
     * Adds 1 or -1 to the question's correct or wrong counter inside a Firestore transaction, so
     * the read and the write see the same value. For example, wrong=7 with isCorrect=false and
     * increment=false becomes 6. The result is ignored.
     */
    private fun saveAnswerStats(questionId: Int, isCorrect: Boolean, increment: Boolean) {
        val correct = if (isCorrect) correctKey else wrongKey
        val delta = if (increment) 1 else -1
        val ref = db.collection(answersCollection).document(questionId.toString())
        db.runTransaction { transaction ->
            val snapshot = transaction.get(ref)
            val current = snapshot.getLong(correct)
            // A missing counter or document starts from 0; merging creates either.
            transaction.set(ref, hashMapOf(correct to (current ?: 0L) + delta), SetOptions.merge())
        }
            .addOnSuccessListener { }
            .addOnFailureListener { }
    }

    private fun applyAnimation(v: LottieAnimationView, state: Int) {
        // State 0 plays the correct animation, 1 the wrong one, and anything else the missed one.
        val animRes: Int = when (state) {
            0 -> R.raw.correct
            1 -> R.raw.wrong
            else -> R.raw.missed
        }
        if (state == 0) {
            // For a correct answer, once progress passes 0.99 it jumps back to 0.46, so after the
            // first full play only the tail of the animation loops.
            v.addAnimatorUpdateListener { valueAnimator ->
                valueAnimator.animatedValue?.let {
                    if ((it as Float) > 0.99f) v.setProgress(0.46f)
                }
            }
        }
        v.setAnimation(animRes)
        v.playAnimation()
        v.setRepeatMode(ValueAnimator.RESTART)
        v.setRepeatCount(ValueAnimator.INFINITE)
    }


    /**
     * Handles the single action button in two phases: the first tap reveals and scores the chosen
     * option, and the next tap moves on to the next question or ends the test.
     */
    private fun onNextClick() {

        if (clickLocked) return
        clickLocked = true


        if (!showingResult) {

            showingResult = true

            binding.confettiAnimation.cancelAnimation()

            // Stopping the timer first freezes the shown time at the moment of answering.
            timerRunning = false

            answerTimeMs = System.currentTimeMillis()

            // Answers given within 1.5 s are not counted in the shared statistics
            val fastAnswer = answerTimeMs - questionStartMs < 1500

            answerViews.forEach {
                it.isEnabled = false
            }

            // The explanation is built now so the report dialog can include it.
            questionText = PuzzleData.buildAnswerExplanation(this, questionParts[2])

            val answerText = when (selectedAnswer) {
                0 -> binding.answer1Text.text.toString()
                1 -> binding.answer2Text.text.toString()
                2 -> binding.answer3Text.text.toString()
                else -> binding.answer4Text.text.toString()
            }

            val fileSep = File.separator

            // Marker files record whether this question was last answered right (T) or wrong (N)
            val correctAnswer = File("$filesDir$fileSep${questionId}T")
            val wrongAnswer = File("$filesDir$fileSep${questionId}N")
            // Each option text starts with a letter and three spaces, so substring(4) strips the
            // label: "B   stop" becomes "stop", which is compared with the correct option at index
            // 3.
            val correctCheck = answerText.substring(4) == questionParts[3]

            if (correctCheck) {
                // A device's answer is counted only online, after at least 1.5 s, and only if no T
                // marker exists. If an N marker exists it is deleted and the wrong count is
                // decremented, so the vote moves from wrong to right.
                if (online && !fastAnswer && !correctAnswer.exists()) {
                    saveAnswerStats(questionId, isCorrect = true, increment = true)

                    try {
                        val outputStream = openFileOutput("${questionId}T", Context.MODE_PRIVATE)
                        outputStream.write("".toByteArray())
                        outputStream.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (wrongAnswer.exists()) {
                        wrongAnswer.delete()
                        saveAnswerStats(questionId, isCorrect = false, increment = false)

                    }
                }

                // On a correct answer only the chosen option stays visible, with the correct
                // background and animation.
                for (i in 0 until 4) {
                    val isSelected = i == selectedAnswer
                    if (isSelected) {
                        answerViews[i].visibility = VISIBLE
                        applyAnimation(answerImages[i], 0)
                        answerImages[i].visibility = VISIBLE
                        answerViews[i].setBackgroundResource(R.drawable.correct)
                    } else {
                        answerViews[i].visibility = GONE
                    }

                    answerViews[i].setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

                }

                // Response time in tenths of a second. Under 15 (1.5 s) gives 500, over 950 (95 s)
                // gives 50, and otherwise 1000 minus tenths: 4.2 s gives 42, so 958 points.
                val responseTime = (answerTimeMs - questionStartMs) / 100
                val points = when {
                    responseTime < 15 -> 500
                    responseTime > 950 -> 50
                    else -> (1000 - responseTime).toInt()
                }

                correctCount++

                score += points

                bonusViews[selectedAnswer].text = "+$points"
                bonusViews[selectedAnswer].visibility = VISIBLE

            } else {
                // Mirror of the correct case: counts a wrong vote once, writes the N marker, and
                // takes back an earlier correct vote by deleting the T marker and decrementing.
                if (online && !fastAnswer && !wrongAnswer.exists()) {
                    saveAnswerStats(questionId, isCorrect = false, increment = true)


                    try {
                        val outputStream = openFileOutput("${questionId}N", Context.MODE_PRIVATE)
                        outputStream.write("".toByteArray())
                        outputStream.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (correctAnswer.exists()) {
                        correctAnswer.delete()
                        saveAnswerStats(questionId, isCorrect = true, increment = false)
                    }
                }

                for (i in 0 until 4) {
                    if (i == selectedAnswer) {
                        answerViews[i].visibility = VISIBLE
                        answerViews[i].setBackgroundResource(R.drawable.wrong)
                        applyAnimation(answerImages[i], 1)
                        answerImages[i].visibility = VISIBLE
                    } else {

                        // Hidden slots were cleared to empty text, which substring(4) could not
                        // handle. Among the rest, the correct option is shown with the neutral
                        // background and the missed animation, and the others are hidden.
                        if (answerViews[i].text.isNotEmpty()) {
                            val optionText = answerViews[i].text.toString().substring(4)
                            if (optionText == questionParts[3]) {
                                answerViews[i].visibility = VISIBLE
                                answerViews[i].setBackgroundResource(R.drawable.neutral)
                                applyAnimation(answerImages[i], 2)
                                answerImages[i].visibility = VISIBLE
                            } else {
                                answerViews[i].visibility = GONE
                            }
                        } else {
                            answerViews[i].visibility = GONE
                        }




                    }

                    answerViews[i].setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

                }

            }



            // The two bars share the total as max, one filled by right answers and one by wrong
            // ones; for example, 30 right and 10 wrong give max 40. The chart appears only online
            // and with at least one recorded answer.
            if (online && globalCorrect + globalWrong > 0) {
                binding.progressBar.max = globalCorrect + globalWrong
                binding.loadingSpinner.max = globalCorrect + globalWrong

                binding.progressBar.progress = globalCorrect
                binding.loadingSpinner.progress = globalWrong

                binding.progressLabel.text = globalCorrect.toString()
                binding.footerText.text = globalWrong.toString()
                binding.chartContainer.visibility = VISIBLE
            }

            // The fifteenth question (index 14) gets a different button label from the others.
            binding.retryButton.text =
                getString(if (questionNumber >= 14) R.string.passed else R.string.failed)

        } else {

            showingResult = false

            questionNumber += 1

            // The bonus label of the option just revealed is hidden before moving on.
            bonusViews[selectedAnswer].visibility = GONE

            // The test ends at the end of the list or after the fifteenth question, whichever
            // comes first: 8 ids end after 8 questions, and 20 ids end after 15.
            if (questionNumber >= questionsList.size)
                finishTest()
            else if (questionNumber > 14) {
                binding.retryButton.isEnabled = false
                finishTest()
            } else {
                binding.chartContainer.visibility = GONE
                startQuestion()

            }

        }
        // Handler() posts to this thread's looper, here the main one, and releases the lock 200 ms
        // after the tap.
        Handler().postDelayed({ clickLocked = false }, 200)
    }

    /**
     * Dispatches the result dialog's buttons: again resets the run and asks for a new list, while
     * scores and home close the test after either setting a restart flag or showing an
     * interstitial.
     */
    private fun onResultButton(v: View){

        when(v.id){
            R.id.again -> {
                AnalyticsHelper.logEvent(this, "again_clicked", "")

                // The score, position and correct count are reset before the junction dialog
                // restarts questions from position 0.
                score = 0

                testFinished = false

                questionsList = arrayListOf()

                questionNumber = 0

                correctCount = 0

                scoreDialog.dismiss()

                showJunctionDialog()

            }
            R.id.scores -> {
                AnalyticsHelper.logEvent(this, "scores_clicked", "")


                // A run with enough correct answers sets MainActivity's restart flag instead of
                // showing an interstitial.
                if (isHappyMoment())
                    MainActivity.setRestartPending(true)
                else AnalyticsHelper.showInterstitial(false)

                startActivity(Intent(this, CountryActivity::class.java))

                scoreDialog.dismiss()
                finish()

            }
            R.id.home -> {

                AnalyticsHelper.logEvent(this, "home_clicked", "")

                if (isHappyMoment())
                    MainActivity.setRestartPending(true)
                else AnalyticsHelper.showInterstitial(false)


                scoreDialog.dismiss()
                finish()

            }
        }

    }

    /**
     * Shows the minutes within the hour, the seconds and the tenths. For example, 83,450 ms gives
     * "1:23.4". Seconds are not zero-padded, so 65,000 ms gives "1:5.0", and hours are not shown.
     */
    private fun formatTime(millis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        // Hours are subtracted before converting, which keeps minutes under 60: 3,660,000 ms is 1
        // hour, so minutes is 1.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.HOURS.toMillis(hours))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(
            millis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(
                minutes
            )
        )
        // What remains is the part below one second, 0 to 999 ms, and dividing by 100 turns it
        // into a single tenths digit.
        val milliseconds = TimeUnit.MILLISECONDS.toMillis(
            millis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(
                minutes
            ) - TimeUnit.SECONDS.toMillis(seconds)
        )

        return "$minutes:$seconds.${milliseconds / 100}"
    }


}
