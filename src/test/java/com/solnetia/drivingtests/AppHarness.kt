package com.solnetia.drivingtests

import android.app.Activity
import android.os.Looper
import app.bootstrap.SdkHelper
import app.util.PreferenceStore
import com.google.firebase.FirebaseApp
import java.time.Duration
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the app under Robolectric as Android would, each test in a process of its own. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {

    /** A process ends with its test: the app's singletons and Firebase's go with it. */
    @After
    fun endProcess() {
        // Clears static fields by reflection so the next test starts as a new process would. Each
        // name must match the declared field.
        for ((type, field) in listOf(SdkHelper::class.java to "instance", PreferenceStore::class.java to "prefs",
            App::class.java to "userId", FirebaseApp::class.java to "app")) {
            // Passing null as the target works only because every listed field is static.
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        MainActivity.setRestartPending(false)
    }

    /**
     * Runs the main looper for the given time, in simulated and real time alike: the screens'
     * coroutines on Dispatchers.Default wait in real time.
     */
    fun run(millis: Long) {
        // Steps of 50 ms, and any remainder under 50 is dropped: run(120) covers 100 ms.
        for (i in 0 until millis / 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /** Starts the activity that [from] started last, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        // The intent is passed on so the new activity sees its extras.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** Launches SplashActivity and hands each started intent on until the home screen is in front. */
    fun startApp(splash: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()): MainActivity {
        var activity = splash
        // Loops until the home screen appears; a chain that never reaches it hangs the test.
        while (activity !is MainActivity) {
            run(100)
            // peek leaves the intent queued, and next then consumes it.
            if (shadowOf(activity).peekNextStartedActivity() != null) activity = next(activity)
        }
        return activity
    }
}
