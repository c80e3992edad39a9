/*
 * Identifies a seat by row, index, id and hall block name, and is passed between Android
 * components as a Parcelable.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable

data class Seat(
        var row: Int = 0,
        var id: Long = 0,
        var index: Int = 0,
        var hallBlockName: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order row, id, index, hallBlockName must match the reads in createFromParcel, which also
     * follow the constructor's parameter order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(row)
        out.writeLong(id)
        out.writeInt(index)
        out.writeString(hallBlockName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Seat> = object : Parcelable.Creator<Seat> {
            override fun createFromParcel(parcel: Parcel): Seat {
                return Seat(parcel.readInt(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<Seat?> {
                return arrayOfNulls(size)
            }
        }
    }
}
