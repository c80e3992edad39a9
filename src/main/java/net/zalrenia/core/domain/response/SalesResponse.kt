/*
 * Binds a sales reply; Jackson ignores the sales setter and fills sales through setSales instead.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.Sale

class SalesResponse : BaseResponse() {

  @set:JsonIgnore
  var sales: List<Sale> = emptyList()

  /**
   * Keeps the map's values in its iteration order and drops the keys; an empty map gives an empty
   * list.
   */
  @JsonProperty
  fun setSales(sale: Map<Long, Sale>) {
    sales = ArrayList(sale.values)
  }

  var sale: Sale? = null

  var production: Boolean = false

  var isPromo: Boolean = false

  var termsAndConditions: Map<String, String>? = null
}
