/*
 * Base response carrying voucher statistics, which are null when the payload has none.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.VoucherStats

data class VoucherResponse(
    var voucherStats: VoucherStats? = null
): BaseResponse()
