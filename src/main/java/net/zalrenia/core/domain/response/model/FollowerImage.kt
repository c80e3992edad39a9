/*
 * Holds a single nullable image string, which defaults to null when absent.
 */
package net.zalrenia.core.domain.response.model

data class FollowerImage (
    var image: String? = null
)
