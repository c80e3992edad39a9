/*
 * View contract for passcode check results and for showing an event with its schedule id.
 */
package payment.view

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Event

public interface SaleCodeView : BaseView {
    public fun onPasscodeVerified(passcode: String)
    public fun onPasscodeError()
    public fun showEvent(event: Event, id: Long)
}
