/*
 * Lets the user pick a default payment card and reports the outcome to a CardPaymentView.
 * setDefaultCard starts one delayed selection request at a time, cancelling any earlier one. Its
 * result is delivered through the view chain on the main thread to either a success action or an
 * error action. The request is held outside the shared disposables and is disposed in onDestroy.
 */
package app.account

import android.app.Activity
import android.os.Bundle
import app.di.component.AppComponent
import app.mvp.view.BaseView
import app.mvp.views.CardPaymentView
import app.presenter.BasePresenter
import app.profile.edit.PaymentMethodsFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import logging.Logger
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.model.payment.PaymentOption

class PaymentOptionPresenter : PaymentOptionPresenter2<CardPaymentView>() {

    /**
     * The only default-card request in flight; it is replaced on each new selection.
     */
    private var paymentDisposable: Disposable? = null

    private var pending = false

    init {
        AppComponent.get().inject(this)
    }

    private fun onDefaultCardChanged() {
        Logger.debug("Default card changed")
        addDisposable(BasePresenter.viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (DefaultCardSuccessAction(), this::logError))
    }

    private fun onDefaultCardError(e: Throwable) {
        addDisposable(BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DefaultCardErrorAction(e), this::logError))
    }

    private fun disposeRequest() {
        paymentDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    override val cacheEnabled: Boolean
        get() = pending

    override fun onDestroy() {
        disposeRequest()
        super.onDestroy()
    }

    override fun onActivityReady(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityReady(activity, savedInstanceState)
        // savedInstanceState is null only on a fresh start, so a screen restored after recreation
        // is not tracked twice.
        if (savedInstanceState == null) {
            analytics.trackScreenView(PaymentMethodsFragment::class.java)
            analytics.trackUserVisit(activity,
                                    "Settings", "PaymentMethods", 0)
        }
    }

    /**
     * Returns false and does nothing when the card is already the default. Otherwise it returns
     * true once the request has started, before its result is known.
     */
    fun setDefaultCard(paymentOption: PaymentOption): Boolean {
        if (!paymentOption.isDefault) {
            analytics.trackSetDefaultCard()
            disposeRequest()
            paymentDisposable = repository.selectOptionWithDelay(paymentOption)
                    .compose(completableMain())
                    .subscribe({ onDefaultCardChanged() }, { e -> onDefaultCardError(e) })
            return true
        }
        return false
    }

    /**
     * Casts the delivered view to CardPaymentView, so it needs that view to be attached.
     */
    private class DefaultCardSuccessAction : Consumer<BaseView> {

        override fun accept(t: BaseView) {
            notifyDefaultChanged(t)
        }

        fun notifyDefaultChanged(view: BaseView) {
            (view as CardPaymentView).onPaymentSucceeded()
        }
    }

    private class DefaultCardErrorAction(private val error: Throwable) : Consumer<BaseView> {

        override fun accept(t: BaseView) {
            notifyError(t)
        }

        fun notifyError(view: BaseView) {
            val cardView = view as CardPaymentView
            Logger.error(error)
            // A login failure only hides the progress indicator; every other error is reported to
            // the view as a failed payment.
            if (error is InvalidLoginException) {
                cardView.hideProgress()

            } else {
                cardView.onPaymentFailed(error)
            }        }
    }
}
