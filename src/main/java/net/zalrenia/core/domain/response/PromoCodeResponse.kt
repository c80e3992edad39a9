/*
 * Binds a promo code reply, ignoring unknown fields, and turns it into a Discount; the JSON key
 * discount_id maps to discountId.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.Discount

@JsonIgnoreProperties(ignoreUnknown = true)
class PromoCodeResponse : BaseResponse() {

  var id: Long = 0

  var method: Discount.Method? = null

  override var name: String? = null

  var type: String? = null

  var valueCents: Long = 0

  @JsonProperty("discount_id")
  var discountId: Long = 0

  /**
   * Both this check and isRelative return false when method is null.
   */
  fun isAbsolute(): Boolean {
    return Discount.Method.ABSOLUTE == method
  }

  fun isRelative(): Boolean {
    return Discount.Method.RELATIVE == method
  }

  /**
   * Copies only method and valueCents; id, name, type and discountId are not carried over.
   */
  fun toDiscount(): Discount =
    Discount()
      .also {
        it.method = method
        it.valueCents = valueCents
      }
}
