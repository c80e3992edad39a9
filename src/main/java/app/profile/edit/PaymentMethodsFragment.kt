/*
 * Lists the user's payment options in delete mode and lets a tap make the chosen option the
 * default through the presenter. When the presenter reports that it started that work, a
 * non-cancelable spinner dialog is shown. The success and failure callbacks both dismiss it and
 * re-bind the adapter, and failure also shows a snackbar over the recycler view. The dialog is
 * created on first use and reused after that.
 */
package app.profile.edit

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import app.account.PaymentOptionPresenter
import app.adapter.PaymentOptionAdapter
import app.ids.DimenIds
import app.ids.StringIds2
import app.ids.ViewIds
import app.mvp.views.CardPaymentView
import mvp.PresenterBinding
import logging.Logger
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.ui.widget.PaginationRecyclerView
import payment.card.ui.PaymentOptionsFragment

/**
 * Fragment for manipulation with payment sources.
 */
@PresenterBinding(PaymentOptionPresenter::class)
class PaymentMethodsFragment : PaymentOptionsFragment<CardPaymentView, PaymentOptionPresenter>(), CardPaymentView {

    companion object Factory {
        fun newInstance(): PaymentMethodsFragment = PaymentMethodsFragment()
    }

    private var progressDialog2: ProgressDialog? = null

    override val toolbarTitle: String
        get() = getString(StringIds2.change_payment_methods)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode is set once, before any view exists, so every later row bind sees DELETE.
        paymentAdapter.mode = PaymentOptionAdapter.PaymentOptionMode.DELETE
    }

    override fun onPaymentFailed(throwable: Throwable) {
        hideProgress8()
        // Needs the fragment view to exist when the failure arrives, since view!! throws
        // otherwise.
        val recyclerView: PaginationRecyclerView = view!!.findViewById(ViewIds.recyclerView)
        makeSnackbar(recyclerView, StringIds2.payment_error, 0).show()
    }

    override fun onPaymentSucceeded() {
        hideProgress8()
    }

    override fun onPaymentOptionSelected(paymentOption: PaymentOption, position: Int) {
        // setDefaultCard reports whether it started work; on false nothing is shown and no
        // callback is waited on.
        val hasStartedProgress = presenter.setDefaultCard(paymentOption)
        if (hasStartedProgress) {
            Logger.log("onCardSelected: seting up")
            showProgress10()
        }
    }

    override fun onActionBarReady(ab: ActionBar) {
    }

    private fun hideProgress8() {
        progressDialog2?.dismiss()
        // Re-binds all rows after either outcome, so the list reflects whatever the adapter now
        // holds.
        paymentAdapter.notifyDataSetChanged()
    }

    private fun showProgress10() {
        // Built only on the first call; later calls show the same instance again. Because it is
        // not cancelable, only hideProgress8 can close it.
        if (progressDialog2 == null) {
            progressDialog2 = ProgressDialog(context, DimenIds.dialogTheme)
            progressDialog2!!.setMessage(getString(StringIds2.payment_progress_message))
            progressDialog2!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog2!!.setCancelable(false)
        }
        progressDialog2?.show()
    }
}
