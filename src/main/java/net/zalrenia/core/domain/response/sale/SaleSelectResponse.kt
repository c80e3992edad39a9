/*
 * Selection result made of a hash, an available count and an array of ids.
 */
package net.zalrenia.core.domain.response.sale

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import net.zalrenia.core.domain.response.BaseResponse

/**
 * Unknown JSON properties are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SaleSelectResponse (
    var purchaseHash: String? = null,
    var available: Int = 0,
    var current : Array<Long> = arrayOf()
) : BaseResponse() {}
