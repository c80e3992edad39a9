/*
 * Wraps an OkHttp request body and reports upload progress. writeTo routes the delegate's output
 * through a CountingSink, which after each write passes the running byte total and the content
 * length to the listener.
 */
package net.zalrenia.core.domain.request

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import java.io.IOException

class CountingRequestBody(
    private val delegate: RequestBody,
    private val listener: (Long, Long) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    /**
     * Returns -1 when the delegate's length can't be read, so the listener then gets -1 as its
     * total.
     */
    override fun contentLength(): Long {
        try {
            return delegate.contentLength()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return -1
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val countingSink = CountingSink(sink)
        val bufferedSink = countingSink.buffer()
        delegate.writeTo(bufferedSink)
        // Flushing pushes the last buffered bytes through CountingSink, so they are counted before
        // writeTo returns.
        bufferedSink.flush()
    }

    inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {

        /**
         * Each writeTo call makes a new sink, so every write pass counts from 0.
         */
        private var bytesWritten: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            // For example, with a length of 1000 and writes of 600 then 400, the listener gets
            // (600, 1000) then (1000, 1000).
            listener.invoke(bytesWritten, contentLength())
        }
    }
}
