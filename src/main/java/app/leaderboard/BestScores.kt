/*
 * Holds three entries; the fields ending in the same digit describe one entry.
 */
package app.leaderboard

data class BestScores(
    val name_1: String ="",
    val name_2: String ="",
    val name_3: String ="",
    val score_1: Int =0,
    val score_2: Int =0,
    val score_3: Int =0,
    val country_1: String ="",
    val country_2: String ="",
    val country_3: String ="",
)
