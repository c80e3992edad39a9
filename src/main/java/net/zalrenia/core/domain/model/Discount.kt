/*
 * Carries a discount between Android components as a Parcelable, writing each nullable field as a
 * presence flag followed by its value. writeToParcel and createFromParcel walk the same fields in
 * the same order, so the two must change together.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable

data class Discount(
    var id: Long = 0L,
    var name: String? = null,
    var method: Method? = null,
    var discountDealIds: List<Long>? = null,
    var hidden: Boolean = true,
    var active: Boolean = false,
    var valueCents: Long = 0L
) : Parcelable {

    enum class Method { TARGET, ABSOLUTE, RELATIVE }

    override fun toString(): String = name ?: "No name"

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        if (method == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The enum is stored by its constant name, and on reading Method.valueOf throws if
            // that name is not a current constant.
            out.writeString(method!!.name)
        }
        if (discountDealIds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The list is written as its size and then each id, so [3, 7] becomes 2, 3, 7 after
            // the flag. An empty list keeps flag 1 with size 0 and reads back as empty, not null.
            out.writeInt(discountDealIds!!.size)
            for (x in discountDealIds!!) out.writeLong(x)
        }
        out.writeInt(if (hidden) 1 else 0)
        out.writeInt(if (active) 1 else 0)
        out.writeLong(valueCents)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Discount> = object : Parcelable.Creator<Discount> {
            override fun createFromParcel(p: Parcel): Discount {
                val id = p.readLong()
                val name = p.readString()
                val m = if (p.readInt() == 0) null else Method.valueOf(p.readString()!!)
                val ids = if (p.readInt() == 0) null else {
                    val size = p.readInt()
                    ArrayList<Long>(size).apply { repeat(size) { add(p.readLong()) } }
                }
                val hidden = p.readInt() != 0
                val active = p.readInt() != 0
                val value = p.readLong()
                return Discount(id, name, m, ids, hidden, active, value)
            }

            override fun newArray(size: Int): Array<Discount?> = arrayOfNulls(size)
        }
    }
}
