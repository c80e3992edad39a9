/*
 * Wraps an upstream Single of EventResponse so that one kind of failure ends the chain with a
 * value; it plugs into a chain through Single.compose().
 */
package transformers

import app.util.android.isNotModified
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import net.zalrenia.core.domain.response.EventResponse

/**
 * Turns an HTTP 304 (Not Modified) answer into an EventResponse flagged notModified, so the
 * stored events are kept instead of failing the chain. Any other error passes through unchanged.
 */
class NotModifiedTransformer : SingleTransformer<EventResponse, EventResponse> {

    override fun apply(upstream: Single<EventResponse>): SingleSource<EventResponse> {
        // onErrorResumeNext only sees upstream errors, so a successful response is emitted as it
        // came; isNotModified is checked on each Throwable.
        return upstream.onErrorResumeNext { t: Throwable ->
            if (t.isNotModified) Single.just(EventResponse(true)) else Single.error(t)
        }
    }
}
