/*
 * Holds one user notification as read from JSON through Jackson, stored in a database through
 * DbEntity and NotificationMapper, and passed between Android components as a Parcelable. After
 * parsing, fillDetails resolves the item's display name from the lookup maps in a
 * NotificationResponse. writeToParcel and Creator.createFromParcel must handle the same fields in
 * the same order, so a field added to one must be added to the other at the same position.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.databind.annotation.JsonDeserialize as DeserializeWith
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date
import json.DateDeserializer
import app.model.LikeState
import app.database.mapper.NotificationMapper
import net.zalrenia.core.domain.model.base.DbEntity
import net.zalrenia.core.domain.response.NotificationResponse

/**
 * JSON properties named here are skipped when reading, so the class needs no setter for them.
 */
@JsonIgnoreProperties("timeDifference", "timing", "url", "sourceUser", "scheduleId", "venueId", "performerId", "eventsCount")
data class Notification(
        var id: Long = 0L,
        var kind: Kind? = null,
        @set:DeserializeWith(using = DateDeserializer::class)
        @set:JsonProperty("createdISO8601")
        var created: Date = Date(),
        var userId: Long = 0L,
        @set:JsonProperty("seenISO8601")
        var seen: String? = null,
        var liked: Boolean = false,
        var kindLocalized: String? = null,
        var thingLocalized: String? = null,
        var thingThumbnail: String? = null,
        var thingPromoted: Boolean = false,
        var itemId: Long = 0L,
        var itemType: ObjectType = ObjectType.UNKNOWN,
        var itemLocalized: String? = null,
        var likeStatus: LikeStatus? = null,
        var like: LikeState = LikeState.UNLIKE
) : DbEntity(), NotificationUIComponent, Parcelable {

    /**
     * The name comes from the response map that matches itemType. For EVENT or SCHEDULE, itemId is
     * a schedule key and the schedule's event id selects the event: itemId 7, schedules[7].event
     * 3, gives events[3].name. If any key is missing, or the type is another one, itemLocalized
     * becomes null.
     */
    fun fillDetails(response: NotificationResponse) {
        itemLocalized = when (itemType) {
            ObjectType.EVENT, ObjectType.SCHEDULE -> response.schedules[itemId]?.let { response.events[it.event]?.name }

            ObjectType.VENUE -> response.venues[itemId]?.name
            ObjectType.PERFORMER -> response.performers[itemId]?.name
            else -> null
        }
        // Only the event-day reminder takes its thumbnail from the resolved event; other kinds
        // keep the thumbnail they already have, and a missing schedule or event sets it to null.
        if (kind == Kind.EVENT_REMINDER_AT_EVENT_DAY) {
            thingThumbnail = response.schedules[itemId]?.let { return@let response.events[it.event] }?.thumbnail
        }
    }

    /**
     * Only id, kind and the three display texts are copied; every other field keeps its
     * constructor default, so created is the time of the copy and itemType is UNKNOWN.
     */
    fun friendRequestCopy(): Notification {
        val notification = Notification()
        notification.id = id
        notification.kind = kind
        notification.kindLocalized = kindLocalized
        notification.thingLocalized = thingLocalized
        notification.thingThumbnail = thingThumbnail
        return notification
    }

    /**
     * Returns null when the thumbnail is null or contains "shape_former"; otherwise "%%%" becomes
     * the size, so "t_%%%.jpg" with "200" gives "t_200.jpg".
     */
    fun getThumbnailImageSized(size: String): String? = if (thingThumbnail?.contains("shape_former") != true) thingThumbnail?.replace("%%%", size) else null

    // A kind text with a "%%%" placeholder is only usable when the thing text is present
    fun hasTranslation(): Boolean = kindLocalized?.contains("%%%") != true || !thingLocalized.isNullOrBlank()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nullable kind and likeStatus are each written after a 0 or 1 flag so the reader knows
     * whether a value follows; booleans are written as 0 or 1 ints.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        if (kind == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(kind!!.name)
        }
        out.writeSerializable(created)
        out.writeLong(userId)
        out.writeString(seen)
        out.writeInt(if (liked) 1 else 0)
        out.writeString(kindLocalized)
        out.writeString(thingLocalized)
        out.writeString(thingThumbnail)
        out.writeInt(if (thingPromoted) 1 else 0)
        out.writeLong(itemId)
        // Enums are written by name and read back with valueOf, which throws if the name matches
        // no constant.
        out.writeString(itemType.name)
        out.writeString(itemLocalized)
        if (likeStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            likeStatus!!.writeToParcel(out, flags)
        }
        out.writeString(like.name)
    }

    enum class Kind {
        WELCOME,
        NEW_EVENTS_OF_FOLLOWED,
        EVENT_MODIFIED,
        EVENT_SCHEDULE_CHANGED,
        EVENT_CANCELLED,
        NEWSLETTER_MONTHLY,
        NEWSLETTER_WEEKLY,
        PROMOTED_EVENT,
        NEW_FOLLOWER,
        EVENT_REMINDER_AT_EVENT_DAY,
        VENUE_EVENT,
        SALE_ENDED,
        SALE_DAILY,
        EVENT_INVITE,
        VENUE_INVITE,
        USER_INVITE,
        EVENT_INVITE_ACCEPTED,
        PERFORMER_INVITE_ACCEPTED,
        VENUE_INVITE_ACCEPTED,
        USER_INVITE_ACCEPTED,
        PERFORMER_INVITE,
        USER_FOLLOW_REQUEST,
        USER_FOLLOW_REQUEST_APPROVED
    }

    override fun toContentValues(): ContentValues = NotificationMapper.toContentValues(this)

    override fun toUpdateValues(): ContentValues = NotificationMapper.toValuesWithId(this)

    /**
     * Jackson calls this setter for the JSON "user" property; only the follower's promoted flag is
     * kept.
     */
    @JsonProperty
    fun setUser(user: Follower) {
        thingPromoted = user.promoted
    }

    class Creator : Parcelable.Creator<Notification> {
        /**
         * Arguments are read in the constructor's parameter order, which is the order
         * writeToParcel writes them; a flag of 0 yields a null kind or likeStatus.
         */
        override fun createFromParcel(parcel: Parcel): Notification = Notification(parcel.readLong(), if (parcel.readInt() == 0) null else Kind.valueOf(parcel.readString()!!), parcel.readSerializable() as Date, parcel.readLong(), parcel.readString(), parcel.readInt() != 0, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readLong(), ObjectType.valueOf(parcel.readString()!!), parcel.readString(), if (parcel.readInt() != 0) LikeStatus.CREATOR.createFromParcel(parcel) else null, LikeState.valueOf(parcel.readString()!!))

        override fun newArray(size: Int): Array<Notification?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Notification> = Creator()
        const val COL_ID = "id"
        const val COL_KIND = "kind"
        const val COL_CREATED = "created"
        const val COL_USER = "user"
        const val COL_SEEN = "seen"
        const val COL_KIND_LOCALIZED = "loc_kind"
        const val COL_THING_LOCALIZED = "loc_thing"
        const val COL_THING_THUMBNAIL = "thumb_thing"
        const val COL_THING_PROMOTED = "thing_promoted"
        const val COL_EVENT_ID = "event"
        const val COL_ITEM_ID = "item"
        const val COL_ITEM_TYPE = "item_type"
        const val COL_ITEM_LOCALIZED = "item_localized"
    }
}
