/*
 * Reports an activity string and an affected count that defaults to zero.
 */
package net.zalrenia.core.domain.response

data class ActivityResponse(var activity: String? = null, var affected: Int = 0) : BaseResponse()
