/*
 * Runs the passcode step of a sale checkout. `init` stores the `EventSaleInfo` provider and,
 * unless restore is skipped, requires a sale and an event before asking the view to show the event
 * for the sale's schedule. `onPasscodeEntered` normalizes the input, cancels any earlier
 * redemption still held in `disposable`, and sends the new one through `repository`. Success tells
 * the view the passcode is verified; failure is routed by error type. `init` must run first,
 * because the `sale` and `event` getters read the `lateinit` provider.
 */
package app.feature.purchase

import android.os.Bundle
import app.rx.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import app.di.component.AppComponent
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import app.core.SaleCheckout
import app.presenter.BasePresenter
import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Sale
import payment.view.SaleCodeView
import app.event.EventSaleInfo
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PasscodePresenter : BasePresenter<SaleCodeView>() {

    @Inject
    lateinit var repository: SaleCheckout

    /**
     * Set only in `init`, so reading `event` or `sale` before that throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var dataProvider: EventSaleInfo
    /**
     * Kept apart from `addSubscription` so a later passcode entry can cancel the earlier
     * redemption request.
     */
    private var disposable: Disposable? = null

    init {
        AppComponent
            .holder
            .component()
            .inject(this)
    }

    private val event: Event?
        get() = dataProvider.event

    private val sale: Sale?
        get() = dataProvider.sale

    /**
     * Disposes only a request that is still live, then clears the field in every case, so calling
     * it twice or with nothing pending does no harm.
     */
    private fun disposeRequest() {
        val requesRef = disposable
        if (requesRef != null) {
            val disp = if (requesRef.isDisposed) null else requesRef
            disp?.dispose()
        }
        disposable = null
    }

    fun init(savedInstanceState: Bundle?, dataProvider: EventSaleInfo) {
        this.dataProvider = dataProvider

        // When restore is skipped, sale and event are not checked and the view is not asked to
        // show the event.
        if (!shouldSkipRestore(savedInstanceState)) {
            if (sale == null) {
                throw IllegalStateException("Sale must be set.")
            }
            if (event == null) {
                throw IllegalStateException("Event must be set.")
            }
            // The checks above make the `!!` hold at this point, though the getters are read again
            // when the view is delivered.
            addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { s -> s.showEvent(event!!, sale!!.scheduleId) },
                    Consumer { this.logError(it) }
                )
            )
        }
    }

    fun onPasscodeEntered(text: CharSequence) {
        // Input is trimmed and lowercased with the root locale before sending, e.g. "  AbC "
        // becomes "abc". The same normalized value is passed to the view on success.
        val result = text.toString().trim().lowercase(Locale.ROOT)
        // Cancelling first means only the latest entry can reach the view, so a quick second entry
        // drops the result of the first.
        disposeRequest()
        // Throws if the provider has no sale; completion is held back 500 ms before
        // `verifyPasscode` runs with the normalized text.
        disposable = repository.redeemPasscode(sale!!, result)
            .delay(500L, TimeUnit.MILLISECONDS)
            .compose(completableMain())
            .subscribe({ verifyPasscode(result) }, Consumer { error -> onPasscodeError(error) })
    }

    private fun verifyPasscode(passcode: String) {
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { s -> s.onPasscodeVerified(passcode) },
                Consumer { this.logError(it) }
            )
        )
    }

    /**
     * Routes by error: `UnknownHostException` goes to the connection request, HTTP 403 to
     * `onPasscodeError`, and other HTTP codes (for example 500) to `showRetry`. Any other failure
     * calls `showContent`.
     */
    private fun onPasscodeError(error: Throwable) {
        logError(error)
        if (error is UnknownHostException) {
            // `firstOrError` keeps only the first emission after the retry policy, then
            // unsubscribes.
            addSubscription(connectionRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(retryPolicy())
                .firstOrError()
                .subscribe(
                    // Split the delivery into a result handler and an error handler
                    Consumer { delivery -> delivery.split(PasscodeDismissConsumer(), PasscodeErrorConsumer) },
                    Consumer { this.logError(it) }
                )
            )
        } else {
            if (error is HttpException) {
                if (error.code() == 403) {
                    addSubscription(viewChain(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer { s -> s.onPasscodeError() },
                            Consumer { this.logError(it) }
                        )
                    )
                } else {
                    addSubscription(viewChain(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer { s -> s.showRetry() },
                            Consumer { this.logError(it) }
                        )
                    )
                }
            } else {
                addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer { s -> s.showContent() },
                        Consumer { this.logError(it) }
                    )
                )
            }
        }
    }

    /**
     * Ignores the view and only prints the stack trace.
     */
    internal object PasscodeErrorConsumer : BiConsumer<BaseView, Throwable> {
        override fun accept(view: BaseView?, error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Shows progress on the delivered result, and does nothing when the view is null.
     */
    internal class PasscodeDismissConsumer : BiConsumer<BaseView, ResultData> {
        override fun accept(view: BaseView?, result: ResultData?) {
            view?.showProgress()
        }
    }
}
