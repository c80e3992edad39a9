/*
 * Enumerates feed action verbs, each with a matching string type.
 */
package net.zalrenia.core.domain.model

enum class FeedVerb(val type: String) {
    CREATE("CREATE"),
    SAVE("SAVE"),
    FOLLOW("FOLLOW"),
    UPDATE("UPDATE"),
    SHARE("SHARE")
}
