package com.solnetia.drivingtests

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric (not a test: surefire's default includes skip it). Run with
 * `mvn test -Dtest=StartApp`. It launches SplashActivity as Android would, hands each started
 * intent on to the activity it names until MainActivity is in front, lets the home screen run,
 * prints each screen's visible texts and saves a PNG frame of each under target/frames.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppHarness() {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash, "splash")
        val home = startApp(splash)
        run(11_000)
        show(home, "home")
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        // createBitmap throws on a zero width or height, so the window must be laid out by now.
        // NATIVE graphics mode makes draw paint real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/frames/$name.png")
        // The path is relative to the working directory, and mkdirs creates target/frames on the
        // first run.
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  frame: $file")
    }

    private fun texts(view: View): List<String> = when {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        !view.isShown -> emptyList()
        // Children are walked depth-first in order, so texts print in layout order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
