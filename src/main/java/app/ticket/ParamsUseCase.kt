/*
 * Sealed base that pairs use-case parameters with an enabled flag starting false.
 */
package app.ticket

sealed class ParamsUseCase<out T : NamedParams>(val params: T) {
    var enabled: Boolean = false
}
