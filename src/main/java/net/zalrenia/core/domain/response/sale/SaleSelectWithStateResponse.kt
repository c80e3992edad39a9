/*
 * Selection response whose result maps each id to a seat state; Jackson fills the map through
 * mapResult rather than through its setter.
 */
package net.zalrenia.core.domain.response.sale

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.response.BaseResponse

class SaleSelectWithStateResponse : BaseResponse() {

    var purchaseHash: String? = null
    var available: Int = 0

    var result: Map<Long, SelectedSeatState> = emptyMap()
        /**
         * The setter is hidden from Jackson because JSON object keys arrive as strings.
         */
        @JsonIgnore set
    /**
     * mapped from result
     * @see SaleSelectWithStateResponse.mapResult
     */

    /**
     * konvertuje json string na hodnoty pro mapu
     * @param map
     */
    @JsonProperty("result")
    fun mapResult(map: Map<String, SelectedSeatState>) {
        // Each key must parse as a Long: "15" becomes 15, and "abc" throws NumberFormatException.
        val resultLong: Map<Long, SelectedSeatState> = map.mapKeys { (key: String, _) -> key.toLong() }
        this.result = resultLong
        // Copies each key into its state's id.
        resultLong.forEach { (key: Long, seatState: SelectedSeatState) ->
            seatState.id = key
        }
    }
}
