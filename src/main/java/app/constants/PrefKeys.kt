@file:JvmName("PrefKeys")

package app.constants

/**
 * Keys shared by the preferences and Firestore: a profile's fields are saved locally and uploaded
 * under the same names.
 */
const val name_const = "name"
const val country_const = "country"
const val bestScoreKey = "best_score"
/**
 * Also the field that holds a report's time in ReportDialog.
 */
const val timestampKey = "time"
const val correctAnswersKey = "correct_answers"

/** Local history: the scores and, at the same positions, their day indexes. */
const val historyKey = "results"
/**
 * An entry's index here pairs it with the score at that index in the results list.
 */
const val timesKey = "times"

/** Firestore: one score document per user, and answer statistics per question. */
const val scoresCollection = "scores"
const val answersCollection = "answers"
/**
 * Counter fields inside an answers document.
 */
const val correctKey = "correct"
const val wrongKey = "wrong"

/** The leaderboard's collection and its one document share this name. */
const val docId = "leaderboard"

/** Firestore: one document per reported question. */
const val reportsCollection = "reports"
