/*
 * Holds a key/value choice for a sale field, parcelled by writing key then value, which CREATOR
 * reads back in the same order.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable

data class SaleFieldOption(
    var key: String? = null,
    var value: String? = null
) : Parcelable {

    /**
     * Yields the value text, or an empty string when value is null; the key never appears.
     */
    override fun toString(): String {
        return value ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SaleFieldOption> =
            object : Parcelable.Creator<SaleFieldOption> {
                override fun createFromParcel(parcel: Parcel): SaleFieldOption {
                    return SaleFieldOption(parcel.readString(), parcel.readString())
                }

                override fun newArray(size: Int): Array<SaleFieldOption?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
