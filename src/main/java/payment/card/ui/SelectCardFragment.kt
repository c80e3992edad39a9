/*
 * Payment option list bound to PaymentSettingsPresenter, with the adapter switched to selection
 * mode.
 */
package payment.card.ui

import android.os.Bundle
import app.account.PaymentSettingsPresenter
import app.adapter.PaymentOptionAdapter
import mvp.PresenterBinding
import app.mvp.views.CardListView

@PresenterBinding(PaymentSettingsPresenter::class)
class SelectCardFragment : PaymentOptionsFragment<CardListView, PaymentSettingsPresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the base class attaches the adapter in onViewCreated.
        paymentAdapter.mode = PaymentOptionAdapter.PaymentOptionMode.SELECT
    }
}
