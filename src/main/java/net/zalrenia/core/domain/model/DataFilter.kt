/*
 * Carries the chosen filters: a category, a time key, an ordering key, an optional date range and
 * an optional genre list. It round-trips them through a Parcel, and getDateTitle turns the time
 * key into a localized label. The default category is Category(0L) rather than null.
 */
package net.zalrenia.core.domain.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.model.DateRange
import resources.R

data class DataFilter(
    val category: Category? = Category(0L),
    val time: String = "SCHEDULE_ALL_TIME",
    val ordering: String = "POPULAR",
    val pickedDate: DateRange? = null,
    val selectedGenres: List<Category>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DataFilter> {
        override fun createFromParcel(parcel: Parcel): DataFilter {
            // Reads in the same order writeToParcel writes: flag and category, time, ordering,
            // flag and date range, then flag, count and genres. The readString()!! calls rely on
            // time and ordering always being written as non-null.
            return DataFilter(
                if (parcel.readInt() == 0) null else Category.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else DateRange.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else {
                    // The count comes before the items. A flag of 1 with a size of 0 rebuilds an
                    // empty list, which stays distinct from null.
                    val size = parcel.readInt()
                    val list = mutableListOf<Category>()
                    for (i in 0 until size) {
                        list.add(Category.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<DataFilter?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (category == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The category is written inline through its own writeToParcel, without a class name,
            // so the reader must call Category.CREATOR directly.
            category.writeToParcel(out, flags)
        }
        out.writeString(time)
        out.writeString(ordering)
        if (pickedDate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pickedDate.writeToParcel(out, flags)
        }
        if (selectedGenres == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size must precede the items so the reader knows how many categories to read.
            out.writeInt(selectedGenres.size)
            for (item in selectedGenres) {
                item.writeToParcel(out, flags)
            }
        }
    }

    fun getDateTitle(ctx: Context): CharSequence? {
        // Only the six listed keys map to a resource. Any other time value yields null.
        val title: Int? = when (time) {
            "SCHEDULE_ALL_TIME" -> R.string.schedule_all_time
            "SCHEDULE_NEXT_WEEK" -> R.string.schedule_next_week
            "SCHEDULE_TODAY" -> R.string.schedule_today
            "SCHEDULE_WEEK" -> R.string.schedule_week
            "SCHEDULE_WEEKEND" -> R.string.schedule_weekend
            "SCHEDULE_TOMORROW" -> R.string.schedule_tomorrow
            else -> null
        }
        // Returns null when the key was not recognized. Otherwise it returns the string resolved
        // from ctx.
        return title?.let { ctx.getString(it) }
    }

}
