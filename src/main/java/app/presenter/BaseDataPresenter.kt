/*
 * Tracks one load state for a presenter whose view shows lists and responses, and drives the view
 * from that state. Every state change goes through setState, which stores the value for the state
 * getter and pushes it into stateSubject. Once a view is bound, that subject is debounced and
 * rendered as paging state. onDataLoaded, onDataError and startLoading set the state first and
 * then post a view call on the main thread. showData and showDbError are handed a view directly,
 * and any call made through viewChain is skipped when no view is attached.
 */
package app.presenter

import android.database.sqlite.SQLiteException
import app.mvp.view.LoadableView
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.response.Response
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

abstract class BaseDataPresenter<Data : Any, View : LoadableView<Data, R>, R : Response> : BasePresenter<View>() {
    private var subscription: Disposable? = null
    /**
     * Starts at INIT and is declared above stateSubject, so it is already set when the subject is
     * seeded through the state getter.
     */
    private var loadingState: LoadState = LoadState.INIT
    /**
     * Written by onDataError in its generic error branch and by setError.
     */
    private var lastError: Throwable? = null
    protected val stateSubject = BehaviorSubject.createDefault(state)

    val state: LoadState
        get() = loadingState

    private fun subscribeState() {
        // Only a state that stays unchanged for 300 ms is rendered: LOADING followed by LOADED 100
        // ms later shows only LOADED. The subject replays its current value on subscribe, so the
        // current state is rendered after 300 ms as well.
        subscription = stateSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribe({ renderState(it) }, { Logger.error(it) })
        // The disposable is kept both in the field, for disposeSubscription, and in the
        // presenter's shared subscriptions.
        addSubscription(subscription!!)
    }

    private fun renderState(state: LoadState) {
        // The debounce delivers on an RxJava timer thread, so showPagingState is moved to the main
        // thread here.
        addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it.showPagingState(state) }) { logError(it) })
    }

    private fun disposeSubscription() {
        subscription?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        subscription = null
    }

    protected open fun showDbError(view: View, error: Throwable) {
        // The state is set before the view call so the view receives ERROR_DB.
        setState(LoadState.ERROR_DB)
        view.showItemsError(error, state)
    }

    protected open fun showData(view: View, data: List<Data>) {
        // In INIT, LOADED and LOADING an empty list is dropped, so the view keeps what it already
        // shows. In the other five states the list is passed even when empty; for example, an
        // empty cache list under EMPTY still reaches showItems.
        when (state) {
            LoadState.INIT, LoadState.LOADED, LoadState.LOADING -> if (data.isNotEmpty()) {
                view.showItems(data, state)
            }
            LoadState.ERROR_REQUEST, LoadState.ERROR_DB, LoadState.NONE, LoadState.EMPTY, LoadState.ERROR_NO_INTERNET -> view.showItems(data, state)
        }
    }

    /**
     * Subclasses can override this to change when onDataLoaded picks EMPTY.
     */
    protected open fun isEmptyResponse(response: R): Boolean = response.isEmpty

    override fun bindView(view: View) {
        super.bindView(view)
        // State rendering starts only once a view is bound, and each bind subscribes again.
        subscribeState()
    }

    protected open fun onDataLoaded(response: R) {
        // An empty response gives EMPTY and any other gives LOADED; the state is set before
        // showResponse is posted.
        val state = if (isEmptyResponse(response)) LoadState.EMPTY else LoadState.LOADED
        setState(state)
        addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it.showResponse(response) }) { logError(it) })
    }

    protected open fun onDataError(error: Throwable) {
        // A login failure only hides progress, and both the state and lastError stay as they were.
        if (error is InvalidLoginException) {
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it.hideProgress() }) { logError(it) })
        } else if (error is HttpException && error.code() == 304) {
            // Not Modified: nothing new to show
            setState(LoadState.EMPTY)
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it.showEmpty() }) { logError(it) })
        } else {
            // UnknownHostException maps to ERROR_NO_INTERNET and SQLiteException to ERROR_DB. Any
            // other error, including HTTP codes other than 304, maps to ERROR_REQUEST.
            val state = when (error) {
                is UnknownHostException -> LoadState.ERROR_NO_INTERNET
                is SQLiteException -> LoadState.ERROR_DB
                else -> LoadState.ERROR_REQUEST
            }
            setState(state)
            lastError = error
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it.showLoadError(error) }) { logError(it) })
        }

    }

    protected open fun startLoading() {
        // ListLoadPresenter calls this each time a remote load is subscribed, so LOADING is set
        // before the source emits.
        setState(LoadState.LOADING)
        addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it.hideRefresh() }) { logError(it) })
    }

    protected fun setError(error: Throwable) {
        lastError = error
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the state subscription after the base teardown.
        disposeSubscription()
    }

    protected fun setState(state: LoadState) {
        // The field is written before emitting, so subscribers that read state see the new value.
        loadingState = state
        stateSubject.onNext(state)
    }

    enum class LoadState {
        INIT,
        LOADING,
        LOADED,
        EMPTY,
        ERROR_REQUEST,
        ERROR_DB,
        ERROR_NO_INTERNET,
        NONE;

        /**
         * Only the three ERROR_ values count; EMPTY and NONE do not.
         */
        fun isError(): Boolean {
            return this == ERROR_DB || this == ERROR_NO_INTERNET || this == ERROR_REQUEST
        }
    }
}
