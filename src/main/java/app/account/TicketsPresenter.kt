/*
 * Loads the signed-in user's stored purchases and shows them in three groups, and refreshes ticket
 * data from the API on request. onCreate injects the dependencies, starts the database purchase
 * stream and registers the ticket reload under LOAD_TICKETS. onAttachView calls refresh, which
 * restarts that reload, so onCreate must run first. The reload zips two getTickets calls, saves
 * both responses through db and then tells the view it finished, or routes the failure to
 * handleError. View callbacks go through viewChain and run on the main thread.
 */
package app.account

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import api.GooutApi as RestApi
import app.config.ApiService
import app.di.component.AppComponent
import app.model.Range as GenericRange
import app.mvp.views.PurchaseView
import app.presenter.BasePresenter
import app.text.StringUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import net.zalrenia.app.feature.all.ui.activity.MyTicketsActivity
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.model.Purchase
import net.zalrenia.core.domain.model.PurchaseWrapper
import net.zalrenia.core.domain.response.TicketsResponse
import java.util.LinkedList
import javax.inject.Inject

class TicketsPresenter : BasePresenter<PurchaseView>() {

    @Inject lateinit var api: RestApi
    @Inject lateinit var user: storage.UserStore
    @Inject lateinit var db: ApiService
    @Inject lateinit var analytics: AnalyticsTracker

    fun refresh() {
        restart(LOAD_TICKETS)
    }

    fun createPurchaseIntent(context: Context, purchase: Purchase): Intent {
        return TicketDetailPresenter.createIntent(context, purchase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before loadPurchases and the restartable, because both read the
        // lateinit fields api and db.
        AppComponent.holder.component().inject(this)
        loadPurchases()
        restartable(LOAD_TICKETS) {
            // zip emits only once both calls have succeeded; if either fails, the whole chain
            // errors into handleError. The response for false goes in the Range's first slot and
            // the one for true in the second.
            Observable.zip(api.getTickets(false).toObservable(), api.getTickets(true).toObservable(),
                    BiFunction { lower: TicketsResponse, upper: TicketsResponse ->
                        GenericRange(lower, upper)
                    })
                    .flatMapSingle { db.saveTicketsResponse(it) }
                    .compose(observableMain<GenericRange<TicketsResponse>>())
                    .subscribe({ loadTickets() }, { handleError(it) })
        }
    }

    override fun onAttachView(view: PurchaseView) {
        super.onAttachView(view)
        refresh()
    }

    /**
     * A null savedInstanceState means first creation, so analytics fire once per screen and not
     * again on rotation or restore.
     */
    fun handleActivity(activity: Activity, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            analytics.trackScreenView(MyTicketsActivity::class.java)
            analytics.trackUserVisit(activity, "Tickets", "List", 0L)
        }
        val email = activity.intent.getStringExtra("user_email")
        // Only a non-null, non-blank email that differs from the stored username switches the view
        // to its loading state. A missing extra or the user's own email leaves the view as it is.
        if (email != null && !StringUtils.isBlank(email)) {
            if (email != user.getUsername()) {
                loadUserPurchases()
            }
        }
    }

    private fun loadUserPurchases() {
        add(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { purchaseView -> purchaseView.showPurchaseLoading() }, this::logError))
    }

    /**
     * Only the throwable is used; the view argument exists so this matches the two-argument error
     * callbacks of viewChain and observableMain.
     */
    private fun logError(purchaseView: PurchaseView, throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun loadPurchases() {
        // Each list that db emits is split into a PurchaseWrapper. bindToLifecycle ends the
        // subscription with the presenter's lifecycle.
        add(db.getPurchases()
                .map {
                    buildPurchaseWrapper(it)
                }
                .compose(observableMain<PurchaseWrapper>())
                .compose(bindToLifecycle())
                .subscribe({ emitter ->
                    emitter.subscribe({ purchaseView, wrapper ->
                        showPurchases(purchaseView, wrapper)
                    }, { purchaseView, throwable ->
                        logError(purchaseView, throwable)
                    })
                }, this::logError))
    }

    private fun buildPurchaseWrapper(purchases: List<Purchase>): PurchaseWrapper {
        return splitPurchases(purchases)
    }

    private fun showPurchases(view: app.mvp.views.PurchaseView, wrapper: PurchaseWrapper) {
        view.showPurchase(wrapper)
    }

    private fun loadTickets() {
        add(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { purchaseView -> purchaseView.onPurchaseCompleted() }, this::logError))
    }

    /**
     * An InvalidLoginException only hides progress. Any other error makes the view show its
     * failure state.
     */
    private fun handleError(it: Throwable) {
        it.printStackTrace()
        if (it is InvalidLoginException) {
            add(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { purchaseView -> purchaseView.hideProgress() }, this::logError))
        } else {
            add(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { purchaseView -> purchaseView.onPurchaseFailed() }, this::logError))
        }
    }

    /**
     * Sorts each purchase into exactly one list. A purchase that is not current goes to history, a
     * current one with state 7 goes to canceled, and any other current one goes to upcoming.
     * Example: [current state 1, current state 7, past] gives upcoming 1, canceled 1, history 1.
     * Upcoming and canceled keep input order.
     */
    private fun splitPurchases(list: List<Purchase>): PurchaseWrapper {
        val upcoming = LinkedList<Purchase>()
        val canceled = LinkedList<Purchase>()
        val history = LinkedList<Purchase>()
        for (purchase in list) {
            if (purchase.isCurrent) {
                if (purchase.state != 7) {
                    upcoming.add(purchase)
                } else {
                    canceled.add(purchase)
                }
            } else {
                history.add(purchase)
            }
            // history is re-sorted by Purchase's natural ordering on every pass, so it ends up
            // sorted once the loop finishes. An empty input returns three empty lists.
            history.sort()
        }
        // The constructor order is history, canceled, upcoming.
        return PurchaseWrapper(history, canceled, upcoming)
    }

    companion object {
        /**
         * The id shared by restartable in onCreate and restart in refresh; both must use the same
         * value.
         */
        private val LOAD_TICKETS = 1

        fun createIntent(context: Context): Intent {
            return Intent(context, MyTicketsActivity::class.java)
        }

        /**
         * The extra key matches the one handleActivity reads. A null email is stored as null, and
         * handleActivity then skips the user-switch branch.
         */
        fun createIntent(context: Context, email: String?): Intent {
            return createIntent(context)
                    .putExtra("user_email", email)
        }
    }
}
