/*
 * Holds a count, text and type for a featured item, and can be stored in a Parcel. The nullable
 * count is written as a 0/1 presence flag followed by the value, and the private constructor reads
 * the flag first, so writer and reader must stay in step.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable

data class FeaturedDescription(
    var count: Int? = null,
    var text: String? = null,
    var type: String? = null
) : Parcelable {

    /**
     * The first readInt is the flag; the value is read only when the flag is non-zero. For
     * example, 1 followed by 5 gives a count of 5, while a single 0 gives null and reads no value.
     */
    private constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 marks a missing count, 1 is followed by the value
        val count = this.count
        if (count == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(count)
        }
        dest.writeString(text)
        dest.writeString(type)
    }

    companion object {
        /**
         * Known values for type. The type field accepts any string, and nothing here checks it
         * against these constants.
         */
        const val FOLLOWERS = "FOLLOWERS"
        const val LIKED_EVENTS = "LIKED_EVENTS"
        const val COMMON_FRIEND = "COMMON_FRIEND"
        const val COMMON_EVENTS_FUTURE = "COMMON_EVENTS_FUTURE"
        const val COMMON_EVENTS_PAST = "COMMON_EVENTS_PAST"

        @JvmField
        val CREATOR: Parcelable.Creator<FeaturedDescription> = object : Parcelable.Creator<FeaturedDescription> {

            // FeaturedFollower also calls this to read a nested description inline from its own
            // parcel.
            override fun createFromParcel(source: Parcel): FeaturedDescription {
                return FeaturedDescription(source)
            }

            override fun newArray(size: Int): Array<FeaturedDescription?> {
                return arrayOfNulls(size)
            }
        }
    }
}
