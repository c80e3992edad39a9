/*
 * Shared view of list entries: a key, a title and a type code that tells data rows from headers.
 */
package net.zalrenia.core.domain.model

interface NotificationItemWrapper {

    fun key(): String?

    fun title(): String?

    fun type(): Int

    companion object {
        const val TYPE_DATA = 1
        const val TYPE_HEADER = 2
    }
}
