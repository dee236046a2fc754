/*
 * Wraps the Topics API for callers outside coroutines: create gives null if no TopicsManager is
 * obtained, else a provider returning Guava futures.
 */
package app.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture
import com.google.common.util.concurrent.ListenableFuture

abstract class TopicsProvider {
    companion object {
        @JvmStatic
        fun create(context: Context): TopicsProvider? {
            return TopicsManager.obtain(context)?.let { PlatformTopicsProvider(it) }
        }
    }

    abstract fun requestTopics(request: GetTopicsRequest): ListenableFuture<*>

    private class PlatformTopicsProvider(
        private val mTopicsManager: TopicsManager,
    ) : TopicsProvider() {
        override fun requestTopics(request: GetTopicsRequest): ListenableFuture<*> {
            // Each call launches async on a new scope over Dispatchers.Default, with no parent
            // job; a getTopics failure surfaces through the returned future.
            return CoroutineScope(Dispatchers.Default).async {
                    mTopicsManager.getTopics(request = request)
                }.asListenableFuture()
        }
    }
}
