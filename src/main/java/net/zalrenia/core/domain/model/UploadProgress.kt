/*
 * Snapshot of an upload: progress amount, status code, and an optional error or server response.
 */
package net.zalrenia.core.domain.model

import net.zalrenia.core.domain.response.PhotoUploadResponse

data class UploadProgress(
    val progress: Double,
    @UploadStatusType val status: Int,
    val error : Throwable? = null,
    val response : PhotoUploadResponse? = null
)
