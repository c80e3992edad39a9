package app.util.android

import java.net.HttpURLConnection.HTTP_NOT_MODIFIED
import retrofit2.HttpException

/**
 * True only for HttpException with HTTP 304; any other throwable gives false.
 */
val Throwable.isNotModified: Boolean
	get() = this is HttpException && code() == HTTP_NOT_MODIFIED
