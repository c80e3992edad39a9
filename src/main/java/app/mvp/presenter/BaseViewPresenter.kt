/*
 * Keeps the attached view in a BehaviorSubject. onTakeView pushes a ResultData holding the view,
 * onDropView pushes one holding null, and every delivery transformer combines its upstream with
 * that subject, so results wait until a view is present. Restartable work is tracked in three
 * structures: a factory per id in restartables, its live Disposable in running, and the started
 * ids in requested. onSave writes requested to the Bundle and onCreate reads it back, so a factory
 * registered after super.onCreate starts again. onDestroy completes the view subject, which ends
 * deliveries still waiting, and then disposes everything.
 */
package app.mvp.presenter

import android.os.Bundle
import app.rx.ResultData
import app.mvp.ViewEmitter
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import nucleus5.presenter.delivery.Delivery
import org.reactivestreams.Publisher
import presenter.Presenter

/**
 * Rx side of every presenter: the stream of attached views, subscriptions disposed with the
 * presenter, restartable requests kept by id (and started again after a restore), transformers
 * that deliver results to the view only while one is attached, and the usual scheduler
 * transformers (work on io, results on the main thread).
 */
open class BaseViewPresenter<View> : Presenter<View>() {

    /**
     * A BehaviorSubject replays its latest holder, so a transformer that subscribes while a view
     * is attached receives it immediately. Before the first attach it holds nothing, and
     * deliveries wait.
     */
    private val views: BehaviorSubject<ResultData> = BehaviorSubject.create()
    private val disposables = CompositeDisposable()
    private val restartables = HashMap<Int, () -> Disposable>()
    /**
     * Holds at most one live Disposable per id. start disposes the previous instance via stop
     * before storing the new one.
     */
    private val running = HashMap<Int, Disposable>()
    /**
     * Lists the ids that have been started and not stopped. Because start calls stop first, start
     * alone never lists an id twice.
     */
    private val requested = ArrayList<Int>()

    // ---- view stream ----

    /** The current view holder, then one for every attach and detach (value null while detached). */
    fun view(): Observable<ResultData> = views.hide()

    /**
     * Aliases of view(); all five return the same read-only stream of holders.
     */
    fun viewObservable(): Observable<ResultData> = view()

    fun retryViewSource(): Observable<ResultData> = view()

    fun networkRequest(): Observable<ResultData> = view()

    fun connectionRequest(): Observable<ResultData> = view()

    /** The attached view now (if any) and every view attached later. */
    @Suppress("UNCHECKED_CAST")
    val viewSource: Observable<View>
        get() = views.filter { it.value != null }.map { it.value as View }

    // ---- subscriptions ----

    fun add(disposable: Disposable) {
        // Once onDestroy has disposed the composite, any disposable added later is disposed
        // immediately instead of being kept.
        disposables.add(disposable)
    }

    fun addSubscription(disposable: Disposable) = add(disposable)

    fun addDisposable(disposable: Disposable) = add(disposable)

    fun subscribe(disposable: Disposable) = add(disposable)

    /**
     * CompositeDisposable.remove also disposes what it removes. It does nothing when the
     * disposable is not in the set.
     */
    fun remove(disposable: Disposable) {
        disposables.remove(disposable)
    }

    // ---- restartables: a factory kept by id, run again by start/restart ----

    /** Registers the factory; when the id was running before a restore, it starts again now. */
    fun restartable(id: Int, factory: () -> Disposable) {
        // Replaces any earlier factory for the id. Suppose the id is in requested, either restored
        // by onCreate or started and not stopped. Then start disposes the old instance and runs
        // this factory at once. Restoring only works if this is called after super.onCreate has
        // filled requested.
        restartables[id] = factory
        if (requested.contains(id)) {
            start(id)
        }
    }

    fun registerLoader(id: Int, factory: () -> Disposable) = restartable(id, factory)

    fun registerRequest(id: Int, factory: () -> Disposable) = restartable(id, factory)

    /** Registers the factory and runs it at once. */
    fun startLoader(id: Int, factory: () -> Disposable) {
        // Unlike restartable, this runs even when the id was never requested. An instance already
        // running under the same id is disposed by start first.
        restartables[id] = factory
        start(id)
    }

    fun request(id: Int, factory: () -> Disposable) = startLoader(id, factory)

    /** Disposes a running instance of the id and runs its factory again; an unregistered id throws NullPointerException. */
    fun start(id: Int) {
        // stop also removes the id from requested, so the add below leaves it listed once.
        stop(id)
        requested.add(id)
        running[id] = restartables[id]!!.invoke()
    }

