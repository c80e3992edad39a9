/*
 * Records a like-state action on an item, both as a database row through DbEntity and
 * PendingActionMapper and as a Parcelable. The companion holds the column names. writeToParcel and
 * CREATOR must share one field order.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.PendingActionMapper
import app.model.LikeState
import net.zalrenia.core.domain.model.base.DbEntity

data class PendingAction(
        var id: Long = 0,
        var action: LikeState? = null,
        var itemId: Long = 0,
        var itemType: ObjectType = ObjectType.UNKNOWN
) : DbEntity(), Parcelable {

    override fun toContentValues(): ContentValues = PendingActionMapper.toContentValues(this)

    /**
     * Update values come from PendingActionMapper.toValues, a different call from the
     * toContentValues used for inserts.
     */
    override fun toUpdateValues(): ContentValues = PendingActionMapper.toValues(this)


    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        // A 0/1 flag before the action lets a null action round-trip. The action is written by
        // enum name, so both sides need the same LikeState constants.
        if (action == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(action!!.name)
        }
        out.writeLong(itemId)
        // itemType is written by name and read back with ObjectType.valueOf, not compat, so the
        // exact constant name is required.
        out.writeString(itemType.name)
    }

    companion object {

        const val COL_ID = "id"
        const val COL_ACTION = "action"
        const val COL_ITEM_ID = "item_id"
        const val COL_ITEM_TYPE = "item_type"

        @JvmField
        val CREATOR: Parcelable.Creator<PendingAction> = object : Parcelable.Creator<PendingAction> {
            override fun createFromParcel(`in`: Parcel) = PendingAction(
                    `in`.readLong(),
                    if (`in`.readInt() == 0) null else LikeState.valueOf(`in`.readString()!!),
                    `in`.readLong(),
                    ObjectType.valueOf(`in`.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<PendingAction>(size)
        }
    }


}
