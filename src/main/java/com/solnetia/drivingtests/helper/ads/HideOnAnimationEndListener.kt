/*
 * Hides the given view as soon as its animation ends, which leaves the faded overlay gone instead
 * of transparent.
 */
package com.solnetia.drivingtests.helper.ads

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

internal class HideOnAnimationEndListener(
  private val group: ViewGroup,
) : AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
    group.visibility = View.GONE
  }
}
