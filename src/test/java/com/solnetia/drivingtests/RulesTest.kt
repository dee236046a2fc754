/*
 * Checks how answer codes become explanation text, the format of every entry in the question list,
 * and whole-minute time conversion.
 */
package com.solnetia.drivingtests

import app.util.PuzzleData.Companion as PuzzleData
import app.util.TimeUtil.Companion as TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class RulesTest : AppHarness() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun explanationCodesAddOneTextEachAndCaseCounts() {
        // Each code character appends a blank line and then its own text, in input order: "8O"
        // gives the text for 8, then the text for O.
        assertEquals("\n\n" + app.getString(R.string.explanationCode8) + "\n\n" + app.getString(R.string.explanationCodeO),
            PuzzleData.buildAnswerExplanation(app, "8O"))
        assertEquals("\n\n" + app.getString(R.string.explanationCodeLowerA) + "\n\n" + app.getString(R.string.explanationCodeA),
            PuzzleData.buildAnswerExplanation(app, "aA"))
    }

    @Test
    fun everyQuestionHasItsNumberATypeExplainedCodesAndTwoToFourAnswers() {
        // Entries are space-separated: number, type, codes, then answers. The index gives the
        // number, so entry 0 must start with "1000".
        PuzzleData.getPuzzleList(app).forEachIndexed { index, entry ->
            val parts = entry.split(" ")
            assertEquals("${1000 + index}", parts[0])
            // Three leading fields plus 2 to 4 answers give 5 to 7 parts.
            assertTrue(entry, parts[1] in listOf("1", "2", "3", "4", "5") && parts.size in 5..7)
            // Splitting on "\n\n" yields an empty first part plus one part per code. For "8O" that
            // is 3 parts, minus 1, which gives 2 codes.
            assertEquals(entry, parts[2].length, PuzzleData.buildAnswerExplanation(app, parts[2]).split("\n\n").size - 1)
        }
    }

    @Test
    fun dayIndexesAreWholeMinutesThatDoNotOverflow() {
        // 119,999 ms is just under 2 minutes, so the conversion truncates to 1.
        assertEquals(1, TimeUtil.millisToMinutes(119_999))
        // 40,000,000 × 60,000 is 2.4 × 10^12, far above Int's maximum, so the result must be
        // computed as Long.
        assertEquals(40_000_000L * 60_000L, TimeUtil.minutesToMillis(40_000_000))
    }
}
