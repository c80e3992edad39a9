/*
 * View contract for a sale's open or closed state, its state with a time and a passed flag, sale
 * and event details, and loading.
 */
package payment.view

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.SaleState
import java.util.Date

public interface SaleStateView : BaseView {
    public fun showSaleClosed()
    public fun showSaleOpen()
    public fun showState(state: SaleState?, time: Date?, passed: Boolean)
    public fun showSaleInfo(sale: Sale, event: Event, tabName: String?)
    public fun showSaleStatus(sale: Sale, passed: Boolean)
    public fun showSaleLoading()
}
