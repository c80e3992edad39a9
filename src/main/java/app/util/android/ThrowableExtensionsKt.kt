package app.util.android

import java.net.HttpURLConnection.HTTP_NOT_MODIFIED

/**
 * True only for fl.j_2 with HTTP 304; any other throwable gives false.
 */
val Throwable.isNotModified: Boolean
	get() = this is fl.j_2 && code() == HTTP_NOT_MODIFIED
