/*
 * Wraps one nullable value with value-based equality, so two wrappers of the same view, or two of
 * null, compare equal and hash alike. subscribe always delivers the value to onNext, with null as
 * the second argument.
 */
package app.rx

import io.reactivex.functions.BiConsumer

/**
 * A value that may be absent. The presenter's view stream emits one for each attach (the view) and
 * detach (null).
 */
class ResultData(val value: Any?) {

    /** Hands the held value (as the view) to onNext; a held value never carries an error. */
    @Suppress("UNCHECKED_CAST")
    fun <V, T> subscribe(onNext: BiConsumer<V?, T?>, onError: BiConsumer<V?, Throwable>) {
        onNext.accept(value as V?, null)
    }

    override fun equals(other: Any?): Boolean = other is ResultData && other.value == value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = "ResultData($value)"
}
