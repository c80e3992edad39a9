/*
 * Drives a purchase's ticket screen: initPurchase reads the purchase id from the launch extras,
 * loads the stored purchase and, once it arrives, its tickets, each given a rendered barcode image
 * before reaching the view. Alongside that it fetches the tickets from the remote API and writes
 * them back to storage. Results go through loading and main-thread transformers and are split into
 * view or error callbacks. The purchase field is set only when the stored purchase loads, so the
 * calendar, event, venue and approval members need that load to have finished.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import app.di.component.AppComponentHolder
import app.config.ApiService
import com.google.zxing.BarcodeFormat
import javax.inject.Inject
import logging.Logger
import app.deeplink.IntentFactory
import net.zalrenia.app.feature.all.ui.activity.TicketDetailActivity
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.model.Purchase
import net.zalrenia.core.domain.model.Ticket
import api.GooutApi as RemoteApi
import app.presenter.BasePresenter
import storage.UserStore
import app.ticket.BarcodeEncoder
import analytics.AnalyticsTracker
import app.util.TextFormats
import app.mvp.views.TicketsView

class TicketDetailPresenter : BasePresenter<TicketsView>() {

    @Inject
    lateinit var db: ApiService
    @Inject
    lateinit var api: RemoteApi
    @Inject
    lateinit var user: UserStore
    @Inject
    lateinit var analytics: AnalyticsTracker
    @Inject
    lateinit var barcodeGenerator: BarcodeEncoder
    @Inject
    lateinit var context: Context

    /**
     * Assigned only in showPurchase; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var purchase: Purchase
    /**
     * Stays 0 until initPurchase finds the extra, and getConversionUrl then builds its path with
     * 0.
     */
    private var purchaseId: Long = 0

    companion object {

        fun createIntentById(context: Context, id: Long): Intent {
            return Intent(context, TicketDetailActivity::class.java)
                    .putExtra("extra_purchase_id", id)
        }

        /**
         * Carries only the id under the key initPurchase reads, so the screen reloads the purchase
         * from storage.
         */
        fun createIntent(context: Context, purchase: Purchase): Intent {
            return Intent(context, TicketDetailActivity::class.java)
                    .putExtra("extra_purchase_id", purchase.id)
        }

    }

    /**
     * Images are attached in doOnNext before the thread-switching transformer, so the view
     * receives tickets that already carry them.
     */
    private fun loadTickets(purchaseId: Long) {
        addSubscription(db
                .getTickets(purchaseId)
                .doOnNext { this.assignBarcodes(it) }
                .compose(observableMain())
                .compose(singleLoading())
                .subscribe({ it.split({ view, tickets -> showTickets(view, tickets) }, { view, error -> this.handleTicketsError(view, error) }) }, ::logError))
    }

    private fun showPurchase(view: TicketsView, purchase: Purchase) {
        // Must precede loadTickets, because assignBarcodes reads the purchase to pick format and
        // size.
        this.purchase = purchase
        loadTickets(purchase.id)
        view.showPurchaseResult(purchase)
    }

    private fun handleTicketsError(view: TicketsView, error: Throwable) {
        error.printStackTrace()

        // Only a login failure hides the progress indicator; other errors are just printed.
        if (error is InvalidLoginException) {
            view.hideProgress()
        }
    }

    private fun showTickets(view: TicketsView, tickets: List<Ticket>) {
        view.showTickets(tickets)
    }

    fun createCalendarIntent(requestPermission: Boolean = false): Intent {
        val intent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)

        // With requestPermission true the intent holds only the insert action and events URI, so
        // the purchase is not read.
        if (!requestPermission) {
            intent
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, purchase.timestamp)
                    .putExtra(CalendarContract.Events.TITLE, purchase.eventName)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, purchase.venueName)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
        }

        return intent
    }

    override fun onCreate(arguments: Bundle?) {
        super.onCreate(arguments)
        // Injected lateinit fields stay unset until this runs.
        AppComponentHolder.component().inject(this)
    }

    fun createEventIntent(context: Context): Intent {
        return IntentFactory.itemViewIntent(context, purchase.eventId)
    }

    fun createVenueIntent(context: Context): Intent {
        return IntentFactory.venueItemIntent(context, purchase.venueId)
    }

    private fun assignBarcodes(tickets: List<Ticket>) {
        // Linear barcodes are drawn half as tall as wide, QR codes square
        val width = TextFormats.dpToPx(context, 200f)
        val height = if (!purchase.isBarcode)
            width
        else
            TextFormats.dpToPx(context, 100f)
        val format = if (!purchase.isBarcode) BarcodeFormat.QR_CODE else BarcodeFormat.EAN_13

        tickets.forEach {
            // A null barCodeId throws here inside doOnNext, ending the ticket stream with that
            // error.
            val data = it.barCodeId!!
            it.barcodeImage = barcodeGenerator.encode(data, format, width, height)
        }
    }

    val isApproved: Boolean
        get() = purchase.venueState == "APPROVED"

    fun trackView(purchaseId: Long) {
        // Runs on every call; only positive ids count as a notification click.
        analytics.release()
        if (purchaseId > 0) {
            analytics.trackNotificationClick(purchaseId)
        }
    }

    fun isCalendarAvailable(context: Context): Boolean {
        // Builds the prefilled variant, so calling this before the purchase loads throws.
        val calendarIntent = createCalendarIntent(false)
        return calendarIntent.resolveActivity(context.packageManager) != null
    }

    fun initPurchase(arguments: Bundle?, savedInstanceState: Bundle?, activity: Activity) {
        // Without the extra nothing loads and no analytics are sent.
        if (arguments != null && arguments.containsKey("extra_purchase_id")) {
            purchaseId = arguments.getLong("extra_purchase_id")
            // When restore is skipped, neither the stored load nor the remote refresh runs, but
            // the screen analytics below still fire.
            if (!shouldSkipRestore(savedInstanceState)) {
                addSubscription(db.getPurchase(purchaseId)
                        .compose(observableMain())
                        .compose(singleLoading())
                        .subscribe({ it.split({ view, purchase -> showPurchase(view, purchase) }, { view, error -> error.printStackTrace() }) }, ::logError))

                // Refresh the stored tickets of this purchase from the server
                addSubscription(api.getTicketsById(purchaseId)
                        .flatMap { db.updateTickets(it, it.isCurrent) }
                        .compose(singleMain())
                        .subscribe({ Logger.info("Purchase $purchaseId updated.") }, { Logger.error(it) }))
            }
            analytics.trackScreenView(TicketDetailActivity::class.java)
            analytics.trackUserVisit(activity, "Tickets", "Detail", purchaseId)
        }
    }

    fun getConversionUrl(): String {
        // Uses the id field rather than the purchase, so it works before the purchase loads.
        return "https://tickets.example/conversion/purchase/" + purchaseId + "/"
    }
}
