/*
 * Request body for a cart, which Jackson serializes with null fields left out. It implements the
 * Purchasable marker and always sends isDesk and isMinimal as false.
 */
package net.zalrenia.core.domain.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
class Cart : Purchasable {
    var saleId: Long = 0
    var purchaseHash: String? = null
    var selected: String? = null

    companion object {
        const val TAG = "Cart"
    }

    /**
     * Shows only saleId and purchaseHash; selected is not included.
     */
    override fun toString(): String {
        return "Cart{" +
                "saleId=" + saleId +
                ", purchaseHash='" + purchaseHash + '\''.toString() +
                '}'.toString()
    }

    /**
     * The getter annotation keeps the JSON name as isDesk; without it, Jackson would derive desk
     * from the isDesk getter.
     */
    @get:JsonProperty("isDesk")
    val isDesk: Boolean
        get() = false

    @get:JsonProperty("isMinimal")
    val isMinimal: Boolean
        get() = false
}
