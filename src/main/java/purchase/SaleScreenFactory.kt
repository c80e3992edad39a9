/*
 * Static helpers that build sale screens. Two of them create fragments and put their arguments in
 * a Bundle, one gives an empty second-form fragment, and one delegates to IntentFactory for an
 * intent to open a sale by id.
 */
package purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.deeplink.IntentFactory
import app.saleform.SaleFormFragment2
import app.saleform.SaleFormFragment
import app.saleform.TicketWebFragment
import net.zalrenia.core.domain.model.Sale

/**
 * Contains logic for handling Sale on the screen
 */
object SaleScreenFactory {
    fun passcodeFragment(passcode: String?): SaleFormFragment {
        val screen = SaleFormFragment()
        screen.arguments = Bundle()
            .apply {
                // A null passcode is stored as a null string argument.
                putString("passcode", passcode)
            }
        return screen
    }

    fun createEmptyFragment() = SaleFormFragment2()

    fun saleIntent(context: Context, saleId: Long): Intent {
        // error() throws IllegalStateException, so an id of 0 or less never reaches IntentFactory.
        if (saleId <= 0) {
            error("Sale ID has to be > 0")
        }
        return IntentFactory.scheduledItemIntent(context, saleId)
    }

    fun saleUrlFragment(sale: Sale): TicketWebFragment {
        val fragment = TicketWebFragment()
        val bundle = Bundle()
        // The sale's url is passed unchanged under param_url.
        bundle.putString("param_url", sale.url)
        fragment.setArguments(bundle)
        return fragment
    }
}
