/*
 * Integer status codes for an upload, from waiting through done or error.
 */
package net.zalrenia.core.domain.model

object UploadStatus {

    const val WAITING = 0
    const val UPLOADING = 1
    const val DONE = 2
    const val ERROR = 3
}
