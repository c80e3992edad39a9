/*
 * Reusable Rx transformers that run upstream work away from the caller's thread and deliver
 * results on the Android main thread.
 */
package app.util

import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {

    /** Work on io, result on the main thread. */
    @JvmStatic
    fun <T> applyIoThread(): SingleTransformer<T, T> =
            SingleTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    /**
     * Delegates to RxSchedulers, so Java callers can reach it statically through this object.
     */
    @JvmStatic
    fun <T> observableTransformer(): ObservableTransformer<T, T> = RxSchedulers.observableTransformer()
}
