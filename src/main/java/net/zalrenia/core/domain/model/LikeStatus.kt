/*
 * Parcelable pair of an optional LikeState and a blocking flag, written and read field by field.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import app.model.LikeState

data class LikeStatus(
    var likeState: LikeState? = null,
    var blocking: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A 0/1 presence int comes before the enum name, so a null state survives the round trip.
        if (likeState == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(likeState!!.name)
        }
        out.writeInt((if (blocking) 1 else 0))
    }

    companion object CREATOR : Parcelable.Creator<LikeStatus> {
        /**
         * Reads must follow the write order: presence int, then the optional name, then the
         * blocking int. valueOf throws if the name is not a LikeState constant.
         */
        override fun createFromParcel(parcel: Parcel) = LikeStatus(
            likeState = if (parcel.readInt() == 0) {
                null
            } else {
                LikeState.valueOf(parcel.readString()!!)
            },
            blocking = parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<LikeStatus>(size)
    }
}
