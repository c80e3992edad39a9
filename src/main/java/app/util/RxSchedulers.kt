/*
 * Supplies reusable Rx transformers that move subscription work off the main thread and deliver
 * results on it. Each function builds a new transformer for one stream type (Observable, Single,
 * Maybe, Completable or Flowable). Each is meant to be applied with compose(), so the upstream
 * chain is subscribed on a background scheduler while downstream operators and subscribers run on
 * the Android main thread.
 */
package app.util

import io.reactivex.CompletableTransformer
import io.reactivex.FlowableTransformer
import io.reactivex.MaybeTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers
{
    private val TAG: String = RxSchedulers::class.java.name

    // Every transformer makes the same two calls. Only the first call's Schedulers factory differs
    // (io, computation or newThread). The second call always uses AndroidSchedulers.mainThread().
    fun <T> observableTransformer(): ObservableTransformer<T, T> =
        ObservableTransformer<T, T> { observable ->
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    // Single counterpart of observableTransformer: upstream runs on the io pool, and the success
    // or error callback arrives on the main thread.
    fun <T> singleTransformer(): SingleTransformer<T, T> =
        SingleTransformer<T, T> { single ->
            single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    // The computation pool is sized to the CPU cores and suits CPU-bound work rather than blocking
    // I/O.
    fun <T> observableComputationTransformer(): ObservableTransformer<T, T> =
        ObservableTransformer<T, T> { observable ->
            observable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        }

    // Despite the name, this wraps a Completable, not a Maybe; maybeMain is the Maybe variant.
    fun maybeTransformer(): CompletableTransformer =
        CompletableTransformer { it
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        }

    fun <T> maybeMain(): MaybeTransformer<T, T> =
        MaybeTransformer<T, T> { maybe ->
            maybe
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    fun <T> flowableComputationTransformer(): FlowableTransformer<T, T> =
        FlowableTransformer<T, T> { flowable ->
            flowable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        }

    fun <T> singleComputationTransformer(): SingleTransformer<T, T> =
        SingleTransformer<T, T> { single ->
            single
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        }

    // newThread starts a fresh thread for every subscription instead of reusing a pool.
    fun <T> observableTaskTransformer(): ObservableTransformer<T, T> =
        ObservableTransformer<T, T> { observable ->
            observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
        }

    fun <T> singleTaskTransformer(): SingleTransformer<T, T> =
        SingleTransformer<T, T> { single ->
            single
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
        }
}
