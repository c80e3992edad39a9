/*
 * Holds a user's editable profile fields for an update, and fromUser copies a User's current
 * values into one, mapping isPublicProfile to public. Every property has a default, so a request
 * can be built with no arguments, and email is the only read-only property.
 */
package net.zalrenia.core.domain.request

import net.zalrenia.core.domain.model.User

data class UserUpdateRequest(
        var id: Long = 0L,
        var firstName: String? = null,
        var lastName: String? = null,
        var phone: String? = null,
        val email: String? = null,
        var bio: String? = null,
        var `public`: Boolean = true
) {

    companion object {

        /**
         * Creates update request using values from user
         */
        fun fromUser(user: User) =
                UserUpdateRequest(
                        user.id,
                        user.firstName,
                        user.lastName,
                        user.phone,
                        user.email,
                        user.bio,
                        user.isPublicProfile
                )

    }

}
