/*
 * Shows the user's stored score history as a list, with an empty-state view when there are no
 * results. The screen reads two integer lists from PreferenceStore and the best-score record, then
 * derives a top score and the highest stored score. It hands both lists and both scores to
 * HistoryAdapter.
 */
package com.solnetia.drivingtests

import history.HistoryAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import databinding.HistoryBinding
import app.constants.historyKey
import app.constants.timesKey
import app.util.AnalyticsHelper.Companion as AnalyticsHelper
import app.util.PreferenceStore

class HistoryActivity : BaseFullscreenActivity() {
    private lateinit var listView: ListView
    private lateinit var naslov: TextView
    private lateinit var binding: HistoryBinding
    override fun isFullscreen(): Boolean {
        return true
    }

    override fun useImmersiveMode(): Boolean {
        return PreferenceStore.getBoolean("full", false)
    }

    override fun handleBack() {
        // Ads are switched off before the base back handling runs.
        AnalyticsHelper.setAdsEnabled(false)
        super.handleBack()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        listView = findViewById(R.id.listView3)
        naslov = findViewById(R.id.title)
        val goBack = findViewById<ImageButton>(R.id.back_button)
        naslov.text = resources.getString(R.string.history_title)
        goBack.setOnClickListener { handleBack() }
        val best = PreferenceStore.getBestScores()
        val bestScore = best?.score_1 ?: 0
        val resultsList = PreferenceStore.loadIntegerList(historyKey)
        val timesList = PreferenceStore.loadIntegerList(timesKey)
        var maxScore = 0
        // Starts at 0, so when every stored score is negative maxScore stays 0.
        for (score in resultsList) maxScore = maxOf(maxScore, score)
        if (resultsList.isNotEmpty()) {
            // A positive stored best wins over the list maximum: best 25 with history [12, 18]
            // gives topScore 25 and maxScore 18, while best 0 gives 18 for both.
            val topScore = if (bestScore > 0) bestScore else maxScore
            val adapter = HistoryAdapter(this, resultsList, timesList, topScore, maxScore)
            listView.adapter = adapter
        } else {
            // With no results the list keeps no adapter, and only the empty view is shown.
            binding.emptyView.visibility = View.VISIBLE
        }
    }
}
