/*
 * Holds the state of an invite screen where users pick followers or followings to share an item
 * with. Follower and following lists are fetched page by page, appended in a per-tab cache by
 * storePage and pushed into BehaviorSubjects. The selected and excluded sets are mirrored into
 * their own subjects, and refreshSubject re-emits so the combined streams recompute. In selection
 * mode the whole follower list is invited except the excluded users, so picked flags, counts and
 * the final request all branch on that flag.
 */
package invite3

import io.reactivex.subjects.BehaviorSubject
import app.core.FollowerRepository
import app.social.api.SocialApi
import app.ticket.MemoryCache
import app.util.android.lowerName
import io.reactivex.Observable
import io.reactivex.Single
import com.fasterxml.jackson.databind.ObjectMapper
import retrofit2.HttpException
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import invite2.InviteRequest
import invite2.InviteResponse
import base.BaseViewModel
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.InviteFollower
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Search
import net.zalrenia.core.domain.response.FollowersResponse
import net.zalrenia.core.domain.response.InviteFollowersResponse
import net.zalrenia.core.domain.response.InviteLimitResponse
import net.zalrenia.core.domain.response.InviteesResponse
import java.io.InterruptedIOException

class InviteFollowerViewModel(
    private val api: SocialApi,
    private val mapper: ObjectMapper,
    private val userRepository: FollowerRepository
) : BaseViewModel() {

    /**
     * When true, every follower is shared with except those in excludedFollowers, and selected
     * users are still sent separately.
     */
    private var selectionMode: Boolean = false
    /**
     * Stays unbounded until loadInviteLimit succeeds.
     */
    private var maxInviteCount: Int = Int.MAX_VALUE

    /**
     * Converts an API page into the invite model, keeping hasNext and mapping each user with
     * toInviteFollower.
     */
    private val responseMapper = Function<FollowersResponse, InviteFollowersResponse> {
        InviteFollowersResponse().apply {
            hasNext = it.hasNext
            users = it.users.map { it.toInviteFollower() }
        }
    }

    /**
     * Keyed by tab, not by API page: 1 holds the accumulated followers list and 2 holds the
     * followings.
     */
    private val pageCache = MemoryCache<Int, List<InviteFollower>>()

    private val followersSubject = BehaviorSubject.createDefault(emptyList<InviteFollower>())
    private val followingSubject = BehaviorSubject.createDefault(emptyList<InviteFollower>())
    private val selectedSubject = BehaviorSubject.createDefault(emptyList<InviteFollower>())
    private val excludedSubject = BehaviorSubject.createDefault(emptyList<InviteFollower>())
    /**
     * Its value is never read; each onNext only makes the combined streams recompute.
     */
    private val refreshSubject = BehaviorSubject.createDefault(0)

    /**
     * The sets dedupe by equals and keep insertion order, which is the order the selected list is
     * emitted in.
     */
    private val selectedFollowers = LinkedHashSet<InviteFollower>()
    private val excludedFollowers = LinkedHashSet<InviteFollower>()

    /**
     * Stays null until invitees are loaded, and while null no user is marked invited.
     */
    private var invitedIds: List<Long>? = null

    /**
     * page picks the subject through getPageSubject (1 followers, 2 following, 3 selected);
     * selection and refresh changes re-emit the same list so its flags are recomputed.
     */
    fun observePage(page: Int): Observable<List<InviteFollower>> = Observable.combineLatest(
        getPageSubject(page), refreshSubject, selectedSubject, Function3 { followers: List<InviteFollower>, refresh: Int, selected: List<InviteFollower> ->
            followers
        }
    ).doOnNext {
        // Flags are set in place on the shared objects, so the emitted list carries the updated
        // state.
        markInvited(it)
        updatePickedState(page, it)
    }

    fun loadFollowers(page: Int): Single<InviteFollowersResponse> {
        // A first-page fetch clears the tab's cache, so the following storePage replaces the list
        // instead of appending to stale results.
        if (page == 1) {
            pageCache.remove(1)
        }
        return api.friends(page, "follower").map(responseMapper)
    }

    fun loadFollowing(page: Int): Single<InviteFollowersResponse> {
        if (page == 1) {
            // Cache key 2 is the following tab, matching getPageSubject.
            pageCache.remove(2)
        }

        return api.friends(page, "following").map(responseMapper)
    }

    fun searchUsers(query: Search): Single<InviteFollowersResponse> {
        return api.searchInviteUser(query.query, query.page).doOnSuccess {
            markInvited(it.users)
            // Page -1 never matches the selection-mode followers case, so a search result is
            // picked only if it is in selectedFollowers.
            updatePickedState(-1, it.users)
        }.onErrorReturn {
            // An interrupted request, such as a cancelled search, yields an empty response instead
            // of an error.
            if (it is InterruptedIOException) {
                InviteFollowersResponse()
            } else {
                throw it
            }
        }
    }

    fun loadInviteLimit(): Single<InviteLimitResponse> {
        return api.inviteLimit().doOnSuccess {
            maxInviteCount = it.inviteMaxCount
        }
    }

    fun loadInvitees(objectType: ObjectType, id: Long): Single<InviteesResponse> =
        api.invitees(objectType, id).doOnSuccess {
            setInvitedIds(it.invitees)
        }

    fun inviteFollowers(itemId: Long, type : ObjectType): Single<InviteResponse> {
        // fromCallable defers building the request until subscription, so the request reflects the
        // sets at that moment.
        return Single.fromCallable {
            buildRequest(itemId, type)
        }.flatMap { request ->
            when {
                // In selection mode the all-followers share runs first with the excluded ids, and
                // then the explicitly selected users are sent.
                selectionMode -> {
                    api.shareWithAllFollowers(
                            request.itemId,
                            request.itemType.lowerName,
                            request.excludedUsers!!.map { it.id }
                    ).flatMap {
                        sendInvites(request)
                    }
                }
                else -> sendInvites(request)
            }
        }.onErrorReturn {
            // A 403 body is parsed into an InviteResponse with the mapper and returned as a
            // success; other errors propagate.
            if (it is HttpException && it.code() == 403) {
                parseError(mapper, InviteResponse::class.java, it)
            } else {
                throw it
            }
        }
    }

    private fun buildRequest(itemId: Long, type: ObjectType): InviteRequest =
            InviteRequest(
                    itemId,
                    type,
                    selectedFollowers,
                    if (selectionMode) excludedFollowers else null
            )

    private fun sendInvites(it: InviteRequest): Single<InviteResponse> {
        val userIds = it.userIds.map { it.id }

        return when {
            // With nothing selected no call is made and an empty InviteResponse is returned.
            userIds.isNotEmpty() -> api.shareWithSelected(it.itemId, it.itemType.lowerName, userIds)
            else -> Single.just(InviteResponse())
        }
    }

    /**
     * Any page other than 1, 2 or 3 throws.
     */
    private fun getPageSubject(page: Int) = when (page) {
        1 -> followersSubject
        2 -> followingSubject
        3 -> selectedSubject
        else -> throw IllegalStateException("Unknown state")
    }

    private fun setInvitedIds(ids: List<Long>?) {
        this.invitedIds = ids

        notifyChanged()
    }

    private fun markInvited(toList: List<InviteFollower>) {
        toList.forEach {
            // Example: with invitedIds [5, 9], a user with id 9 is marked invited and a user with
            // id 4 is not.
            it.invited = invitedIds?.contains(it.id) ?: false
        }
    }

    private fun updatePickedState(page: Int, users: List<InviteFollower>) {
        users.forEach {
            // In selection mode on the followers tab everyone starts picked, so a user counts as
            // picked unless excluded; elsewhere picked means selected. Both lookups match by id.
            val picked = if (selectionMode && page == 1) {
                excludedFollowers.firstOrNull { user -> user.id == it.id } == null
            } else {
                selectedFollowers.firstOrNull { user -> user.id == it.id } != null
            }

            it.picked = picked
        }
    }

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        // drop followers with origin 2 from the selection
        selectedFollowers.removeAll { it.origin == 2 }

        // The pruned selection is emitted before exclusions are cleared, so subscribers see the
        // selection change first.
        emitSelected()

        // Entering selection mode starts with an empty exclusion list, while leaving it keeps the
        // list.
        if (selectionMode) {
            clearExcluded()
        }

        notifyChanged()
    }

    /**
     * Lists and sets are emptied first, then setSelectionMode(false) and setInvitedIds(null) each
     * trigger a refresh, so observers recompute against the cleared state.
     */
    fun reset() {
        followersSubject.onNext(emptyList())
        followingSubject.onNext(emptyList())
        selectedSubject.onNext(emptyList())
        excludedSubject.onNext(emptyList())
        selectedFollowers.clear()
        excludedFollowers.clear()
        setSelectionMode(false)
        setInvitedIds(null)
    }

    private fun notifyChanged() {
        // The constant value still emits each time, because BehaviorSubject does not skip repeated
        // values.
        refreshSubject.onNext(1)
    }

    private fun selectFollower(user: InviteFollower) {
        selectedFollowers.add(user)
        emitSelected()
    }

    private fun emitSelected() {
        selectedSubject.onNext(selectedFollowers.toList())
    }

    private fun deselectFollower(user: InviteFollower) {
        selectedFollowers.remove(user)
        emitSelected()
    }

    private fun addExcluded(user: InviteFollower) {
        excludedFollowers.add(user)
        emitExcluded()
    }

    private fun removeExcluded(user: InviteFollower) {
        // Removal is by id, so a different instance of the same user is also removed.
        excludedFollowers.removeAll {
            it.id == user.id
        }
        emitExcluded()
    }

    private fun clearExcluded() {
        excludedFollowers.clear()
        emitExcluded()
    }

    private fun emitExcluded() {
        excludedSubject.onNext(excludedFollowers.toList())
    }

    fun hasExcluded(): Boolean = excludedFollowers.isNotEmpty()

    fun isSelectionMode(): Boolean = selectionMode

    /**
     * switchMap drops the previous inner stream whenever the selection or refresh fires, and every
     * user in each emitted list is marked picked.
     */
    fun observeFollowers(): Observable<List<InviteFollower>> = Observable.combineLatest(
        selectedSubject,
        refreshSubject,
        BiFunction { obj: List<InviteFollower>, _: Int -> obj }).switchMap {
        loadFollowersExcluding(it)
    }.doOnNext {
        it.forEach { it.picked = true }
    }

    private fun loadFollowersExcluding(invite: List<InviteFollower>): Observable<List<InviteFollower>> {
        return when {
            // In selection mode the list is the selected users followed by the loaded followers
            // whose ids are not excluded, and it updates as either subject changes.
            selectionMode -> Observable.combineLatest(
                followersSubject,
                excludedSubject, BiFunction<List<InviteFollower>, List<InviteFollower>, List<InviteFollower>> { followers: List<InviteFollower>, excluded: List<InviteFollower> ->

                    val all = invite.toMutableList()
                    val allFollowers = followers.toMutableList()

                    excluded.forEach {
                        val excluded = allFollowers.firstOrNull { follower -> follower.id == it.id }

                        if (excluded != null) {
                            allFollowers.remove(excluded)
                        }
                    }

                    all.addAll(allFollowers)

                    all
                })
            else -> Observable.just(invite)
        }
    }

    /**
     * page is the tab key here, matching getPageSubject.
     */
    fun storePage(result: InviteFollowersResponse, page: Int) {
        val previousUsers = pageCache.get(page)

        // Example: with 20 cached users and a result of 20, the tab emits 40; a missing or empty
        // entry just takes the result.
        val users = if (previousUsers.isNullOrEmpty()) {
            result.users
        } else {
            val usersList = previousUsers.toMutableList()
            usersList.addAll(result.users)
            usersList
        }

        pageCache.put(page, users)

        getPageSubject(page).onNext(users)
    }

    /**
     * In selection mode the count is the selected users without origin 2 plus the follower total
     * minus exclusions, floored at zero: 3 selected with one origin 2, 100 followers and 5
     * excluded gives 2 + 95 = 97. A null follower total counts as 0. Outside selection mode the
     * count is just the selection size.
     */
    fun observeInviteCount(): Observable<Int> = Observable.combineLatest(
        selectedSubject,
        userRepository.followers,
        refreshSubject,
        excludedSubject,
        Function4 { invited: List<InviteFollower>, follower: Follower, _: Int, excluded: List<InviteFollower> ->
            if (selectionMode) {
                val invites = invited.filter { it.origin != 2 }.size
                val followers = Math.max((follower.usersFollower ?: 0) - excluded.size, 0)
                invites.plus(followers)
            } else {
                invited.size
            }
        })

    fun toggleFollower(user: InviteFollower, checked: Boolean): Boolean {
        // Unchecking a user who is not in the selection during selection mode means a follower
        // picked by the all-followers default, so the user is tagged origin 2 and routed to the
        // exclusion list. The return value tells whether any state changed.
        if (selectionMode && !selectedFollowers.contains(user) && !checked) {
            user.origin = 2
        }

        return when {
            selectionMode && user.origin == 2 -> {
                toggleExcluded(user, checked)
            }
            else -> {
                toggleSelected(user, checked)
            }
        }
    }

    private fun toggleSelected(user: InviteFollower, checked: Boolean): Boolean {
        val mutated: Boolean
        // Acts only when checked differs from membership, so checking an already selected user
        // returns false.
        if (checked xor selectedFollowers.contains(user)) {
            if (checked) {
                selectFollower(user)
            } else {
                deselectFollower(user)
            }
            mutated = true
        } else {
            mutated = false
        }
        return mutated
    }

    private fun toggleExcluded(user: InviteFollower, checked: Boolean): Boolean {
        val mutated: Boolean
        // The logic is inverted here: checked means re-include, so it acts when checked matches
        // membership, removing on check and adding on uncheck.
        if (!(checked xor excludedFollowers.contains(user))) {
            if (checked) {
                removeExcluded(user)
            } else {
                addExcluded(user)
            }
            mutated = true
            // Refreshes so picked flags and counts recompute.
            notifyChanged()
        } else {
            mutated = false
        }
        return mutated
    }
}
