/*
 * Holds one purchasable deal that Jackson fills from JSON and that is passed between Android
 * components as a Parcelable. Jackson never sets maxTicketSelect directly: the "counts" object
 * goes through setMaxTicketSelect, which derives the value and records limit and available.
 * isSoldOut and shouldBeShown both depend on that derived value. writeToParcel and
 * createFromParcel must handle the same fields in the same order.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Deal(
    var id: Long = 0L,
    var name: String? = null,
    var priceCents: Long = 0L,
    @set:JsonIgnore
    var maxTicketSelect: Int = 0,
    var isActive: Boolean = false,
    var sale: Long = 0L,
    var position: Int = 0,
    var isHidden: Boolean = false,
    var isIgnoreDiscounts: Boolean = false,
    var isicDiscountId: Long = 0L,
    var isNamedTickets: Boolean = false,
    var description: String? = null,
    var onSoldOutDealId: Long? = null,
    var available: Int = 0,
    var limit: Int = 0
) : Parcelable {

    /**
     * A deal counts as sold out whenever the derived maximum is zero, including when no counts
     * were ever received.
     */
    val isSoldOut: Boolean
        get() = maxTicketSelect == 0

    /**
     * A deal with onSoldOutDealId is a fallback that appears only once the referenced deal is sold
     * out; if deals is null or lacks that id, it is shown anyway.
     */
    fun shouldBeShown(deals: List<Deal>?): Boolean {
        if (!isActive || isHidden) return false
        if (onSoldOutDealId != null) {
            val dep = deals?.find { it.id == onSoldOutDealId }
            return dep?.isSoldOut ?: true
        }
        return true
    }

    override fun toString(): String = "$id $name"

    override fun describeContents(): Int = 0

    // The selectable maximum is the smaller of the ticket limit and the available tickets.
    @JsonProperty("counts")
    fun setMaxTicketSelect(counts: Map<String, Any?>) {
        try {
            // A key that is missing or not an Int is treated as absent. For example, limit 10 and
            // available 4 give a maximum of 4, while only ticketsLimit 6 gives 6 and leaves
            // available unchanged.
            val l = counts["ticketsLimit"] as? Int
            val a = counts["ticketsAvailable"] as? Int
            maxTicketSelect = when {
                l != null && a != null -> {
                    limit = l
                    available = a
                    kotlin.math.min(l, a)
                }
                l != null -> {
                    limit = l; maxTicketSelect = l; l
                }
                a != null -> {
                    available = a; maxTicketSelect = a; a
                }
                else -> 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure leaves the deal sold out rather than selectable.
            maxTicketSelect = 0
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeLong(priceCents)
        out.writeInt(maxTicketSelect)
        out.writeInt(if (isActive) 1 else 0)
        out.writeLong(sale)
        out.writeInt(position)
        out.writeInt(if (isHidden) 1 else 0)
        out.writeInt(if (isIgnoreDiscounts) 1 else 0)
        out.writeLong(isicDiscountId)
        out.writeInt(if (isNamedTickets) 1 else 0)
        out.writeString(description)
        // The nullable id is written as a 0 or 1 presence flag, followed by the value only when it
        // is present.
        if (onSoldOutDealId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(onSoldOutDealId!!)
        }
        out.writeInt(available)
        out.writeInt(limit)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Deal> = object : Parcelable.Creator<Deal> {
            // Reads the fields in exactly the order writeToParcel wrote them, and any non-zero int
            // becomes true.
            override fun createFromParcel(p: Parcel): Deal = Deal(
                id = p.readLong(),
                name = p.readString(),
                priceCents = p.readLong(),
                maxTicketSelect = p.readInt(),
                isActive = p.readInt() != 0,
                sale = p.readLong(),
                position = p.readInt(),
                isHidden = p.readInt() != 0,
                isIgnoreDiscounts = p.readInt() != 0,
                isicDiscountId = p.readLong(),
                isNamedTickets = p.readInt() != 0,
                description = p.readString(),
                onSoldOutDealId = if (p.readInt() == 0) null else p.readLong(),
                available = p.readInt(),
                limit = p.readInt()
            )

            override fun newArray(size: Int): Array<Deal?> = arrayOfNulls(size)
        }
    }
}
