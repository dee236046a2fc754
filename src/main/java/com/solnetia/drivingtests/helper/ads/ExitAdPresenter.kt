/*
 * Loads a native ad into a bottom-sheet exit prompt and shows it when the user leaves the main
 * activity. updateLifecycleCallbacks registers activity callbacks that, while the feature is
 * enabled, call loadExitAd each time an activity whose simple class name matches the configured
 * main activity resumes. loadExitAd adds an overlay and a sheet to the content root, loads and
 * binds a native ad, and parks it in nativeExitView. showExitAd later takes that parked view, puts
 * it into the ad container and, in portrait, fades in the overlay and slides the sheet up. adShown
 * blocks a second show until a click handler or resetAdShown clears it.
 */
package com.solnetia.drivingtests.helper.ads

import adbinding.NativeAdBinder
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.nativead.NativeAdView
import app.config.AdConfigHelper
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.solnetia.drivingtests.R
import app.bootstrap.SdkHelper
import util.ActivityCallbacksAdapter
import logging.Logger

internal class ExitAdPresenter(
  private val adManager: AdManager,
  private val application: Application,
) {
  data class ExitViewContainer(val exitView: View?, val isNative: Boolean)

  /**
   * Holds an ad that is loaded but not yet shown; loadExitAd sets it and showExitAd takes it and
   * sets it back to null.
   */
  private var nativeExitView: ExitViewContainer? = null
  /**
   * Holds the registered callbacks, or null when none are registered.
   */
  private var exitCallbacks: Application.ActivityLifecycleCallbacks? = null
  private var adShown = false

  // Returns true when the exit views were just added or the ad container is still empty.
  private fun setupExitView(activity: Activity): Boolean {
    val root = activity.findViewById<ViewGroup>(android.R.id.content)
    var exitViewChanged = true
    // The overlay is added before the sheet, so the sheet is drawn above it.
    if (root.findViewById<View>(R.id.exit_bottom_sheet) == null) {
      val exitView = LayoutInflater.from(activity).inflate(R.layout.exit_bottom_sheet, root, false)
      root.addView(LayoutInflater.from(activity).inflate(R.layout.exit_overlay, root, false))
      root.addView(exitView)
      ViewCompat.setOnApplyWindowInsetsListener(exitView) { v: View, insets: WindowInsetsCompat ->
        applyInsets(exitView, v, insets)
      }
    } else {
      // The views already exist, so loading is needed only when the container holds no ad yet.
      exitViewChanged = root.findViewById<ViewGroup>(R.id.ad_container).childCount == 0
    }
    return exitViewChanged
  }

  private fun applyInsets(
    exitView: View,
    view: View?,
    insets: WindowInsetsCompat,
  ): WindowInsetsCompat {
    if (insets.hasInsets()) {
      // Only the first insets that contain any value are used; removing the listener applies the
      // margin once.
      ViewCompat.setOnApplyWindowInsetsListener(exitView, null)
      val exitButton =
        exitView.findViewById<View>(
          R.id.confirm_exit_text,
        )
      val lp = exitButton.layoutParams as LinearLayout.LayoutParams
      // The confirm text is lifted by the navigation bar height, so a bottom inset of 48 px gives
      // a 48 px bottom margin.
      lp.bottomMargin = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
      exitButton.layoutParams = lp
    }
    return insets
  }

  private fun showNativeExit(
    activity: Activity,
    exitViewContainer: ExitViewContainer,
  ) {
    val rootView = activity.findViewById<ViewGroup>(R.id.ad_container)
    if (rootView != null) {
      val view = exitViewContainer.exitView
      // A view can only be added while it has no parent, so an ad that is already attached is left
      // where it is.
      if (view?.parent == null) rootView.addView(view)
      val progress = activity.findViewById<View>(R.id.ad_close_progress)
      progress.visibility = View.GONE
    }
  }

  private suspend fun loadNativeAd(activity: Activity): ExitViewContainer? {
    val adContainer = activity.findViewById<ViewGroup>(R.id.ad_container)
    return loadAndInflateNativeAd(activity, adContainer)
  }

  private suspend fun loadAndInflateNativeAd(
    context: Context,
    exitView: ViewGroup,
  ): ExitViewContainer? =
    try {
      val res = adManager.loadNativeAd()
      // Any non-success result, and any exception thrown while loading or binding, both log and
      // give null.
      if (res is Result.Success) {
        val ad = res.value
        val adView =
          LayoutInflater.from(context).inflate(
            R.layout.native_exit_ad,
            exitView,
            false,
          ) as NativeAdView
        NativeAdBinder.bind(ad, adView)
        ExitViewContainer(adView, true)
      } else {
        Logger.error(this, "loadAndGetNativeAd: Failed")
        null
      }
    } catch (e: Exception) {
      Logger.error(this, "loadAndGetNativeAd Failed: ${e.localizedMessage}")
      null
    }

  private fun isEnabled(): Boolean {
    // Disabled when the int preference "epp" equals 1. Otherwise the config value decides, and it
    // must be a Boolean because the cast throws for any other type.
    return SdkHelper.getInstance().settings.prefs.getInt("epp", 0) != 1 &&
      SdkHelper.getInstance().settings.getValue(AdConfigHelper.hasExitAd) as Boolean
  }

  internal fun loadExitAd(activity: Activity) {
    (activity as LifecycleOwner).lifecycleScope.launchWhenCreated {
      val exitViewChanged = setupExitView(activity = activity)
      // Prevents a new load on every resume once the container already holds an ad.
      if (!exitViewChanged) return@launchWhenCreated
      val exitViewContainer = loadNativeAd(activity = activity)
      // Only a container that actually holds a view is kept; a failed load clears any earlier
      // parked ad.
      nativeExitView = when {
        exitViewContainer?.exitView != null -> {
          exitViewContainer
        }

        else -> {
          null
        }
      }
      val adContainer = activity.findViewById<ViewGroup>(R.id.ad_container)
      (nativeExitView?.exitView?.layoutParams as FrameLayout.LayoutParams?)?.gravity = Gravity.CENTER
      val view = nativeExitView?.exitView
      // Keep the ad container at least as tall as the ad once it has been laid out.
      if (view != null) {
        // A measured view gives its height at once; otherwise MinHeightLayoutListener copies the
        // height after the first layout.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
          adContainer?.minimumHeight = view.height
        } else {
          view.addOnLayoutChangeListener(MinHeightLayoutListener(adContainer))
        }
      }
    }
  }

  fun showExitAd(activity: Activity): Boolean {
    Logger.info(this, "show")
    Logger.debug(this, "isEnabled: ${isEnabled()}")
    Logger.debug(this, "isAdShowed: $adShown")
    // When disabled or already shown, nothing happens and the result is true. Only the animated
    // portrait path returns false.
    if (isEnabled() && !adShown) {
      adShown = true
      // With no parked ad, adShown still becomes true and the result is true, so later calls do
      // nothing until adShown is cleared.
      val nativeAdView = nativeExitView ?: return true
      Logger.debug(this, "nativeExitView in not null")
      showNativeExit(activity, nativeAdView)
      nativeExitView = null
      val willShowExitView = activity.findViewById<ViewGroup>(R.id.exit_bottom_sheet)
      // In landscape, when no sheet exists, or when the sheet is already visible, the ad is placed
      // but no animation runs.
      return if (!isPortrait(activity) ||
        willShowExitView == null ||
        willShowExitView.visibility == View.VISIBLE
      ) {
        true
      } else {
        Logger.debug(this, "ide")
        val overlay = activity.findViewById<ViewGroup>(R.id.exit_overlay)
        overlay.post {
          overlay.alpha = 0f
          overlay.visibility = View.VISIBLE
          val fadeIn =
            overlay.animate()
              .alpha(1f)
          fadeIn.setDuration(250)
          fadeIn.setListener(null)
          fadeIn.start()
        }
        willShowExitView.post {
          // The sheet starts one overlay height below its place. The fade runs from 0 to 250 ms
          // and the slide from 200 to 450 ms, so the two overlap by 50 ms.
          willShowExitView.translationY = overlay.height.toFloat()
          willShowExitView.visibility = View.VISIBLE
          val slideUp =
            willShowExitView.animate()
              .translationY(0f)
          slideUp.setStartDelay(200)
          slideUp.setDuration(250)
          slideUp.setInterpolator(FastOutSlowInInterpolator())
          slideUp.setListener(null)
          slideUp.start()
        }
        // Confirming finishes the activity, empties the ad container and clears adShown.
        activity.findViewById<TextView>(R.id.confirm_exit_text).setOnClickListener {
          activity.finish()
          activity.findViewById<ViewGroup>(R.id.ad_container).removeAllViews()
          adShown = false
        }
        // Tapping the overlay fades it out over 500 ms, then hides it. The sheet slides back down,
        // and ExitAnimationEndListener then clears the old ad and starts a new load.
        overlay.setOnClickListener {
          overlay.animate()
            .alpha(0f)
            .setDuration(500)
            .setListener(HideOnAnimationEndListener(overlay))
            .start()
          adShown = false
          willShowExitView.animate()
            .translationY(overlay.height.toFloat())
            .setStartDelay(200)
            .setDuration(500)
            .setInterpolator(FastOutSlowInInterpolator())
            .setListener(
              ExitAnimationEndListener(
                activity = activity,
                group = willShowExitView,
                presenter = this,
              ),
            )
            .start()
        }
        false
      }
    }
    return true
  }

  private fun isPortrait(activity: Activity): Boolean =
    activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

  /**
   * Registers the callbacks once while enabled and removes them once disabled, so repeated calls
   * are harmless.
   */
  fun updateLifecycleCallbacks() {
    if (isEnabled()) {
      if (exitCallbacks == null) {
        val callbacks =
          object : ActivityCallbacksAdapter() {
            override fun onActivityResumed(activity: Activity) {
              if (isEnabled()) {
                if (activity.isExitActivity()) loadExitAd(activity)
              } else {
                // When disabled during a resume, the callbacks unregister themselves and clear the
                // field, so a later call registers them again.
                application.unregisterActivityLifecycleCallbacks(exitCallbacks)
                exitCallbacks = null
              }
            }
          }
        exitCallbacks = callbacks
        application.registerActivityLifecycleCallbacks(callbacks)
      }
    } else if (exitCallbacks != null) {
      application.unregisterActivityLifecycleCallbacks(exitCallbacks)
      exitCallbacks = null
    }
  }

  /**
   * Only simple class names are compared, so an activity with the same simple name in another
   * package also matches.
   */
  fun Activity.isExitActivity(): Boolean =
    javaClass.simpleName ==
      SdkHelper.getInstance().settings.appConfig.mainActivityClass.simpleName
  fun isAdShown(): Boolean = adShown

  fun isAdDisabled(): Boolean = !isEnabled()

  /**
   * Lets the next showExitAd call run the show path again.
   */
  fun resetAdShown() {
    adShown = false
  }
}
