/*
 * Wraps liked items and turns them into Like models tagged with the current user.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import app.model.LikeState

import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.model.LikeItem

import storage.UserStore

@JsonIgnoreProperties("user")
class LikeResponse(

        var type: ObjectType? = null,

        var items: List<LikeItem> = emptyList(),

        var likeState: String? = null) : BaseResponse() {

    /**
     * Builds one Like per item from the type argument, not the type property, so a null likeStatus
     * or likeState becomes UNLIKE, and getUserId is called once per item.
     */
    fun likeItems(userInteractor: UserStore, type: ObjectType): List<Like> = items.map {

        val like = Like()
        like.id = (it.id)
        like.type = (type)

        val likeStatus = it.likeStatus
        val state = likeStatus?.likeState ?: LikeState.UNLIKE
        like.state = (state)

        like.userId = (userInteractor.getUserId())

        like
    }
}
