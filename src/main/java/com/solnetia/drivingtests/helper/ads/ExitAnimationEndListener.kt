/*
 * After the exit sheet has slid away, empties the ad container and hides the sheet. It then
 * restores a 250 dp minimum height, asks the presenter for a fresh ad, and shows the progress
 * indicator until showNativeExit hides it.
 */
package com.solnetia.drivingtests.helper.ads

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.solnetia.drivingtests.R

internal class ExitAnimationEndListener(
  private val activity: Activity,
  private val group: ViewGroup,
  private val presenter: ExitAdPresenter,
) : AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
    val rootView = activity.findViewById<ViewGroup>(R.id.ad_container)
    rootView!!.removeAllViews()
    group.visibility = View.GONE
    // Converted with the display density, so a density of 2.0 gives 500 px.
    rootView.minimumHeight =
      TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        250f,
        activity.resources.displayMetrics,
      ).toInt()
    presenter.loadExitAd(activity)
    val progress = activity.findViewById<View>(R.id.ad_close_progress)
    progress.visibility = View.VISIBLE
  }
}
