/*
 * Base for presenters: it supplies Rx scheduler transformers, collects subscriptions through
 * addSubscription and exposes the attached view as a Maybe. viewChain and getViewSource take the
 * first value of view(), substituting an empty ResultData when none comes. A ResultData without a
 * view is dropped, so view calls queued by subclasses are skipped. onCreate records whether a
 * saved state existed, which isRestored and shouldSkipRestore read. Request and push-token
 * failures are passed to logError rather than propagated.
 */
package app.presenter

import android.os.Bundle
import api2.RemoteApi as GooutApi
import app.mvp.presenter.BaseViewPresenter
import app.mvp.view.BaseView
import app.rx.ResultData
import logging.Logger
import app.util.RxSchedulers
import app.util.android.lowerName
import com.google.firebase.messaging.FirebaseMessaging
import api.GooutApi as ApiInteractor
import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.SimpleResponse

open class BasePresenter<View : BaseView> : BaseViewPresenter<View>() {
    private var loadMode = LoadMode.DATA_LOADING
    /**
     * Set to true by onCreate when it receives a non-null saved state.
     */
    private var restored: Boolean = false
    val isRestored: Boolean
        get() = restored

    /**
     * Each wrapper returns an RxSchedulers transformer; the type parameter only fixes the stream
     * type at the call site.
     */
    fun <T> observableIo(): ObservableTransformer<T, T> {
        return RxSchedulers.observableTransformer()
    }

    fun <T> singleIo(): SingleTransformer<T, T> {
        return RxSchedulers.singleTransformer()
    }

    fun <T> observableMain(): ObservableTransformer<T, T> {
        return RxSchedulers.observableTransformer()
    }

    fun completableMain(): CompletableTransformer {
        return RxSchedulers.maybeTransformer()
    }

    fun <T> maybeMain(): MaybeTransformer<T, T> {
        return RxSchedulers.maybeMain()
    }

    fun <T> singleMain(): SingleTransformer<T, T> {
        return RxSchedulers.singleTransformer()
    }

    fun <T> observableComputation(): ObservableTransformer<T, T> {
        return RxSchedulers.observableComputationTransformer()
    }

    fun <T> singleComputation(): SingleTransformer<T, T> {
        return RxSchedulers.singleComputationTransformer()
    }

    /**
     * Tracks a request already subscribed by the caller with the presenter's other subscriptions.
     */
    protected fun subscribeRequest(disposable: Disposable) {
        addSubscription(disposable)
    }

    protected fun subscribeRequest(request: Completable) {
        // Ignores completion, logs errors and adds the disposable to the presenter's
        // subscriptions.
        addSubscription(request
                .compose(completableMain())
                .subscribe({ doNothing() }, { logError(it) }))
    }

    @Suppress("unused")
    protected fun loadItemRequest(api: GooutApi, itemId: Long, itemType: ObjectType) {
        // For SCHEDULE the name is null, so "event" is sent instead; every other type sends its
        // lowerName.
        val itemName = if (itemType === ObjectType.SCHEDULE) null else itemType.lowerName
        subscribeRequest(api.updateLastActivity(itemId, itemName ?: "event"))
    }

    fun logError(e: Throwable) {
        Logger.error(e, "Error during flow")
    }

    protected fun logViewError(view: Any, e: Throwable) {
        Logger.error(e, "Error during flow")
    }

    protected fun subscribeToTokenRefresh(api: ApiInteractor) {
        // Fetches the current push token asynchronously and hands it to onTokenRefreshed on
        // success; no failure listener is attached here.
        FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token ->
                    onTokenRefreshed(api, this, token)
                }
    }
    protected fun shouldSkipRestore(savedInstanceState: Bundle?): Boolean {
        // A null bundle gives false. Because onCreate(bundle) sets restored, a later call with a
        // non-null bundle also gives false. The result is true only when a bundle is passed before
        // onCreate has recorded one.
        return savedInstanceState != null && !restored
    }

    protected open fun disposeSafe(disposable: Disposable?) {
        // Null or already disposed input is ignored, so repeated calls are harmless.
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    // Emits the currently attached view, if there is one
    protected fun getViewSource(): Maybe<View> {
        // If view() completes without a value, first supplies ResultData(null), which the filter
        // removes, so the Maybe completes empty.
        return view()
                .first(ResultData(null))
                .filter { hasView(it) }
                .map { extractView<View>(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before shouldSkipRestore is consulted.
        restored = savedInstanceState != null
    }

    companion object {

        private fun doNothing() {

        }

        @Suppress("UNUSED_PARAMETER")
        private fun ignoreResponse(response: SimpleResponse) {

        }

        /**
         * An empty Maybe means the action a caller subscribes never runs.
         */
        fun <V : BaseView> viewChain(presenter: BasePresenter<V>): Maybe<V> {
            return presenter.getViewSource()
        }

        private fun hasView(view: ResultData): Boolean {
            return view.value != null
        }

        private fun <V : BaseView> extractView(view: ResultData): V {
            // Unchecked cast; hasView has already filtered out a null value.
            return view.value as V
        }

        private fun onTokenRefreshed(api: ApiInteractor, presenter: BasePresenter<*>, refreshedToken: String) {
            // Sends the token through changePassword with the main-thread transformer; the
            // response is discarded and errors are logged.
            api.changePassword(refreshedToken)
                    .toObservable()
                    .compose(presenter.observableMain())
                    .subscribe({ ignoreResponse(it) }) { presenter.logError(it) }
        }
    }
}
