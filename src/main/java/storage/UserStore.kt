/*
 * Declares the user-state contract that UserPreferences implements: profile fields, login and
 * newly-logged flags, auto-follow settings and timing, notification markers, and locality and
 * unseen-count streams. Some profile writers, such as the ambassador, name and calendar setters,
 * exist only on UserPreferences, so through this type those fields change only via
 * updateFromFollower.
 */
package storage

import io.reactivex.Observable
import net.zalrenia.core.domain.response.FollowerResponse

interface UserStore {
    fun setFbAutoFollowUsers(fbAutoFollowUsers: Int)
    fun setRatingDialogEnabled(ratingDialogEnabled: Boolean)
    fun setFbAutoFollow(fbAutoFollow: Boolean)
    fun isAmbassador(): Boolean
    fun getOrigin(): Int
    fun setLogged(logged: Boolean)
    fun markLoggedIn()
    fun getLastNotificationSeen(): Long?
    fun setLocality(locality: String)
    fun clear()
    fun updateFromFollower(response: FollowerResponse)
    fun saveLogin(sendSynced: Boolean?, typeFacebook: Int, sendSyncedDefault: Boolean)
    fun markAutoFollowDone()
    fun canAutoFollow(): Boolean
    fun setUserId(userId: Long)
    fun isLogged(): Boolean
    fun getUserId(): Long
    fun setNewlyLogged()
    fun isFbAutoFollow(): Boolean
    fun localityObservable(): Observable<String>
    fun getFacebookId(): String?
    fun getLocality(): String
    fun getFbAutoFollowUsers(): Int
    /**
     * In UserPreferences both observables are subjects that replay their current value to each new
     * subscriber.
     */
    fun unseenNotificationCountObservable(): Observable<Long>
    fun setLastNotificationSeen(lastNotificationSeen: Long?)
    fun isNewlyLogged(): Boolean
    fun getUsername(): String?
    fun getFirstNameVocative(): String?
    fun isRatingDialogEnabled(): Boolean
    fun getCalendar(): String?
    fun isProfilePrivate(): Boolean
    fun setFacebookId(facebookId: String?)
    fun getFirstName(): String?
    fun setProfilePrivate(profilePrivate: Boolean)
    fun setUnseenNotificationCount(unseenNotificationCount: Long)
    fun setUsername(username: String?)
}
