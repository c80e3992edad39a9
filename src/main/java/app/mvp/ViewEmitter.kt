/*
 * Pairs a view with a materialized notification as a nucleus Delivery. subscribe only forwards to
 * Delivery.split, which routes an item to onNext or an error to onError, each together with the
 * view.
 */
package app.mvp

import io.reactivex.Notification
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.delivery.Delivery

/**
 * An item or error of a presenter stream together with the view it goes to (made by
 * BaseViewPresenter.bindToLifecycle).
 */
class ViewEmitter<out View, out T>(view: View, notification: Notification<out T>) : Delivery<View, T>(view, notification) {

    fun subscribe(onNext: BiConsumer<in View, in T>, onError: BiConsumer<in View, in Throwable>) {
        split(onNext, onError)
    }
}
