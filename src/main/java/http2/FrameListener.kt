/*
 * Defines the callbacks a frame reader makes for each stream: data, response headers, request
 * headers and stream errors. NO_OP is a listener that accepts everything.
 */
package http2

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

interface FrameListener {

    /**
     * NO_OP below skips length bytes, which leaves the source at the next frame.
     */
    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean

    fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean

    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

    fun onStreamError(streamId: Int, errorCode: ErrorCode)


    companion object {

        @JvmField
        val NO_OP: FrameListener = object : FrameListener {
            // Skipping the payload, rather than ignoring it, keeps the shared source positioned
            // after this frame's data.
            override fun onData(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean {
                source.skip(length.toLong())
                return true
            }

            override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean {
                return true
            }

            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun onStreamError(streamId: Int, errorCode: ErrorCode) {}
        }
    }
}
