/*
 * Wraps a Single so that client-side HTTP failures arrive as typed errors: a 4xx HttpException has
 * its error body parsed into errorClass and sent downstream in a ResponseException along with the
 * original exception. Subscription, success and every other error are forwarded unchanged, through
 * a fresh ApiErrorObserver per subscription.
 */
package errors

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import app.di.ObjectMapperProvider
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import io.reactivex.exceptions.CompositeException
import app.response.ErrorResponse
import app.util.android.ResponseException

class ApiErrorSingle<T : Any>(
    private val source: SingleSource<T>,
    private val errorClass: Class<out ErrorResponse>
) : Single<T>() {

    /**
     * One mapper per ApiErrorSingle instance, shared by every subscription to it.
     */
    private val objectMapper = ObjectMapperProvider.createMapper()

    override fun subscribeActual(observer: SingleObserver<in T>) {
        source.subscribe(ApiErrorObserver(observer))
    }

    inner class ApiErrorObserver(
        private val downstream: SingleObserver<in T>
    ) : SingleObserver<T> {

        override fun onSubscribe(d: Disposable) {
            downstream.onSubscribe(d)
        }

        override fun onError(e1: Throwable) {
            // Only codes 400 to 499 are parsed, so a 404 is decoded while a 500 or a network error
            // falls through to the plain forward below.
            if (e1 is HttpException && (e1.code() in 400..499)) {
                // A missing response or error body also falls through to the unchanged forward.
                val body = e1.response()?.errorBody()?.string()

                if (body != null) {
                    try {
                        val error = objectMapper.readValue(body, errorClass) as ErrorResponse
                        downstream.onError(ResponseException(error, e1))
                        return
                    } catch (e2: Throwable) {
                        // If parsing fails, downstream gets a CompositeException holding the HTTP
                        // error first and the parse error second.
                        try {
                            downstream.onError(CompositeException(e1, e2))
                        } catch (e: Throwable) {
                            // nop
                        }
                        return
                    }
                }
            }

            // Every other error passes on as it is.
            downstream.onError(e1)
        }

        override fun onSuccess(value: T) {
            downstream.onSuccess(value)
        }
    }
}
