/*
 * Holds the state that every feed repository shares: the api, a Context and the listener set.
 * Subclasses supply the fetching, persisting and observing. Params is declared in, so a repository
 * that accepts a wider Params type fits where a narrower one is expected.
 */
package app.feed

import android.content.Context
import api2.RemoteApi
import io.reactivex.Observable
import io.reactivex.Single
import net.zalrenia.core.domain.response.Response
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A paged feed: loadFeed requests one page and persists it, observeFeed emits the stored items.
 * Registered listeners are told when a load starts, succeeds or fails.
 */
abstract class BaseFeedRepository<R : Response, T, in Params>(
    protected val api: RemoteApi,
    protected val context: Context
) {
    // Listeners may be added or removed while an event is being delivered.
    protected val listeners: MutableSet<EventListener<R>> = CopyOnWriteArraySet()

    /**
     * Being a set, adding the same listener twice keeps one entry, so that listener is notified
     * once per event.
     */
    fun addListener(listener: EventListener<R>) {
        listeners.add(listener)
    }

    fun removeListener(listener: EventListener<R>) {
        listeners.remove(listener)
    }

    /**
     * Returns a Single of the response, so loadFeed can chain the save before the response is
     * passed on.
     */
    protected abstract fun persistFeedResponse(response: R, params: Params): Single<R>

    abstract fun observeFeed(): Observable<List<T>>

    abstract fun loadFeed(params: Params): Single<R>
}