    fun restart(id: Int) = start(id)

    fun restartLoader(id: Int) = start(id)

    fun refreshRequest(id: Int) = start(id)

    fun retry(id: Int) = start(id)

    fun stop(id: Int) {
        // Removing the id from requested keeps it out of the next onSave, so it is not started
        // again after a restore. Stopping an idle id does nothing.
        requested.remove(id)
        running.remove(id)?.dispose()
    }

    fun cancel(id: Int) = stop(id)

    /**
     * Returns true for an id that was never started or has been stopped, since stop removes it
     * from running. Otherwise it reports the live instance's own state.
     */
    fun isDisposed(id: Int): Boolean = running[id]?.isDisposed ?: true

    // ---- delivery to the view ----

    private fun hasView(data: ResultData): Boolean = data.value != null

    /**
     * View is erased at run time, so this cast checks nothing; a wrong type fails only where the
     * view is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun viewOf(data: ResultData): View = data.value as View

    private fun <T> deliveryOf(data: ResultData, notification: Notification<T>): Delivery<View, T> =
            Delivery(viewOf(data), notification)

    /**
     * The latest item (or error) goes to the attached view, and again to every view attached
     * later, until a newer item replaces it.
     */
    fun <T> deliverLatestCache(): ObservableTransformer<T, Delivery<View, T>> = ObservableTransformer { upstream ->
        Observable.combineLatest(
                views,
                upstream.materialize().filter { !it.isOnComplete },
                io.reactivex.functions.BiFunction<ResultData, Notification<T>, Pair<ResultData, Notification<T>>> { v, n -> Pair(v, n) })
                .filter { hasView(it.first) }
                .map { deliveryOf(it.first, it.second) }
    }

    /** Only the first item (or error) is delivered, once, to the first attached view. */
    fun <T> deliverFirst(): ObservableTransformer<T, Delivery<View, T>> = ObservableTransformer { upstream ->
        upstream.materialize()
                .take(1)
                .filter { !it.isOnComplete }
                .switchMap { n -> views.filter { hasView(it) }.map { deliveryOf(it, n) } }
                .take(1)
    }

    /** Every item (or error) is delivered once, to the view attached at that time or to the next one attached. */
    fun <T> deliverToView(): ObservableTransformer<T, Delivery<View, T>> = ObservableTransformer { upstream ->
        upstream.materialize()
                .filter { !it.isOnComplete }
                .concatMap { n -> views.filter { hasView(it) }.take(1).map { deliveryOf(it, n) } }
    }

    /**
     * Applies no scheduler. Like defaultTransformer and retryPolicy, it is deliverToView, whose
     * concatMap sends each item or error to the first view present before handling the next. For
     * example, suppose items 1 and 2 arrive while detached: attaching V delivers (V,1) then (V,2),
     * and a later view W gets neither. Completion is never delivered. Items still waiting are
     * dropped when onDestroy completes the view subject.
     */
    fun <T> mainScheduler(): ObservableTransformer<T, Delivery<View, T>> = deliverToView()

    fun <T> defaultTransformer(): ObservableTransformer<T, Delivery<View, T>> = deliverToView()

    /**
     * Applies no scheduler. Like singleLoading and getObserveScheduler, it is deliverLatestCache,
     * which pairs items with views through combineLatest. For example, item X arrives while
     * detached and is held. Attaching V delivers (V,X), and dropping V then attaching W delivers
     * (W,X) again, until item Y replaces X. Errors are materialized, so they are cached and
     * delivered again in the same way.
     */
    fun <T> schedulerTransform(): ObservableTransformer<T, Delivery<View, T>> = deliverLatestCache()

    fun <T> singleLoading(): ObservableTransformer<T, Delivery<View, T>> = deliverLatestCache()

    fun <T> getObserveScheduler(): ObservableTransformer<T, Delivery<View, T>> = deliverLatestCache()

    fun <T> retryPolicy(): ObservableTransformer<T, Delivery<View, T>> = deliverToView()

    /** Like deliverToView, each delivery wrapped as a ViewEmitter. */
    fun <T> bindToLifecycle(): ObservableTransformer<T, ViewEmitter<View, T>> = ObservableTransformer { upstream ->
        upstream.materialize()
                .filter { !it.isOnComplete }
                .concatMap { n -> views.filter { hasView(it) }.take(1).map { ViewEmitter(viewOf(it), n) } }
    }

