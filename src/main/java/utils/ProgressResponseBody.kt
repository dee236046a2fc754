package utils

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Wraps a response body and tells the listener how many bytes have been read so far, out of the
 * body's length, and when the body is exhausted.
 */
class ProgressResponseBody(
    private val body: ResponseBody,
    private val listener: ProgressListener,
) : ResponseBody() {

    fun interface ProgressListener {
        fun update(bytesRead: Long, contentLength: Long, done: Boolean)
    }

    /**
     * Lazy, so the wrapped source is opened once and every read through source() is counted.
     */
    private val source: BufferedSource by lazy {
        object : ForwardingSource(body.source()) {
            private var totalRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                // -1 marks the end and is not added to the total; that same call reports done as
                // true.
                if (read != -1L) totalRead += read
                // contentLength may be -1 when the length is unknown, so listeners must allow for
                // a missing total.
                listener.update(totalRead, body.contentLength(), read == -1L)
                return read
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun source(): BufferedSource = source
}
