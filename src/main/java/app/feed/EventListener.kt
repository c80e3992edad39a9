/*
 * R is only consumed, so a listener for a wider response type can listen to a narrower repository.
 */
package app.feed

/**
 * Receives the load events of a feed repository: a load starting, its response and its failure.
 */
interface EventListener<in R> {
    fun onLoading()
    fun onResponse(response: R)
    fun onError(error: Throwable)
}
