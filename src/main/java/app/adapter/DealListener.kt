/*
 * Callbacks a deal list sends to its host: a row click, a favorite change, a discount pick.
 */
package app.adapter

import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Discount

interface DealListener {
    fun onDealClicked(deal: Deal, position: Int)
    fun onDealFavoriteChanged(deal: Deal, position: Int)
    fun onDiscountSelected(deal: Deal, discount: Discount)
}
