/*
 * Extension functions that wrap a Single in SingleMapError or ApiErrorSingle, passing each wrapper
 * through RxJavaPlugins.onAssembly so any installed assembly hook sees it.
 */
package errors

import io.reactivex.Single
import app.response.ErrorResponse
import io.reactivex.plugins.RxJavaPlugins

fun <T:Any> Single<T>.mapError(mapFunction: (Throwable) -> Throwable): Single<T> {
    val onAssembly = RxJavaPlugins.onAssembly(SingleMapError(this, mapFunction))
    return onAssembly
}

fun <T : Any> Single<T>.apiError(errorClass: Class<out ErrorResponse>): Single<T> {
    val onAssembly = RxJavaPlugins.onAssembly(ApiErrorSingle(this, errorClass))
    return onAssembly
}
