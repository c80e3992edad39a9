/*
 * Presents the user's saved payment options in a card list view and handles removing and selecting
 * them. onCreate subscribes to the repository's option stream, so each emitted list or error
 * reaches the attached view through a Delivery. onActivityReady triggers a one-off fetch whose
 * result is only logged. saveAndSelectOption chains a repository removal, a fresh fetch and then
 * selectOption, and errors other than NoPaymentOptionException switch the view to its empty state.
 * The repository and analytics fields must be assigned before onCreate or any public method runs.
 */
package app.account

import android.app.Activity
import android.os.Bundle
import analytics.AnalyticsTracker
import app.core.PaymentOptionStore
import app.mvp.views.CardListView
import app.presenter.BasePresenter
import app.presenter.BaseDataPresenter.LoadState
import io.reactivex.android.schedulers.AndroidSchedulers
import logging.Logger
import net.zalrenia.core.domain.exception.NoPaymentOptionException
import net.zalrenia.core.domain.model.payment.PaymentOption
import nucleus5.presenter.delivery.Delivery
import java.net.UnknownHostException

open class PaymentOptionPresenter2<View : CardListView> : BasePresenter<View>() {

    /**
     * Must be assigned before onCreate, which reads it immediately; reading an unassigned lateinit
     * throws.
     */
    lateinit var repository: PaymentOptionStore

    lateinit var analytics: AnalyticsTracker

    var selectedOption: PaymentOption? = null

    /**
     * Passed to both repository reads in this class; a subclass can override it to change that
     * argument.
     */
    protected open val cacheEnabled = true

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // deliverLatestCache keeps the latest list or error and replays it when a view attaches,
        // so a result that arrives while no view is attached is still shown later.
        addSubscription(repository.observeOptions(cacheEnabled)
                .compose(observableIo<List<PaymentOption>>())
                .compose(deliverLatestCache<List<PaymentOption>>())
                .subscribe({ this.bindOptionsList(it) }) { this.logError(it) }
        )
    }

    open fun onActivityReady(activity: Activity, savedInstanceState: Bundle?) {
        loadCards()
    }

    private fun bindOptionsList(delivery: Delivery<View, List<PaymentOption>>) {
        // split sends a value to showOptions and an error to showLoadError, each with the
        // currently attached view.
        delivery.split({ view, cards -> view.showOptions(cards) }) { view, throwable -> view.showLoadError(throwable) }
    }

    private fun View.showOptions(cards: List<PaymentOption>) {
        showItems(cards, LoadState.LOADED)
    }

    private fun View.showLoadError(throwable: Throwable) {
        // A failed host lookup is reported as no internet; any other throwable falls back to
        // ERROR_DB.
        if (throwable is UnknownHostException) {
            showItemsError(throwable, LoadState.ERROR_NO_INTERNET)
        } else {
            showItemsError(throwable, LoadState.ERROR_DB)
        }
    }

    fun saveAndSelectOption(option: PaymentOption) {
        // The removal's completion is mapped to the value 1 only so that flatMap can continue into
        // the Single fetch; fetchOptions ignores that value.
        addSubscription(repository.removeCard(option)
                .toSingle { 1 }
                .flatMap { this.fetchOptions(it) }
                .compose(singleMain())
                .subscribe({ selectAfterSave(option, it) }) { this.handleError(it) }
        )
    }

    private fun fetchOptions(it: Int) = repository.getPaymentCards(cacheEnabled)

    private fun selectAfterSave(option: PaymentOption, cards: List<PaymentOption>) {
        // The fetched list is not used; only the original option is passed on.
        chooseOption(option)
    }

    fun selectOption(option: PaymentOption) {
        analytics.trackRemoveCard()
        // The repository call runs synchronously, before the view update is subscribed; the view's
        // deleteCard is then scheduled on the main thread.
        repository.removeTemporaryOption(option)
        addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (it as CardListView).deleteCard(option) }) { this.logError(it) }
        )
    }

    /**
     * The result is only logged here; the view is updated only by the observeOptions subscription
     * set up in onCreate.
     */
    protected fun loadCards() {
        addSubscription(repository.getPaymentCards(cacheEnabled)
                .compose(singleMain())
                .subscribe({ logCardsUpdated(it) }) { this.logError(it) }
        )
    }

    private fun logCardsUpdated(cards: List<PaymentOption>) {
        Logger.a("Card list updated")
    }

    fun setSaveEnabled(check: Boolean) {
        repository.setGooglePayEnabled(check)
    }

    private fun chooseOption(option: PaymentOption) {
        selectOption(option)
    }

    private fun handleError(throwable: Throwable) {
        Logger.d(throwable)
        // NoPaymentOptionException is only logged; every other error also switches the view to its
        // empty state.
        if (throwable !is NoPaymentOptionException) {
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ (it as CardListView).showEmptyState() }) { this.logError(it) }
            )
        }
    }
}
