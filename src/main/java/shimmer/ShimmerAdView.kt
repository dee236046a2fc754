package shimmer

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import com.google.android.gms.ads.AdListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * An ad container: a pulsing placeholder at [minHeight] while [loadAd] runs, then the loaded view.
 * With no view it hides.
 */
abstract class ShimmerAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The placeholder's height in pixels, as given to LayoutParams.
     */
    abstract val minHeight: Int

    /**
     * Returns the view to show, or null when there is none. Within this class the listener passed
     * is always null.
     */
    abstract suspend fun loadAd(listener: AdListener?): View?

    private val scope = MainScope()
    /**
     * Cancelled before each new load and on detach, so an earlier load stops before it can replace
     * the views.
     */
    private var loadJob: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The sizes depend on the laid-out width, so the first load waits for layout.
        doOnLayout { update() }
    }

    override fun onDetachedFromWindow() {
        loadJob?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Loads again, replacing whatever the container shows.
     */
    fun update() {
        loadJob?.cancel()
        loadJob = scope.launch {
            val placeholder = View(context).apply { setBackgroundColor(Color.LTGRAY) }
            removeAllViews()
            addView(placeholder, LayoutParams(LayoutParams.MATCH_PARENT, minHeight))
            val shimmer = ObjectAnimator.ofFloat(placeholder, View.ALPHA, 1f, 0.4f).apply {
                duration = 800
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                start()
            }
            val ad = try {
                loadAd(null)
            } finally {
                shimmer.cancel()
            }
            removeAllViews()
            // With no ad the container is GONE and takes no space.
            if (ad == null) visibility = GONE else addView(ad)
        }
    }
}
