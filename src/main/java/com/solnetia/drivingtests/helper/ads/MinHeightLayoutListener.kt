/*
 * Copies a view's height onto a container's minimum height once that view has been laid out.
 */
package com.solnetia.drivingtests.helper.ads

import android.view.View
import android.view.ViewGroup

internal class MinHeightLayoutListener(
  private val group: ViewGroup?,
) : View.OnLayoutChangeListener {
  override fun onLayoutChange(
    v: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int,
  ) {
    // Removing itself first means only the first layout change after registration sets the height.
    v.removeOnLayoutChangeListener(this)
    group?.minimumHeight = v.height
  }
}
