/*
 * Drives the load state from a feed repository's callbacks rather than from a stream it subscribes
 * to itself. The presenter registers as a listener in onCreate and unregisters in onStop.
 * onLoading, onResponse and onError then set the state and post view calls through viewChain.
 * Errors map to states as in BaseDataPresenter.onDataError, but with no 304 branch.
 */
package app.presenter

import android.database.sqlite.SQLiteException
import android.os.Bundle
import app.feed.BaseFeedRepository
import app.feed.EventListener
import app.mvp.view.LoadableView
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.response.Response
import java.net.UnknownHostException

abstract class BaseRequestPresenter<T : Any, R : Response, View : LoadableView<T, R>, in Params> : BaseDataPresenter<T, View, R>(), EventListener<R> {
    /**
     * This is called in both onCreate and onStop, and the add and remove calls pair up only if
     * both return the same repository.
     */
    protected abstract fun feedRepository(): BaseFeedRepository<R, T, Params>

    override fun onError(error: Throwable) {
        error.printStackTrace()
        // A login failure only hides progress and leaves the state unchanged.
        if (error is InvalidLoginException) {
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it.hideProgress() }) { logError(it) })
        } else {
            val state = when (error) {
                is UnknownHostException -> LoadState.ERROR_NO_INTERNET
                is SQLiteException -> {
                    // Database errors are also logged before being mapped to ERROR_DB.
                    Logger.error(error)
                    LoadState.ERROR_DB
                }
                else -> LoadState.ERROR_REQUEST
            }
            setState(state)
            // setError records the failure in lastError.
            setError(error)
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it.showLoadError(error) }) { logError(it) })
        }
    }

    override fun onLoading() {
        setState(LoadState.LOADING)
    }

    override fun onResponse(response: R) {
        // Reads response.isEmpty directly, so an override of isEmptyResponse does not affect this
        // choice.
        setState(if (response.isEmpty) LoadState.EMPTY else LoadState.LOADED)
        addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it.showResponse(response) }) { logError(it) })
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        feedRepository().addListener(this)
    }

    override fun onStop() {
        super.onStop()
        // Registration happens only in onCreate, so after onStop no callbacks arrive until
        // onCreate runs again.
        feedRepository().removeListener(this)
    }
}
