/*
 * Adds a purchase id, zero when missing, to the BaseResponse fields.
 */
package net.zalrenia.core.domain.response

data class PurchaseCompletedResponse(
  var purchaseId: Long = 0
) : BaseResponse()
