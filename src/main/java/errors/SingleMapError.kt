/*
 * Decorates a Single so that any error from the source reaches the subscriber only after being
 * replaced by the result of mapFunction. Subscription and success pass straight through, and each
 * subscription wraps the downstream observer in a new MapErrorObserver.
 */
package errors

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable

class SingleMapError<T : Any>(
    private val source: SingleSource<T>,
    private val mapFunction: (Throwable) -> Throwable
) : Single<T>() {

    override fun subscribeActual(observer: SingleObserver<in T>) {
        source.subscribe(MapErrorObserver(observer))
    }

    inner class MapErrorObserver(
        private val downstream: SingleObserver<in T>
    ) : SingleObserver<T> {

        override fun onSubscribe(d: Disposable) {
            downstream.onSubscribe(d)
        }

        override fun onError(e: Throwable) {
            downstream.onError(mapFunction(e))
        }

        override fun onSuccess(value: T) {
            downstream.onSuccess(value)
        }
    }
}
