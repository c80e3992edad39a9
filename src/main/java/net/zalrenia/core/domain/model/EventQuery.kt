/*
 * Holds event search settings, turns them into a DataFilter with defaults for a missing tag or
 * time tag, and can be stored in a Parcel. writeToParcel and the private Parcel constructor must
 * handle the nine fields in the same order and with the same types, or reading would shift every
 * later field.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import app.model.DateRange
import java.util.Date

data class EventQuery(
    var tag: String? = null,
    var minimumDate: Date? = null,
    var maximumDate: Date? = null,
    var selectedDate: Int = 0,
    var category: Long = 0,
    var categoryTitle: String? = null,
    var dateTitle: String? = null,
    var targetTitle: String? = null,
    var timeTag: String? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; the dates travel as
     * Serializable, so a null date comes back as null.
     */
    private constructor(source: Parcel) : this(
        source.readString(),
        source.readSerializable() as Date?,
        source.readSerializable() as Date?,
        source.readInt(),
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * A null timeTag becomes SCHEDULE_ALL_TIME and a null tag becomes POPULAR. The date bounds
     * pass through as they are, nulls included. The titles and selectedDate are not used here.
     */
    fun dataFilter(): DataFilter {
        return DataFilter(Category(category),
            timeTag ?: "SCHEDULE_ALL_TIME",
            tag ?: "POPULAR",
            DateRange(minimumDate, maximumDate))
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tag)
        dest.writeSerializable(minimumDate)
        dest.writeSerializable(maximumDate)
        dest.writeInt(selectedDate)
        dest.writeLong(category)
        dest.writeString(categoryTitle)
        dest.writeString(dateTitle)
        dest.writeString(targetTitle)
        dest.writeString(timeTag)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EventQuery> = object : Parcelable.Creator<EventQuery> {
            override fun createFromParcel(source: Parcel): EventQuery = EventQuery(source)
            override fun newArray(size: Int): Array<EventQuery?> = arrayOfNulls(size)
        }
    }
}
