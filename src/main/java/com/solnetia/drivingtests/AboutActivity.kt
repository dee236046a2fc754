/*
 * Fills the activity_about layout with the installed version name and returns through handleBack
 * when its back button is tapped.
 */
package com.solnetia.drivingtests

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

class AboutActivity : BaseFullscreenActivity() {
    override fun isFullscreen(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // The version is read from this package's installed info, not from build constants.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.aboutVersion).text = getString(R.string.about_version, version)
        findViewById<ImageButton>(R.id.aboutBack).setOnClickListener { handleBack() }
    }
}
