/*
 * Holds an id and a name read from JSON, where unknown fields are ignored, and passed between
 * Android components as a Parcelable. writeToParcel and CREATOR must keep the same field order.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ParentInnerEvent(
        var id: Long? = 0,
        var name: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A flag int comes before the id so that a null id survives the parcel: 0 means null, and
        // 1 means a long follows.
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id!!)
        }
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ParentInnerEvent> {
        /**
         * Fields are read in write order: the flag, the optional id, then the name.
         */
        override fun createFromParcel(parcel: Parcel) = ParentInnerEvent(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<ParentInnerEvent>(size)
    }
}
