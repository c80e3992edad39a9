/*
 * Pairs a target view with one stream notification, so a result or error can be delivered to the
 * view it belongs to.
 */
package app.util.rx

import app.mvp.view.BaseView
import app.rx.ResultData
import io.reactivex.Notification
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.delivery.Delivery

/**
 * A view-stream item (or error) together with the view it goes to.
 */
class Emitter(view: BaseView?, notification: Notification<ResultData>) : Delivery<BaseView?, ResultData>(view, notification) {

    fun subscribe(onNext: BiConsumer<in BaseView?, in ResultData?>, onError: BiConsumer<in BaseView?, in Throwable?>) {
        // Delivery.split picks onNext or onError by the notification's kind and passes the view
        // along with it.
        split(onNext, onError)
    }
}
