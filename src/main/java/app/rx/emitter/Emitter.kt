/*
 * subscribeView only forwards both consumers to the split method inherited from nucleus5's
 * Delivery. split then calls onNext or onError according to the held notification, each paired
 * with the view.
 */
package app.rx.emitter

import io.reactivex.Notification
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.delivery.Delivery

/**
 * A single's result or error together with the view it goes to (made by
 * BaseViewPresenter.schedulerTransformer).
 */
class Emitter<out View, out T>(view: View, notification: Notification<out T>) : Delivery<View, T>(view, notification) {

    fun subscribeView(onNext: BiConsumer<in View, in T>, onError: BiConsumer<in View, in Throwable>) {
        split(onNext, onError)
    }
}