    /** The single's result (or error) goes to the first attached view, as an Emitter. */
    fun <T> schedulerTransformer(): SingleTransformer<T, app.rx.emitter.Emitter<View, T>> = SingleTransformer { upstream ->
        upstream.toObservable()
                .materialize()
                .take(1)
                .switchMap { n -> views.filter { hasView(it) }.map { app.rx.emitter.Emitter(viewOf(it), n) } }
                .firstOrError()
    }

    // ---- schedulers: subscribe on io, observe on the main thread ----

    fun <T> applySingleSchedulers(): SingleTransformer<T, T> = SingleTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    fun <T> applyObservableSchedulers(): ObservableTransformer<T, T> = ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    fun applyCompletableSchedulers(): CompletableTransformer = CompletableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    fun <T> singleSchedulers(): SingleTransformer<T, T> = applySingleSchedulers()

    fun <T> baseScheduler(): SingleTransformer<T, T> = applySingleSchedulers()

    fun <T> observableSchedulers(): ObservableTransformer<T, T> = applyObservableSchedulers()

    fun completableSchedulers(): CompletableTransformer = applyCompletableSchedulers()

    fun <T> flowableMain(): FlowableTransformer<T, T> = FlowableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    fun <T> applyProgressSchedulers(): FlowableTransformer<T, T> = flowableMain()

    /** Works on any Rx type: subscribe on io, observe on the main thread. */
    fun <T> applySchedulers(): IoToMainTransformer<T> = IoToMainTransformer()

    /**
     * One instance works with compose on all five Rx types, because Kotlin picks the apply
     * overload by the type of the upstream. applySchedulers creates a new instance on every call.
     */
    class IoToMainTransformer<T> : ObservableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>,
            FlowableTransformer<T, T>, CompletableTransformer {
        override fun apply(upstream: Observable<T>): ObservableSource<T> =
                upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        override fun apply(upstream: Single<T>): SingleSource<T> =
                upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        override fun apply(upstream: Maybe<T>): MaybeSource<T> =
                upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        override fun apply(upstream: Flowable<T>): Publisher<T> =
                upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        override fun apply(upstream: Completable): CompletableSource =
                upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    // ---- lifecycle ----

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Runs before a subclass registers factories after super.onCreate, so restartable finds
        // the restored ids in requested. Without a Bundle, nothing is restored.
        savedState?.getIntegerArrayList(KEY_REQUESTED)?.let { requested.addAll(it) }
    }

    /** Saves which restartables are running, then lets subclasses add their own state. */
    override fun onSave(state: Bundle?) {
        super.onSave(state)
        if (state != null) {
            // Saves a copy, so later start and stop calls do not change what was saved. With a
            // null Bundle, neither this line nor the two hooks run.
            state.putIntegerArrayList(KEY_REQUESTED, ArrayList(requested))
            onSaveInstanceState(state)
            onSaveViewState(state)
        }
    }

    protected open fun onSaveInstanceState(state: Bundle) {}

    protected open fun onSaveViewState(state: Bundle) {}

    override fun onTakeView(view: View) {
        // Subjects emit synchronously and onNext runs before the hooks. As a result, a delivery
        // waiting for a view can reach this view before attachView runs, unless its chain moves to
        // another thread.
        super.onTakeView(view)
        views.onNext(ResultData(view))
        attachView(view)
        bindView(view)
        onAttachView(view)
        onViewAttached(view)
    }

    override fun onDropView() {
        super.onDropView()
        // The null holder makes deliverToView wait for the next view. deliverLatestCache keeps its
        // last item to give to that view.
        views.onNext(ResultData(null))
    }

    /** Hooks run, in this order, each time a view is attached. */
    protected open fun attachView(view: View) {}

    protected open fun bindView(view: View) {}

    protected open fun onAttachView(view: View) {}

    protected open fun onViewAttached(view: View) {}

    /** Runs once, at the final destroy, before the subscriptions are disposed. */
    protected open fun onStop() {}

    override fun onDestroy() {
        super.onDestroy()
        onStop()
        // Completing views first lets deliveries still waiting for a view finish without one.
        views.onComplete()
        disposables.dispose()
        // Running instances are disposed separately, because start keeps them only in running and
        // never adds them to disposables.
        for (disposable in running.values) {
            disposable.dispose()
        }
        running.clear()
    }

    companion object {
        /**
         * Bundle key for the requested ids. Ids saved under one key are not restored if the key
         * changes.
         */
        private const val KEY_REQUESTED = "restartables_requested"
    }
}
