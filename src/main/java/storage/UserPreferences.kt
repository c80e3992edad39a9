/*
 * Stores the signed-in user's profile, login state, auto-follow timing, notification markers and
 * chosen locality in a private SharedPreferences file. Most setters write one key.
 * updateFromFollower and saveLogin spread a server response or login result across many setters,
 * while markLoggedIn writes two keys in one edit. Locality and the unseen notification count are
 * also pushed into BehaviorSubjects, seeded from storage at construction, so subscribers get the
 * current value at once and every later change. Auto-follow is limited to once a day by a stored
 * timestamp, which markAutoFollowDone refreshes and canAutoFollow checks.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Observable
import app.util.android.putBoolean2
import app.util.android.putInt2
import app.util.android.putLong2
import app.util.android.putString2
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.zalrenia.core.domain.response.FollowerResponse
import io.reactivex.subjects.BehaviorSubject

class UserPreferences(context: Context) : UserStore {
    /**
     * Declared before the init block so it is already assigned when init reads the stored count
     * and locality; Kotlin runs initializers and init blocks in declaration order.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Holds the latest unseen count. clear() does not touch it, so it keeps its last value until
     * setUnseenNotificationCount runs again.
     */
    private val unseenCountSubject: BehaviorSubject<Long>
    private val localitySubject: BehaviorSubject<String>

    companion object {
        private val PREFS_NAME = "user"

        private val KEY_USER_ID = "user_id"
        private val KEY_CALENDAR = "calendar"
        private val KEY_FIRST_NAME = "first_name"
        private val KEY_LAST_NAME = "last_name"
        private val KEY_EMAIL = "username"
        private val KEY_FACEBOOK_ID = "facebook_id"
        private val KEY_FIRST_NAME_VOCATIVE = "first_name_vocative"
        private val KEY_PROFILE_PRIVATE = "profile_private"
        private val KEY_APP_AMBASSADOR = "ambassador"
        private val KEY_IS_LOGGED = "is_logged"
        private val KEY_LAST_NOTIFICATION_SEEN = "last_notification_seen"
        private val KEY_UNSEEN_NOTIFICATION_COUNT = "unseen_notification_count"
        private val KEY_ORIGIN = "origin"
        private val KEY_NEWLY_LOGGED = "newly_logged"
        private val KEY_RATING_DIALOG_ENABLED = "rating_dialog_enabled"
        private val KEY_FB_AUTO_FOLLOW = "fb_auto_follow"
        private val KEY_FB_LAST_AUTO_FOLLOW = "fb_last_auto_follow"
        private val KEY_FB_AUTO_FOLLOW_USERS = "fb_auto_follow_users"
        private val KEY_LOCALITY = "locality"
        private val KEY_LOGIN = "login"
    }

    init {
        this.unseenCountSubject = BehaviorSubject.createDefault(preferences.getLong(KEY_UNSEEN_NOTIFICATION_COUNT, 0))
        this.localitySubject = BehaviorSubject.createDefault(getLocality())
    }

    /**
     * Fallback when no locality is stored, chosen from the device locale's country code: "PL" in
     * any letter case gives PL_WARSAW, and any other code, including an empty one, gives
     * CZ_PRAGUE.
     */
    private val defaultLocality: String
        get() {
            val country = Locale.getDefault().country.uppercase()
            if (country == "PL") {
                return "PL_WARSAW"
            }
            return "CZ_PRAGUE"
        }

    /**
     * True once a full day has passed since the stored auto-follow time. With nothing stored the
     * time reads 0, so it is true; after a write at time T it stays false until the clock passes T
     * + 86,400,000 ms.
     */
    private val isAutoFollowDue: Boolean
        get() {
            val dayMillis = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)
            return preferences.getLong(KEY_FB_LAST_AUTO_FOLLOW, 0) + dayMillis < Date().time
        }

    override fun setFbAutoFollowUsers(fbAutoFollowUsers: Int) {
        preferences.putInt2(KEY_FB_AUTO_FOLLOW_USERS, fbAutoFollowUsers)
    }

    override fun setRatingDialogEnabled(ratingDialogEnabled: Boolean) {
        preferences.putBoolean2(KEY_RATING_DIALOG_ENABLED, ratingDialogEnabled)
    }

    /**
     * Auto-follow
     */
    override fun setFbAutoFollow(fbAutoFollow: Boolean) {
        preferences.putBoolean2(KEY_FB_AUTO_FOLLOW, fbAutoFollow)
    }

    override fun isAmbassador(): Boolean {
        return preferences.getBoolean(KEY_APP_AMBASSADOR, false)
    }

    override fun getOrigin(): Int {
        return preferences.getInt(KEY_ORIGIN, 0)
    }

    override fun setLogged(logged: Boolean) {
        preferences.putBoolean2(KEY_IS_LOGGED, logged)
    }

    /**
     * Both flags go through one editor and one apply(), so they are stored together rather than in
     * two separate writes.
     */
    override fun markLoggedIn() {
        preferences.edit().apply {
            putBoolean(KEY_IS_LOGGED, true)
            putBoolean(KEY_NEWLY_LOGGED, true)
            apply()
        }
    }

    /**
     * Reads -1 when unset. Any stored value of 0 or below comes back as null, so storing 0 also
     * reads back as null.
     */
    override fun getLastNotificationSeen(): Long? {
        val time = preferences.getLong(KEY_LAST_NOTIFICATION_SEEN, -1)
        return if (time > 0) time else null
    }

    override fun setLocality(locality: String) {
        preferences.putString2(KEY_LOCALITY, locality)
        localitySubject.onNext(locality)
    }

    fun setAmbassador(set: Boolean) {
        preferences.putBoolean2(KEY_APP_AMBASSADOR, set)
    }

    fun setCalendar(ical: String?) {
        preferences.putString2(KEY_CALENDAR, ical)
    }

    fun setFirstName(name: String?) {
        preferences.putString2(KEY_FIRST_NAME, name)
    }

    fun setFirstNameVocative(name: String?) {
        preferences.putString2(KEY_FIRST_NAME_VOCATIVE, name)
    }

    fun setLastName(name: String?) {
        preferences.putString2(KEY_LAST_NAME, name)
    }

    fun setLogin(on: Boolean) {
        preferences.putBoolean2(KEY_LOGIN, on)
    }

    fun setOrigin(type: Int) {
        preferences.putInt2(KEY_ORIGIN, type)
    }

    /**
     * Removes every key. Afterwards isLogged is false, isNewlyLogged is true and getLocality falls
     * back to defaultLocality; the two subjects keep their last values.
     */
    override fun clear() {
        preferences.edit().apply {
            clear()
            apply()
        }
    }

    /**
     * A missing or non-true public flag stores the profile as private, and missing promoted or
     * auto-follow flags store false. If user is null, every setter above the user id still runs,
     * then the !! throws, so the username is never written.
     */
    override fun updateFromFollower(follower: FollowerResponse) {
        setProfilePrivate(follower.user?.public != true)
        setAmbassador(follower.user?.promoted == true)
        setFacebookId(follower.user?.facebookId)
        setFirstNameVocative(follower.user?.firstNameVocative)
        setFirstName(follower.user?.firstName)
        setLastName(follower.user?.lastName)
        setCalendar(follower.user?.calendar)
        setFbAutoFollow(follower.user?.facebookAutoFollowFriends == true)
        setUserId(follower.user!!.id)
        setUsername(follower.user?.email)
    }

    /**
     * A null sendSynced falls back to sendSyncedDefault before being stored under the login key;
     * the newly-logged and logged flags are written first.
     */
    override fun saveLogin(sendSynced: Boolean?, typeFacebook: Int, sendSyncedDefault: Boolean) {
        setNewlyLogged()
        setLogged(true)
        setLogin(sendSynced ?: sendSyncedDefault)
        setOrigin(typeFacebook)
    }

    override fun markAutoFollowDone() {
        preferences.putLong2(KEY_FB_LAST_AUTO_FOLLOW, Date().time)
    }

    /**
     * Needs a stored Facebook id, the auto-follow flag (true when unset) and a full day since
     * markAutoFollowDone, so it returns false for 24 hours after that call.
     */
    override fun canAutoFollow(): Boolean {
        return getFacebookId() != null && isFbAutoFollow() && isAutoFollowDue
    }

    override fun setUserId(userId: Long) {
        preferences.putLong2(KEY_USER_ID, userId)
    }

    override fun isLogged(): Boolean {
        return preferences.getBoolean(KEY_IS_LOGGED, false)
    }

    override fun getUserId(): Long {
        return preferences.getLong(KEY_USER_ID, 0)
    }

    override fun setNewlyLogged() {
        preferences.putBoolean2(KEY_NEWLY_LOGGED, true)
    }

    /**
     * Auto-follow
     */
    override fun isFbAutoFollow(): Boolean {
        return preferences.getBoolean(KEY_FB_AUTO_FOLLOW, true)
    }

    override fun localityObservable(): Observable<String> {
        return localitySubject
    }

    override fun getFacebookId(): String? {
        return preferences.getString(KEY_FACEBOOK_ID, null)
    }

    override fun getLocality(): String {
        return preferences.getString(KEY_LOCALITY, defaultLocality)!!
    }

    override fun getFbAutoFollowUsers(): Int {
        return preferences.getInt(KEY_FB_AUTO_FOLLOW_USERS, 0)
    }

    override fun unseenNotificationCountObservable(): Observable<Long> {
        return unseenCountSubject
    }

    /**
     * Null is stored as -1, which getLastNotificationSeen turns back into null.
     */
    override fun setLastNotificationSeen(lastNotificationSeen: Long?) {
        preferences.edit().putLong(KEY_LAST_NOTIFICATION_SEEN, lastNotificationSeen ?: -1L).apply()
    }

    /**
     * True whenever the user is not logged in, whatever the newly-logged flag says; once logged
     * in, it follows that flag, which defaults to false.
     */
    override fun isNewlyLogged(): Boolean {
        return !isLogged() || preferences.getBoolean(KEY_NEWLY_LOGGED, false)
    }

    override fun getUsername(): String? {
        return preferences.getString(KEY_EMAIL, null)
    }

    override fun getFirstNameVocative(): String? {
        return preferences.getString(KEY_FIRST_NAME_VOCATIVE, null)
    }

    override fun isRatingDialogEnabled(): Boolean {
        return preferences.getBoolean(KEY_RATING_DIALOG_ENABLED, true)
    }

    override fun getCalendar(): String? {
        return preferences.getString(KEY_CALENDAR, null)
    }

    override fun isProfilePrivate(): Boolean {
        return preferences.getBoolean(KEY_PROFILE_PRIVATE, false)
    }

    override fun setFacebookId(facebookId: String?) {
        preferences.putString2(KEY_FACEBOOK_ID, facebookId)
    }

    override fun getFirstName(): String? {
        return preferences.getString(KEY_FIRST_NAME, null)
    }

    override fun setProfilePrivate(profilePrivate: Boolean) {
        preferences.putBoolean2(KEY_PROFILE_PRIVATE, profilePrivate)
    }

    override fun setUnseenNotificationCount(unseenNotificationCount: Long) {
        preferences.putLong2(KEY_UNSEEN_NOTIFICATION_COUNT, unseenNotificationCount)
        unseenCountSubject.onNext(unseenNotificationCount)
    }

    override fun setUsername(username: String?) {
        preferences.putString2(KEY_EMAIL, username)
    }
}
