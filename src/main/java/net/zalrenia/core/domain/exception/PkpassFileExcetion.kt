/*
 * Declares an Exception whose message is the url string given to it.
 */
package net.zalrenia.core.domain.exception

class PkpassFileExcetion(url: String) : Exception(url)
