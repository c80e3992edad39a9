/*
 * Enumerates object kinds, each with a string type and an optional icon from Icons. Jackson reads
 * it through ObjectTypeDeserializer, and compat maps names from the API to constants.
 */
package net.zalrenia.core.domain.model

import json.ObjectTypeDeserializer
import links.Icons
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

@JsonDeserialize(using = ObjectTypeDeserializer::class)
enum class ObjectType(val type: String, val icon: Int? = null) {
    USER(type = "USER", icon = Icons.user),
    VENUE(type = "VENUE", icon = Icons.venue),
    PERFORMER(type = "PERFORMER", icon = Icons.performer),
    /**
     * From here on no icon is passed, so icon stays null.
     */
    SCHEDULE(type = "SCHEDULE"),
    BIO(type = "BIO"),
    PROFILE_PICTURE(type = "PROFILE_PICTURE"),
    FRIEND_REQUEST(type = "FRIEND_REQUEST"),
    EVENT(type = "EVENT"),
    SALE(type = "SALE"),
    APP(type = "APP"),
    UNKNOWN(type = "UNKNOWN");

    companion object {

        /**
         * V nekterých responsech z API je potřeba nahradit event za schedule.
         */
        fun compat(name: String): ObjectType {
            // Only the exact lowercase "event" becomes SCHEDULE. Every other name is uppercased
            // and passed to valueOf, so "venue" gives VENUE, "EVENT" gives EVENT, and a name with
            // no matching constant throws IllegalArgumentException.
            return if (name == "event") {
                SCHEDULE
            } else valueOf(name.uppercase())
        }
    }
}
