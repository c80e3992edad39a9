/*
 * Loads list data from two sources under separate ids: a remote response stream (LOAD_REMOTE) and
 * a local list (LOAD_LOCAL). Subclasses supply both sources and buildRequest. The remote path runs
 * startLoading, maps each response through buildRequest and ends in onDataLoaded or onDataError,
 * which set the state. The local path re-emits its list on every state change so that showData can
 * decide again whether to show it.
 */
package app.presenter

import app.mvp.view.LoadableView
import logging.Logger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import net.zalrenia.core.domain.response.Response
import java.util.concurrent.Callable

abstract class ListLoadPresenter<Data : Any, R : Response, View : LoadableView<Data, R>> : BaseDataPresenter<Data, View, R>() {
    /**
     * Distinct ids keep the two loads apart for cancel, request, retry, restartable and start.
     */
    private val LOAD_REMOTE = 1
    private val LOAD_LOCAL = 2

    abstract fun createRemoteSource(): Observable<R>

    abstract fun createLocalSource(): Observable<List<Data>>

    abstract fun buildRequest(response: R): Single<R>

    protected fun loadCache() {
        val triggerLoad = { loadFromCache() }
        // Cancels any running cache load before requesting a new one.
        cancel(LOAD_LOCAL)
        request(LOAD_LOCAL, triggerLoad)
    }

    protected fun loadRemote() {
        val triggerLoad = { loadFromRemote() }
        cancel(LOAD_REMOTE)
        request(LOAD_REMOTE, triggerLoad)
    }

    /**
     * Registers the remote load without starting it; loadRemote or restartRequest start it.
     */
    protected fun initRemoteSource() {
        restartable(LOAD_REMOTE) { loadFromRemote() }
    }

    /**
     * Registers the cache load without starting it; loadLocal or retryRequest start it.
     */
    protected fun initLocalSource() {
        restartable(LOAD_LOCAL) { loadFromCache() }
    }

    /**
     * Starts (or restarts) the registered cache load.
     */
    protected fun loadLocal() {
        start(LOAD_LOCAL)
    }

    private fun loadFromRemote(): Disposable {
        // Runs at subscription time, so LOADING is set on every start, before the remote source is
        // created.
        val markLoading = Callable<Int> {
            startLoading()
            LOAD_REMOTE
        }

        return Single.fromCallable(markLoading)
                .flatMapObservable({
                    createRemoteSource()
                            .flatMapSingle({ buildRequest(it) })
                            .doOnError({ it.throwError() })
                            .compose(observableMain())
                })
                .compose(observableMain())
                .subscribe(
                        { onDataLoaded(it) },
                        { onDataError(it) }
                )
    }

    private fun Throwable.throwError() {
        Logger.error(this)
    }

    /**
     * combineLatest needs one value from each source, and stateSubject replays its current state
     * at once, so the first cached list passes straight through. For example, an empty list during
     * LOADING is dropped by showData; when the state turns EMPTY, the same list is re-emitted and
     * shown.
     */
    private fun loadFromCache(): Disposable {
        // Re-emit the cached list whenever the load state changes
        return Observable.combineLatest(
                createLocalSource(),
                stateSubject,
                BiFunction<List<Data>, LoadState, List<Data>> { t1, _ -> t1 }
        ).compose(observableMain())
                .compose(deliverLatestCache())
                .subscribe({
                    // Lists go to showData, and errors go to showDbError, which sets ERROR_DB.
                    it.split({ view, data -> showData(view, data) },
                            { view, error -> showDbError(view, error) })
                },
                        { logError(it) }
                )
    }


    protected fun retryRequest() {
        // Retries the cache load, not the remote one.
        retry(LOAD_LOCAL)
    }

    protected fun restartRequest() {
        // A NullPointerException from cancel or retry is logged as a warning, while any other
        // exception propagates.
        try {
            cancel(LOAD_REMOTE)
            retry(LOAD_REMOTE)
        } catch (exception: NullPointerException) {
            Logger.warn("Request is not inited yet")
        }
    }

    companion object
}
