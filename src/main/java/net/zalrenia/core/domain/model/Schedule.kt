/*
 * Represents one scheduled occurrence of an event, together with its venue, its sale and its
 * follower data. Jackson fills it from JSON: renamed setters map API keys onto properties, and a
 * nested sale object is flattened into four sale fields. ScheduleMapper turns it into database
 * rows. It is also passed between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must read and write the same fields in the same order, because a Parcel
 * carries no field names.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.ScheduleMapper
import app.util.DateFormatter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Calendar
import java.util.Date
import json.DateDeserializer
import net.zalrenia.core.domain.model.base.DbEntity
import com.fasterxml.jackson.databind.annotation.JsonDeserialize as DeserializeWith

/**
 * Schedule entity.
 * Cached local in DB
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Schedule(
    var id: Long = 0L,
    @set:JsonProperty("venueId")
    var venue: Long = 0L,
    var pricing: String? = null,
    var currency: String? = null,
    var timezone: String? = null,
    @JsonIgnore
    var sale: Long = 0,
    @JsonIgnore
    var saleUrl: String? = null,
    @JsonIgnore
    var saleState: SaleState? = null,
    @JsonIgnore
    var saleStart: Date? = null,
    var isPermanent: Boolean = false,
    override var followerHeads: List<String>? = null,
    var timestampFormatted: String? = null,
    @DeserializeWith(using = DateDeserializer::class)
    @set:JsonProperty("startISO8601")
    var start: Date? = null,
    @DeserializeWith(using = DateDeserializer::class)
    @set:JsonProperty("endISO8601")
    var end: Date? = null,
    @set:JsonProperty("hourIgnored")
    var isHourIgnore: Boolean = false,
    @set:JsonProperty("followerCount")
    var followersCount: Int = 0,
    /**
     * Whether the sale of the schedule is inherited from the parent event
     */
    var isInheritParentSale: Boolean = false,
    var myFollow: Boolean? = null,
    var sourceUrls: List<String>? = null,
    var tags: MutableList<Category>? = null,
    @set:JsonProperty("eventId")
    var event: Long = 0,

    // Detail
    var venueObj: Venue? = null,
    var innerSchedules: String? = null,

    // List
    var cancelled: Boolean = false,
    var scheduleCount: Int = 0,
    var venueCount: Int = 0,

    // State
    var saleType: SaleType = SaleType.CLASSIC,
    var isLiked: Boolean = false,

    /** Own url of the schedule */
    var url: String? = null,
    var organizer: String? = null,
    private var _followersImages: List<Follower>? = null

) : DbEntity(), WithFollowerHeads, Parcelable {

    // This is a read-only view. Writes go through setFollowersImages, which also rebuilds
    // followerHeads so that both lists stay in step.
    val followersImages: List<Follower>? get() = _followersImages

    // The reference time is today at 00:00:00.001 local time, not the current instant. If end is
    // yesterday at 22:00, the schedule is ended. If end is today at 08:00, it is not ended yet,
    // even in the evening. The end date is used when present, otherwise the start date. With
    // neither date the comparison is against 0, so the schedule counts as ended. A permanent
    // schedule is never ended.
    val isEnded: Boolean get() {
        val now = Calendar.getInstance()
        now.set(Calendar.HOUR_OF_DAY, 0)
        now.set(Calendar.MINUTE, 0)
        now.set(Calendar.SECOND, 0)
        now.set(Calendar.MILLISECOND, 1)

        return !isPermanent && if (end == null) {
            now.timeInMillis > start?.let { start!!.time } ?: 0L
        } else {
            now.timeInMillis > end!!.time
        }
    }

    // Only the id is returned, so logs and string joins show just the numeric identifier.
    override fun toString(): String = id.toString()

    fun getTimestampFormatted(context: Context): String = getTimestampFormatted(context, false)

    // start is force-unwrapped, so calling this on a schedule without a start date throws a
    // NullPointerException. end may be null and is passed through as is.
    fun getTimestampFormatted(context: Context, isShortFormat: Boolean): String = DateFormatter.formatDateRange(context, isPermanent, start!!, end, isHourIgnore, isShortFormat)

    // Jackson calls this for the JSON "sale" object and copies its id, url, state and start into
    // the flat fields, which are marked @JsonIgnore. A null sale leaves those fields unchanged.
    @JsonProperty("sale")
    fun setSale(sale: Sale?) {
        sale?.let {
            this.sale = it.id
            this.saleUrl = it.url
            this.saleState = it.state
            this.saleStart = it.start
        }
    }

    // Sale ids are stored as 0 when absent, so only a positive id counts as having a sale.
    fun getHasSale() = sale > 0

    // A null or any other state counts as disabled.
    val isSaleEnabled: Boolean get() = saleState == SaleState.ACTIVE || saleState == SaleState.SCHEDULED

    // Entries without a url are dropped from followerHeads. With three followers where one url is
    // null, followerHeads holds two urls while followersImages keeps all three.
    fun setFollowersImages(followerHeads : List<Follower>?){
        this._followersImages = followerHeads
        this.followerHeads = followerHeads?.filter{it.url != null }?.map { it.url!! }
    }

    // Produces values without the id, for updating an existing row. toContentValues below includes
    // the id, for inserts.
    override fun toUpdateValues(): ContentValues = ScheduleMapper.toContentValues(this)

    override fun toContentValues(): ContentValues = ScheduleMapper.toContentValuesWithId(this)


    // These are the database column names used for the schedule table.
    companion object {
        const val COL_CANCELLED = "cancelled"
        const val COL_CURRENCY = "currency"
        const val COL_END = "end"
        const val COL_EVENT = "event"
        const val COL_FOLLOWERS_COUNT = "followers_count"
        const val COL_HOUR_IGNORE = "hour_ignore"
        const val COL_ID = "id"
        const val COL_INNER_SCHEDULES = "inner_schedules"
        const val COL_ORGANIZER = "organizer"
        const val COL_PERMANENT = "permanent"
        const val COL_PRICING = "pricing"
        const val COL_SALE = "sale"
        const val COL_SALE_START = "sale_start"
        const val COL_SALE_STATE = "sale_state"
        const val COL_SALE_TYPE = "sale_type"
        const val COL_SALE_URL = "sale_url"
        const val COL_SHOW_PARENT_SALE = "show_parent_sale"
        const val COL_SOURCE_URLS = "source_urls"
        const val COL_START = "start"
        const val COL_TIMEZONE = "timezone"
        const val COL_URL = "url"
        const val COL_VENUE = "venue"

        // The Android Parcelable machinery looks up a static CREATOR field on the class, and
        // @JvmField exposes it as a real static field.
        @JvmField
        val CREATOR: Parcelable.Creator<Schedule> = Creator()
    }

    class Creator : Parcelable.Creator<Schedule> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Schedule {
            return Schedule(
                    id = parcel.readLong(),
                    venue = parcel.readLong(),
                    pricing = parcel.readString(),
                    currency = parcel.readString(),
                    timezone = parcel.readString(),
                    sale = parcel.readLong(),
                    saleUrl = parcel.readString(),
                    saleState = if (parcel.readInt() == 0) null else SaleState.valueOf(parcel.readString()!!),
                    saleStart = parcel.readSerializable() as Date?,
                    isPermanent = parcel.readInt() != 0,
                    followerHeads = parcel.createStringArrayList(),
                    timestampFormatted = parcel.readString(),
                    start = parcel.readSerializable() as Date?,
                    end = parcel.readSerializable() as Date?,
                    isHourIgnore = parcel.readInt() != 0,
                    followersCount = parcel.readInt(),
                    isInheritParentSale = parcel.readInt() != 0,
                    myFollow = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    sourceUrls = parcel.createStringArrayList(),
                    tags = if (parcel.readInt() == 0) null else (0..parcel.readInt() - 1).map {
                        // Each Category is rebuilt in place from the same parcel, matching the
                        // writeToParcel calls that wrote it.
                        Category.CREATOR.createFromParcel(parcel)
                    }.toMutableList(),
                    event = parcel.readLong(),
                    venueObj = if (parcel.readInt() == 0) null else Venue.CREATOR.createFromParcel(parcel),
                    innerSchedules = parcel.readString(),
                    cancelled = parcel.readInt() != 0,
                    scheduleCount = parcel.readInt(),
                    venueCount = parcel.readInt(),
                    saleType = SaleType.valueOf(parcel.readString()!!),
                    isLiked = parcel.readInt() != 0,
                    url = parcel.readString(),
                    organizer = parcel.readString(),
                    _followersImages = if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                        // readParcelable needs a class loader to resolve the Follower class name
                        // that writeParcelable stored.
                        parcel.readParcelable<Follower>(Schedule::class.java.classLoader)
                    } as List<Follower>
            )
        }

        /**
         * The array is created with all entries null, as the Parcelable contract expects.
         */
        override fun newArray(size: Int): Array<Schedule?> = arrayOfNulls(size)
    }


    // Returns 0 because none of the fields written are file descriptors.
    override fun describeContents(): Int = 0

    // The field order here is the wire format. Adding, removing or reordering a field requires the
    // same change in Creator.createFromParcel, or later fields will be read from the wrong
    // offsets.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeLong(venue)
        out.writeString(pricing)
        out.writeString(currency)
        out.writeString(timezone)
        out.writeLong(sale)
        out.writeString(saleUrl)
        // The enum is written by name. On read, valueOf throws if the name no longer exists in
        // SaleState.
        if (saleState == null) out.writeInt(0) else{
            out.writeInt(1)
            out.writeString(saleState!!.name)
        }
        out.writeSerializable(saleStart)
        out.writeInt(if (isPermanent) 1 else 0)
        out.writeStringList(followerHeads)
        out.writeString(timestampFormatted)
        out.writeSerializable(start)
        out.writeSerializable(end)
        out.writeInt(if (isHourIgnore) 1 else 0)
        out.writeInt(followersCount)
        out.writeInt(if (isInheritParentSale) 1 else 0)
        // A nullable Boolean needs two ints: a presence flag, then the value itself.
        if (myFollow == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (myFollow!!) 1 else 0)
        }
        out.writeStringList(sourceUrls)
        if (tags == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(tags!!.size)
            // Elements are written without their class name, so the reader must know that each one
            // is a Category.
            tags!!.forEach{ it.writeToParcel(out, flags)}
        }
        out.writeLong(event)
        if (venueObj == null) out.writeInt(0) else {
            out.writeInt(1)
            venueObj!!.writeToParcel(out, flags)
        }
        out.writeString(innerSchedules)
        out.writeInt(if (cancelled) 1 else 0)
        out.writeInt(scheduleCount)
        out.writeInt(venueCount)
        // saleType is non-null and has no presence flag, so the read side calls valueOf directly.
        out.writeString(saleType.name)
        out.writeInt(if (isLiked) 1 else 0)
        out.writeString(url)
        out.writeString(organizer)
        if (_followersImages == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(_followersImages!!.size)
            // writeParcelable stores the class name before each Follower, and the read side uses
            // it to pick the class.
            _followersImages!!.forEach{ out.writeParcelable(it, flags)}
        }
    }

    // Holds shared tag string constants. The interface only serves as a namespace for them.
    interface Tag{
        companion object{
            const val FREE = "free"
            const val CANCELLED = "cancelled"
            const val SALE_ON_VENUE = "SALE_ON_VENUE"
        }

    }
}
