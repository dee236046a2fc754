/*
 * Pairs a code with an averagePoints value that can be reassigned.
 */
package app.leaderboard

data class Country(
    val code:String,
    var averagePoints: Int,
)
