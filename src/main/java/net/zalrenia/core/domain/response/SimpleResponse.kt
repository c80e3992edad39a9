package net.zalrenia.core.domain.response

/**
 * Response with no fields of its own beyond those of [BaseResponse].
 *
 * @constructor Creates empty SimpleResponse
 */
class SimpleResponse : BaseResponse()
