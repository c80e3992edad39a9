/*
 * Turns a content type and an object id into network calls that list or search the users tied to
 * that object. pagerFor picks one of the page functions, each of which maps a page number to a
 * request for that page. searchFollowers runs a single query for the same four content types. For
 * users, the follow direction chooses between two endpoints in both paths.
 */
package app.core

import api.GooutApi as FollowersApi
import app.model.FollowDirection
import io.reactivex.Single
import io.reactivex.functions.Function
import java.io.InterruptedIOException
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Search
import net.zalrenia.core.domain.response.FollowersResponse

class FollowersRepository(
    private val api: FollowersApi,
) {

    fun pagerFor(
        contentType: ObjectType,
        usersType: FollowDirection,
        id: Long,
    ): Function<Int, Single<FollowersResponse>>? = when (contentType) {
        ObjectType.PERFORMER -> performerPager(id)
        ObjectType.USER -> userPager(id, usersType)
        ObjectType.SCHEDULE -> schedulePager(id)
        ObjectType.VENUE -> venuePager(id)
        else -> null
    }

    fun searchFollowers(
        contentType: ObjectType,
        id: Long,
        search: Search,
        userType: FollowDirection = FollowDirection.FOLLOWERS,
    ): Single<FollowersResponse> {
        // An unhandled content type throws when this method is called, not as an error of the
        // returned Single.
        val searchSingle = when (contentType) {
            ObjectType.PERFORMER -> api.searchUsers(search, ObjectType.PERFORMER to id)
            ObjectType.USER -> {
                // FOLLOWERS calls findFollowers, and every other direction calls searchFollowers,
                // both with the query text and the page.
                if (userType == FollowDirection.FOLLOWERS) {
                    api.findFollowers(id, search.query, search.page)
                } else {
                    api.searchFollowers(id, search.query, search.page)
                }
            }
            ObjectType.SCHEDULE    -> api.searchUsers(search, ObjectType.SCHEDULE to id)
            ObjectType.VENUE -> api.searchUsers(search, ObjectType.VENUE to id)
            else -> throw IllegalArgumentException("Unknown content type")
        }
        // an interrupted request yields an empty response, other errors are rethrown
        return searchSingle.onErrorResumeNext {
            when (it) {
                is InterruptedIOException -> Single.just(FollowersResponse())
                else -> throw it
            }
        }
    }

    /**
     * userType is captured when the function is built. Each call picks the endpoint from it and
     * passes the page number through unchanged.
     */
    fun userPager(userId: Long, userType: FollowDirection): Function<Int, Single<FollowersResponse>> =
        Function { page ->
            if (userType == FollowDirection.FOLLOWERS) {
                api.getFollowers(userId, page)
            } else {
                api.getFollowedUsers(userId, page)
            }
        }

    fun performerPager(id: Long): Function<Int, Single<FollowersResponse>> =
        Function { page -> api.getFollowersPage(id, page) }

    fun schedulePager(id: Long): Function<Int, Single<FollowersResponse>> =
        Function { page -> api.getFollowing(id, page) }

    fun venuePager(id: Long): Function<Int, Single<FollowersResponse>> =
        Function { page -> api.getVenueFollowers(id, page) }

}
