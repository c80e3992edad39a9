/*
 * Adds no fields to BaseResponse; it only names a distinct reply type.
 */
package net.zalrenia.core.domain.response

class PhotoUploadResponse : BaseResponse()
