// Stand-in for the presenter library's Delivery (nucleus5.presenter.delivery.Delivery; not served
// on Maven Central): one item or error of an Rx stream, paired with the view it is delivered to.
package nucleus5.presenter.delivery

import io.reactivex.Notification
import io.reactivex.functions.BiConsumer

open class Delivery<out View, out T>(private val view: View, private val notification: Notification<out T>) {

    /** Hands the item to onNext or the error to onError, each with the view; completion is dropped. */
    fun split(onNext: BiConsumer<in View, in T>, onError: BiConsumer<in View, in Throwable>?) {
        if (notification.isOnNext) {
            onNext.accept(view, notification.value!!)
        } else if (notification.isOnError && onError != null) {
            onError.accept(view, notification.error!!)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Delivery<*, *>) return false
        return view == other.view && notification == other.notification
    }

    override fun hashCode(): Int = 31 * (view?.hashCode() ?: 0) + notification.hashCode()

    override fun toString(): String = "Delivery{view=$view, notification=$notification}"
}
