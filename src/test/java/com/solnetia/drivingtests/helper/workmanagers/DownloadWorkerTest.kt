/*
 * Runs `DownloadWorkManager.doWork()` directly against a `MockWebServer`, without a WorkManager.
 * The worker gets hand-built `WorkerParameters` whose executors run tasks inline. The progress
 * updater records each reported "progress" value, and every update returns an already completed
 * future. Files go to a per-test temporary folder under the "-incomplete" suffix while partial.
 * The tests check that a failed attempt keeps that partial file and that the next attempt resumes
 * it with a Range header. They also check that a full response replaces it.
 */
package com.solnetia.drivingtests.helper.workmanagers

import android.app.Application
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.io.File
import java.util.UUID
import java.util.concurrent.Executor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadWorkerTest {
    /**
     * The temporary folder serves as the destination directory and is deleted after each test.
     */
    @get:Rule val dir = TemporaryFolder()
    private val server = MockWebServer()
    private val progress = mutableListOf<Int>()
    /**
     * 36 characters, so "take(10)" and "drop(10)" split it into 10 and 26.
     */
    private val whole = "0123456789abcdefghijklmnopqrstuvwxyz"

    /**
     * Shutting the server down after each test releases its port.
     */
    @After fun stop() = server.shutdown()

    private fun download(name: String): Result {
        // The worker reads its source URL and target directory from these two input keys.
        val input = Data.Builder().putString("url", server.url("/files/$name").toString())
            .putString("dest_directory_path", dir.root.path).build()
        // An executor that runs each task on the calling thread keeps the worker and its callbacks
        // synchronous.
        val executor = Executor { it.run() }
        // A future already completed with null lets progress and foreground updates return at
        // once.
        val done = { SettableFuture.create<Void>().apply { set(null) } }
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, data -> progress += data.getInt("progress", -1); done() }, { _, _, _ -> done() })
        return DownloadWorkManager(RuntimeEnvironment.getApplication(), params).doWork()
    }

    /** A refused attempt keeps the partial file; the next one resumes it from its length. */
    @Test fun resumesPartialFile() {
        File(dir.root, "q.zip-incomplete").writeText(whole.take(10))
        // The first attempt gets 404, which the worker reports as failure with `url_error` set.
        server.enqueue(MockResponse().setResponseCode(404))
        // The second attempt gets 206 with the remaining 26 characters.
        server.enqueue(MockResponse().setResponseCode(206).setBody(whole.drop(10)))

        assertEquals(Result.failure(Data.Builder().putBoolean("url_error", true).build()), download("q.zip"))
        // The failed attempt leaves the 10-character partial file as it was.
        assertEquals(whole.take(10), File(dir.root, "q.zip-incomplete").readText())

        val file = File(dir.root, "q.zip")
        assertEquals(Result.success(Data.Builder().putString("result", file.path).build()), download("q.zip"))
        // The first recorded request is the 404 attempt, so the second is the resume.
        server.takeRequest()
        // The range starts at the partial file's length of 10.
        assertEquals("bytes=10-", server.takeRequest().getHeader("Range"))
        assertEquals(whole, file.readText())
        // A finished download ends its progress at 100.
        assertEquals(100, progress.last())
    }

    /** A server that ignores the range sends the whole file, which replaces the partial one. */
    @Test fun aWholeFileSentForARangeReplacesThePartialFile() {
        File(dir.root, "q.zip-incomplete").writeText(whole.take(10))
        // A default 200 reply with the full body, despite the partial file, must give 36
        // characters rather than 46.
        server.enqueue(MockResponse().setBody(whole))
        val file = File(dir.root, "q.zip")
        assertEquals(Result.success(Data.Builder().putString("result", file.path).build()), download("q.zip"))
        assertEquals(whole, file.readText())
    }
}
