/*
 * Helpers for OkHttp objects built by Retrofit: reading annotations from the service method,
 * normalizing header names and emptying the HTTP cache.
 */
package app.util.android

import okhttp3.Cache
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation

/**
 * Retrofit tags each request with an Invocation; requests without that tag, or methods without the
 * annotation, give null.
 */
fun <T : Annotation> Request.getAnnotationOf(type: Class<out T>): T? =
	tag(Invocation::class.java)
		?.let { invocation ->
			invocation.method()?.getAnnotation(type)
		}

val Response.lowerCaseHeaders: Headers
	get() = headers.run {
		val builder = Headers.Builder()

		// names() holds each name once and get returns its last value, so a header with several
		// values keeps only one.
		names().forEach { name ->
			get(name)?.let { value ->
				builder.add(name.lowercase(), value)
			}
		}

		builder.build()
	}

/**
 * Removing through the urls() iterator evicts each cached response in turn.
 */
fun Cache.clearAllKeys() {
	urls().run {
		while (hasNext()) {
			next()
			remove()
		}
	}
}
