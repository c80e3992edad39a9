/*
 * Exposes followers through data(), taking users or, when users is empty, items, so either field
 * fills the list.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import net.zalrenia.core.domain.model.Follower

import app.model.ListResponse

/**
 * Jackson ignores the loggedUser and view properties.
 */
@JsonIgnoreProperties("loggedUser", "view")
class FollowersResponse : ListResponse<Follower>() {

    var items: List<Follower> = emptyList()
    // falls back to items when no users were sent
    var users: List<Follower> = emptyList()
        get() = if (field.isEmpty()) items else field

    override fun data(): List<Follower> = users
}
