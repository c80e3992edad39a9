/*
 * Parcelable sort-order choice with a caption, a tag string and a selection flag; the known tag
 * values are kept as constants. writeToParcel writes caption, tag, then selected, and CREATOR
 * reads them back in that same order, so the two must change together.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable

data class FilterOrder(val caption: String, val tag: String, var selected: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(caption)
        out.writeString(tag)
        // Parcel has no boolean field here, so selected is stored as 1 or 0 and read back as "not
        // 0".
        out.writeInt(if (selected) 1 else 0)
    }

    companion object {
        const val ORDER_HAPPENING = "ORDER_BY_START"

        const val ORDER_ADDED = "NEWLY_ANNOUNCED"

        const val ORDER_BY_FRIENDS = "ORDER_BY_FRIENDS"

        const val ORDER_RECOMMENDED = "FOR_ME"

        const val ORDER_OFFICE = "RECOMMENDED"

        const val ORDER_POPULARITY = "POPULAR"

        /**
         * ORDER_DEFAULT equals ORDER_POPULARITY, so a tag matching one matches the other.
         */
        const val ORDER_DEFAULT = "POPULAR"

        @JvmField val CREATOR: Parcelable.Creator<FilterOrder> = object : Parcelable.Creator<FilterOrder> {
            override fun createFromParcel(parcel: Parcel): FilterOrder {
                // Both strings are asserted non-null, so a parcel holding a null string throws
                // here.
                return FilterOrder(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<FilterOrder?> {
                return arrayOfNulls<FilterOrder>(size)
            }
        }
    }
}
