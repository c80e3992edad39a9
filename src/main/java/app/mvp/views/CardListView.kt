/*
 * View contract for a loadable list of payment options, with empty-state and card-deletion hooks.
 */
package app.mvp.views

import app.mvp.view.LoadableView
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.domain.response.CardResponse

interface CardListView : LoadableView<PaymentOption, CardResponse> {
    fun showEmptyState()
    fun deleteCard(option: PaymentOption)
}
