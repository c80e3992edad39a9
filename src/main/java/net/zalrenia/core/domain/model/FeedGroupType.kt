/*
 * Lists the two ways feed activities are grouped: actor, object.
 */
package net.zalrenia.core.domain.model

enum class FeedGroupType(val type: String) {
    ACTOR("ACTOR"),
    OBJECT("OBJECT");
}
