/*
 * Enumerates feed actor kinds, each carrying an identical string type.
 */
package net.zalrenia.core.domain.model

enum class FeedActorType(val type: String) {
    USER("USER"),
    VENUE("VENUE"),
    PERFORMER("PERFORMER");
}
