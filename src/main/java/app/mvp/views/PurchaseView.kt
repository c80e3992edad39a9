/*
 * View contract that shows a purchase, a loading state, and completion or failure.
 */
package app.mvp.views

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.PurchaseWrapper

interface PurchaseView : BaseView {

    fun showPurchase(purchase: PurchaseWrapper)
    fun showPurchaseLoading()
    fun onPurchaseCompleted()
    fun onPurchaseFailed()
}
