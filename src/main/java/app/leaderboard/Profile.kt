/*
 * Bundles name, country, best_score, time and uid, each defaulting to empty or zero.
 */
package app.leaderboard

data class Profile(
    val name: String = "",
    val country: String = "",
    val best_score: Int = 0,
    val time: Long = 0L,
    val uid :String = ""
)
