/*
 * Jackson fills a Follower from API JSON and ignores unknown properties. image goes to
 * imageTemplate, isAmbassador to promoted, likeStatus to likeState through setLikeStatus, and
 * counts is spread into the six single counter fields. The same object is written to the database
 * as ContentValues through FollowerMapper, passed between screens as a Parcelable, and copied into
 * an InviteFollower through copy(target). Identity rests on the id alone. writeToParcel and
 * readFrom must list the same fields in the same order, and copy(target) must name every field, so
 * a new field has to be added in all three places.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.FollowerMapper
import app.model.LikeState
import app.model.ProfileIdentity
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.base.DbEntity
import net.zalrenia.core.domain.response.UserCountsResponse

/**
 * A user profile as other users see it: name, avatar template, contact fields, counters and the
 * current user's relation to it (likeState). Stored in the follower table through FollowerMapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class Follower : DbEntity(), ProfileIdentity, Parcelable {

    /**
     * 0 until set. equals and hashCode use only this value, so two unsaved Followers of the same
     * class, both with id 0, are equal.
     */
    var id: Long = 0
    var firstName: String? = null
    var lastName: String? = null

    /**
     * Avatar URL with a "%%%" placeholder for the size; see [getImage].
     */
    @set:JsonProperty("image")
    @get:JsonProperty("image")
    var imageTemplate: String? = null

    /**
     * Avatar URL as sent in follower-head lists.
     */
    var url: String? = null

    /**
     * Null when unknown, so that a database update keeps the stored value.
     */
    var public: Boolean? = null
    var email: String? = null
    var phone: String? = null
    var bio: String? = null
    var facebookProfileUrl: String? = null
    var facebookId: String? = null
    var facebookFriends: Int? = null
    var facebookAutoFollowFriends: Boolean? = null
    var firstNameVocative: String? = null

    /**
     * Calendar subscription url of the user's profile, as sent by the API.
     */
    var calendar: String? = null

    var isFollowing: Boolean = false
    var marketingAgreed: Boolean = false
    var termsAgreed: Boolean = false

    /**
     * Only the setter is mapped to the JSON name isAmbassador.
     */
    @set:JsonProperty("isAmbassador")
    var promoted: Boolean = false

    /**
     * Each counter is set either directly or from counts, and the counts setter overwrites all six
     * at once.
     */
    var eventsPast: Int? = null
    var eventsCurrent: Int? = null
    var performers: Int? = null
    var venues: Int? = null
    var usersFollowing: Int? = null
    var usersFollower: Int? = null

    /**
     * Ignored by Jackson, but carried by copy and by the parcel.
     */
    @JsonIgnore
    var pendingRequest: Boolean = false

    @JsonIgnore
    var likeState: LikeState? = null

    /**
     * The reader's relation to this user as the API sends it, {"likeState": ...}: fills likeState.
     */
    @JsonProperty("likeStatus")
    private fun setLikeStatus(status: LikeStatus?) {
        // A null status, or one without a state, keeps the current likeState instead of clearing
        // it.
        status?.likeState?.let { likeState = it }
    }

    /**
     * Counters as received; setting them also fills the single counter fields. Null counts write
     * no counter columns.
     */
    var counts: Counts? = null
        set(value) {
            field = value
            // A null value sets only the field and leaves the six counters as they are. For
            // example, a Counts whose eventsPast is 4 and venues is null sets eventsPast to 4 and
            // venues to null.
            value?.let {
                eventsPast = it.eventsPast
                eventsCurrent = it.eventsCurrent
                performers = it.performers
                venues = it.venues
                usersFollowing = it.usersFollowing
                usersFollower = it.usersFollower
            }
        }

    /**
     * Ignored by Jackson, so JSON fills counts only once. Both getting and setting go straight
     * through counts, including its setter.
     */
    @get:JsonIgnore @set:JsonIgnore
    var followCounts: Counts?
        get() = counts
        set(value) {
            counts = value
        }

    /**
     * likeState, with a missing state read as UNLIKE.
     */
    @get:JsonIgnore
    val gLikeState: LikeState
        get() = likeState ?: LikeState.UNLIKE

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    @get:JsonIgnore
    val name: String
        get() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    /**
     * The avatar URL in the given size ("min", "cut", "org" ...), or null without an avatar.
     */
    fun getImage(size: String): String? = imageTemplate?.replace("%%%", size)

    override fun profileId(): Long = id

    override fun profileType(): ObjectType = ObjectType.USER

    override fun toContentValues(): ContentValues = FollowerMapper.toContentValuesWithId(this)

    override fun toUpdateValues(): ContentValues = FollowerMapper.toContentValues(this)

    /**
     * A new Follower with the same values.
     */
    open fun copy(): Follower {
        // Returns a plain Follower, even when called on a subclass that does not override this
        // method.
        val follower = Follower()
        copy(follower)
        return follower
    }

    /**
     * Copies every base field into [target]; subclasses add their own fields.
     */
    fun copy(target: Follower) {
        // Values are assigned by reference, so target shares the same Counts and String objects.
        target.id = id
        target.firstName = firstName
        target.lastName = lastName
        target.imageTemplate = imageTemplate
        target.url = url
        target.public = public
        target.email = email
        target.phone = phone
        target.bio = bio
        target.facebookProfileUrl = facebookProfileUrl
        target.facebookId = facebookId
        target.facebookFriends = facebookFriends
        target.facebookAutoFollowFriends = facebookAutoFollowFriends
        target.firstNameVocative = firstNameVocative
        target.calendar = calendar
        target.isFollowing = isFollowing
        target.marketingAgreed = marketingAgreed
        target.termsAgreed = termsAgreed
        target.promoted = promoted
        target.eventsPast = eventsPast
        target.eventsCurrent = eventsCurrent
        target.performers = performers
        target.venues = venues
        target.usersFollowing = usersFollowing
        target.usersFollower = usersFollower
        target.pendingRequest = pendingRequest
        target.likeState = likeState
        // Assigned last and through the setter, so a non-null counts overwrites the six counters
        // just copied. For example, if eventsPast was set to 5 after counts held 3, target ends up
        // with 3, not 5.
        target.counts = counts
    }

    /**
     * Takes over the counters of a counts response.
     */
    fun setupCounts(response: UserCountsResponse) {
        // Goes through the counts setter, so the single counters change too.
        counts = response.toObject()
    }

    fun toInviteFollower(): InviteFollower {
        // InviteFollower receives the base fields only; its own fields keep their defaults.
        val follower = InviteFollower()
        copy(follower)
        return follower
    }

    /**
     * Followers are the same profile when their ids match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so a Follower and an InviteFollower with the same id are not
        // equal.
        if (other !is Follower || other.javaClass != javaClass) return false
        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "Follower(id=$id, name=$name)"

    override fun describeContents(): Int = 0

    /**
     * Nullable values are preceded by a 0/1 presence flag; the order must match [readFrom].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order is: id, names, image and url, public, contact and Facebook fields, the four
        // flags, the six counters, pendingRequest, likeState, facebookAutoFollowFriends,
        // firstNameVocative, calendar. counts itself is not written.
        dest.writeLong(id)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(imageTemplate)
        dest.writeString(url)
        // A non-null Boolean takes two ints (1, then 1 or 0), and null takes a single 0.
        writeNullableBoolean(dest, public)
        dest.writeString(email)
        dest.writeString(phone)
        dest.writeString(bio)
        dest.writeString(facebookProfileUrl)
        dest.writeString(facebookId)
        writeNullableInt(dest, facebookFriends)
        dest.writeInt(if (isFollowing) 1 else 0)
        dest.writeInt(if (marketingAgreed) 1 else 0)
        dest.writeInt(if (termsAgreed) 1 else 0)
        dest.writeInt(if (promoted) 1 else 0)
        writeNullableInt(dest, eventsPast)
        writeNullableInt(dest, eventsCurrent)
        writeNullableInt(dest, performers)
        writeNullableInt(dest, venues)
        writeNullableInt(dest, usersFollowing)
        writeNullableInt(dest, usersFollower)
        dest.writeInt(if (pendingRequest) 1 else 0)
        // Writes the enum ordinal, or -1 for null. readFrom maps it back through
        // LikeState.values(), so both ends need the same enum order.
        dest.writeInt(likeState?.ordinal ?: -1)
        writeNullableBoolean(dest, facebookAutoFollowFriends)
        dest.writeString(firstNameVocative)
        dest.writeString(calendar)
    }

    /**
     * Reads in writeToParcel's order, where any mismatch shifts every later field. counts stays
     * null, while the six counters are restored.
     */
    protected fun readFrom(source: Parcel) {
        id = source.readLong()
        firstName = source.readString()
        lastName = source.readString()
        imageTemplate = source.readString()
        url = source.readString()
        // The first int is the presence flag, and the value int is read only when that flag is
        // non-zero, matching writeNullableBoolean.
        public = if (source.readInt() == 0) null else source.readInt() != 0
        email = source.readString()
        phone = source.readString()
        bio = source.readString()
        facebookProfileUrl = source.readString()
        facebookId = source.readString()
        facebookFriends = readNullableInt(source)
        isFollowing = source.readInt() != 0
        marketingAgreed = source.readInt() != 0
        termsAgreed = source.readInt() != 0
        promoted = source.readInt() != 0
        eventsPast = readNullableInt(source)
        eventsCurrent = readNullableInt(source)
        performers = readNullableInt(source)
        venues = readNullableInt(source)
        usersFollowing = readNullableInt(source)
        usersFollower = readNullableInt(source)
        pendingRequest = source.readInt() != 0
        // -1 gives null, and 0 gives the first LikeState constant.
        likeState = source.readInt().let { if (it < 0) null else LikeState.values()[it] }
        facebookAutoFollowFriends = if (source.readInt() == 0) null else source.readInt() != 0
        firstNameVocative = source.readString()
        calendar = source.readString()
    }

    companion object {

        private fun writeNullableInt(dest: Parcel, value: Int?) {
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(value)
            }
        }

        private fun writeNullableBoolean(dest: Parcel, value: Boolean?) {
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (value) 1 else 0)
            }
        }

        /**
         * For example, the ints 1 then 7 read as 7, while a lone 0 reads as null and consumes only
         * one int.
         */
        private fun readNullableInt(source: Parcel): Int? =
            if (source.readInt() == 0) null else source.readInt()

        @JvmField
        val CREATOR: Parcelable.Creator<Follower> = object : Parcelable.Creator<Follower> {
            // Always creates a plain Follower, whatever subclass was written.
            override fun createFromParcel(source: Parcel): Follower = Follower().apply { readFrom(source) }

            override fun newArray(size: Int): Array<Follower?> = arrayOfNulls(size)
        }
    }
}
