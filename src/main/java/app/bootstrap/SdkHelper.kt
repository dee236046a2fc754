/*
 * Builds one process-wide helper that wires up preferences, remote config, ad settings, hosting
 * storage, the ad manager and the event tracker. In the main process it initializes Firebase and
 * starts a detached coroutine that loads remote config and mobile ads in parallel. When both
 * finish, it sets a boolean state flow. initializeAds waits on that flow and on a 1.5 s minimum
 * delay, bounded by a timeout read from preferences. initialize must be called before getInstance.
 */
package app.bootstrap

import android.app.Application
import app.config.AdConfigHelper
import app.config.HelperConfiguration
import app.config.PrefsStore
import app.config.RemoteConfig
import app.events.EventTracker
import logging.Logger
import app.util.ProcessUtils
import com.solnetia.drivingtests.helper.ads.AdManager
import com.solnetia.drivingtests.helper.ads.Result
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

@OptIn(DelicateCoroutinesApi::class)
class SdkHelper private constructor(
    private val application: Application,
    config: HelperConfiguration
) {

    private val loader = RemoteConfig()

    /**
     * Field order matters: prefs must exist before settings is built, since settings receives it.
     */
    val prefs = PrefsStore().init(application)

    /**
     * The storage, adManager and eventTracker initializers below all read settings, so it must be
     * declared before them.
     */
    val settings = AdConfigHelper(application, config, loader, prefs)

    /** Hosting-backed storage for the configured space. */
    private var storage =
        HostingStorage(
            application = application,
            provider = settings.getValue(AdConfigHelper.hostingService) as HostingProvider,
            spaceName = settings.getValue(AdConfigHelper.hostingSpaceName) as String
        )

    val adManager = AdManager(application, settings)

    val eventTracker = EventTracker(settings)

    /** Origin of [ready]. Flips to `true` after remote config & ads init complete. */
    private val readyState = MutableStateFlow(false)

    /** Read-only view of [readyState]. */
    private val ready: StateFlow<Boolean> = readyState.asStateFlow()

    /**
     * Initialize Firebase and start loading, in the main process only.
     */
    private fun initFirebase() {
        // In any other process neither Firebase nor loading starts, so readyState stays false and
        // initializeAds can only end by timeout.
        if (ProcessUtils.isMainProcess(application)) {
            try {
                Firebase.initialize(application)
                // Loading is detached from any caller scope, so it keeps running after the caller
                // goes away; its result is seen only through readyState, and a failure is only logged.
                GlobalScope.launch(CoroutineExceptionHandler { _, e -> Logger.log(this, "Loading failed: ${e.message}") }) {
                    loadAds()
                }
            } catch (e: Exception) {
                // If Firebase.initialize throws, the launch is skipped and readyState never
                // becomes true.
                Logger.log(this, "Initialization failed")
                e.printStackTrace()
            }

        } else {
            Logger.log(this,
                "Helper initialization disabled for process " + ProcessUtils.processName(
                    application))

        }
    }

    companion object {
        private var instance: SdkHelper? = null

        fun getInstance(): SdkHelper {
            // Any call before initialize throws.
            return instance
                ?: throw IllegalStateException("Please call 'initialize()' and provide space or bucket name first")
        }

        /**
         * Idempotently initialize the singleton with the given application
         * and configuration.
         */
        fun initialize(application: Application, helperConfiguration: HelperConfiguration) {
            Logger.log(this, "initialization started")
            // A call made when an instance already exists returns here without touching the
            // configuration.
            if (instance != null) return
            synchronized(this) {
                instance = SdkHelper(application, helperConfiguration)
                Logger.log(this, "instance created")
                // Lifecycle and activity callbacks are registered before initFirebase starts
                // loading.
                instance!!.adManager.registerProcessLifecycle()
                instance!!.adManager.registerActivityCallbacks()
                instance!!.initFirebase()
            }
        }

    }

    /**
     * Suspends until remote config + ads init are complete and at least
     * 1.5 s have passed, but never longer than the configured timeout.
     */
    suspend fun initializeAds(): Result {
        return try {
            coroutineScope {
                val timeoutTask = async {
                    // Sets the 1.5 s minimum wait, even if loading is already complete.
                    delay(1500)
                    return@async true
                }

                val readyTask = async {
                    // If loading is already done, this skips waiting; otherwise first suspends,
                    // logging each value seen, until a true value arrives.
                    if (!ready.value) {
                        ready.first {
                            Logger.log(this, "isInitialized: $it")
                            return@first it
                        }
                    }
                    return@async true
                }
                // Both tasks must finish within the timeout. With 5000 ms and loading done at 3 s,
                // success comes at 3 s; if loading is done at 0.5 s, success comes at 1.5 s. Any
                // timeout under 1500 ms always fails.
                withTimeout(ProcessUtils.initTimeoutMillis(prefs)) {
                    awaitAll(timeoutTask, readyTask)
                }
            }
            Result.Success(Unit)
        } catch (e: TimeoutCancellationException) {
            Logger.log(this, "Initialization timeout expired: ${e.message}")
            // Flags the ad manager to ignore its next resume.
            adManager.setIgnoreNextOnResume(true)
            Result.Failure(e)
        } catch (e: Exception) {
            Logger.log(this, e.message ?: "unknown")
            e.printStackTrace()
            Result.Failure(e)
        }
    }

    private suspend fun loadAds() {
        coroutineScope {
            // Both loads run concurrently on the Default dispatcher. If either throws,
            // coroutineScope cancels the other and rethrows to the launch handler, so readyState
            // is not set.
            val remoteConfig = async(Dispatchers.Default) {
                loader.loadConfig(
                    application,
                    settings.appConfig.isDebugMode
                )
            }
            val admob = async(Dispatchers.Default) {
                adManager.initMobileAds()
            }
            awaitAll(remoteConfig, admob)
        }
        // Reached only after both loads have completed without error.
        readyState.value = true
    }
}
