/*
 * Represents an item tied to a deal and a discount by id, optionally carrying the full Deal
 * object, and is both Parcelable and Serializable. The parcel layout is id, dealId, a 0/1 marker
 * followed by the Deal's own parcel data when present, then discountId.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

open class SaleItem(
    var id: Long = 0,
    var dealId: Long = 0,
    var deal: Deal? = null,
    var discountId: Long = 0
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeLong(dealId)
        if (deal == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            deal!!.writeToParcel(out, flags)
        }
        out.writeLong(discountId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SaleItem> {
            override fun createFromParcel(parcel: Parcel): SaleItem {
                // Kotlin evaluates these arguments left to right, so the reads follow the write
                // order, and the marker decides whether Deal data is consumed.
                return SaleItem(
                    parcel.readLong(),
                    parcel.readLong(),
                    (if (parcel.readInt() == 0) null else Deal.CREATOR.createFromParcel(parcel)),
                    parcel.readLong())
            }

            override fun newArray(size: Int): Array<SaleItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
