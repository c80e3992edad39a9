/*
 * Purchase is a mutable model for one purchase: event, venue, sale and schedule identifiers,
 * payment and state data, its tickets and several URLs. It is filled from JSON by Jackson, where
 * the tickets and url objects arrive as maps and are unpacked by the two @JsonProperty setters. It
 * is turned into database ContentValues through PurchaseMapper. It also moves between Android
 * components as a Parcelable, which only works while writeToParcel and Creator.createFromParcel
 * use the same field order. The ordering from compareTo is shown in the existing comment above it.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.PurchaseMapper
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import net.zalrenia.core.domain.model.base.DbEntity

/** Purchased tickets for a single sales point (event + sales + schedule)
 */
@JsonIgnoreProperties(value = ["transactionLink", "codeType"])
data class Purchase(
        var eventId: Long = 0,
        var eventName: String? = null,
        var ticketCount: Int = 0,
        var saleId: Long = 0,
        var venueId: Long = 0,
        var venueName: String? = null,
        var venueState: String? = null,
        var eventDate: String? = null,
        var expirationDate: String? = null,
        var isHourIgnore: Boolean = false,
        var isBarcode: Boolean = false,
        var pricing: String? = null,
        var currency: String? = null,
        var timezone: String? = null,
        var isPaid: Boolean = false,
        var id: Long = 0,
        var state: Int = 0,
        var scheduleId: Long = 0,
        var isCurrent: Boolean = false,
        @set:JsonIgnore
        var tickets: List<Ticket>? = null,
        @field:JsonIgnore
        var pdfUrl: String? = null,
        @field:JsonIgnore
        var mobileUrl: String? = null,
        @field:JsonIgnore
        var reservationPay: String? = null,
        @field:JsonIgnore
        var timestamp: Long = 0,
        @field:JsonIgnore
        var scheduleStart: Date? = null,
        @field:JsonIgnore
        var scheduleEnd: Date? = null) : DbEntity(), Parcelable, Comparable<Purchase> {

    /** Sorted lists (the ticket history) go newest first, by schedule start; without one, last. */
    override fun compareTo(other: Purchase): Int = compareValuesBy(other, this) { it.scheduleStart }

    /**
     * Delegates entirely to PurchaseMapper.toValuesWithId, while toUpdateValues uses
     * PurchaseMapper.toValues, so the two can produce different column sets.
     */
    override fun toContentValues(): ContentValues {
        return PurchaseMapper.toValuesWithId(this)
    }

    override fun toString(): String {
        // A null event name is printed as text, so id 42 with no name gives "42 / null".
        return "$id / $eventName"
    }

    override fun toUpdateValues(): ContentValues {
        return PurchaseMapper.toValues(this)
    }

    @JsonProperty
    fun setTickets(tickets: HashMap<Long, Ticket>) {
        this.tickets = LinkedList(tickets.values)
    }

    /**
     * Integer codes held as constants in a companion of an interface. The numbering skips 4 and 5,
     * so the codes are not contiguous and cannot be used as array indexes.
     */
    interface State {
        companion object {
            const val NEW = 0
            const val CLICKED_PAY = 1
            const val PAID = 2
            const val EXPIRED = 3
            const val CANCELLED = 6
            const val RESERVED = 7
            const val REFUSED = 8
        }
    }

    @JsonProperty
    fun setUrl(url: HashMap<String, String?>) {
        pdfUrl = url["pdf"]
        mobileUrl = url["mobile"]
        reservationPay = url["reservationPay"]
    }

    override fun describeContents(): Int {
        // Zero means the parcel contains no file descriptors.
        return 0
    }

    /**
     * The field order here must match Creator.createFromParcel exactly, because a Parcel carries
     * no field names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(eventId)
        out.writeString(eventName)
        out.writeInt(ticketCount)
        out.writeLong(saleId)
        out.writeLong(venueId)
        out.writeString(venueName)
        out.writeString(venueState)
        out.writeString(eventDate)
        out.writeString(expirationDate)
        // Booleans are written as ints, 1 or 0, and read back as true for any nonzero value.
        out.writeInt(if (isHourIgnore) 1 else 0)
        out.writeInt(if (isBarcode) 1 else 0)
        out.writeString(pricing)
        out.writeString(currency)
        out.writeString(timezone)
        out.writeInt(if (isPaid) 1 else 0)
        out.writeLong(id)
        out.writeInt(state)
        out.writeLong(scheduleId)
        out.writeInt(if (isCurrent) 1 else 0)
        // A presence flag comes before the list, so that null and an empty list survive the round
        // trip as different values. Null writes only 0, while an empty list writes 1 and then a
        // size of 0.
        if (tickets == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tickets!!.size)
            for (ticket in tickets!!) {
                // Each ticket writes itself inline, and the reader rebuilds them one by one
                // through Ticket.CREATOR.
                ticket.writeToParcel(out, flags)
            }
        }
        out.writeString(pdfUrl)
        out.writeString(mobileUrl)
        out.writeString(reservationPay)
        out.writeLong(timestamp)
        // The dates are written as Serializable values, which also carries null values across.
        out.writeSerializable(scheduleStart)
        out.writeSerializable(scheduleEnd)
    }

    /**
     * Mirrors writeToParcel step by step, reading each value into a local and then passing all of
     * them to the primary constructor in declaration order.
     */
    class Creator : Parcelable.Creator<Purchase> {
        override fun createFromParcel(`in`: Parcel): Purchase {
            val eventId = `in`.readLong()
            val eventName = `in`.readString()
            val ticketCount = `in`.readInt()
            val saleId = `in`.readLong()
            val venueId = `in`.readLong()
            val venueName = `in`.readString()
            val venueState = `in`.readString()
            val eventDate = `in`.readString()
            val expirationDate = `in`.readString()
            val hourIgnore = `in`.readInt() != 0
            val isBarcode = `in`.readInt() != 0
            val pricing = `in`.readString()
            val currency = `in`.readString()
            val timezone = `in`.readString()
            val isPaid = `in`.readInt() != 0
            val id = `in`.readLong()
            val state = `in`.readInt()
            val scheduleId = `in`.readLong()
            val current = `in`.readInt() != 0
            var tickets: MutableList<Ticket>? = null
            // When the flag is 0, tickets stays null rather than becoming an empty list.
            val isTickets = `in`.readInt() != 0
            if (isTickets) {
                val size = `in`.readInt()
                // The ArrayList is pre-sized with the count that was written before the tickets.
                tickets = ArrayList(size)
                var index = 0
                while (index != size) {
                    tickets.add(Ticket.CREATOR.createFromParcel(`in`))
                    index++
                }
            }
            val pdfUrl = `in`.readString()
            val mobileUrl = `in`.readString()
            val reservationPayUrl = `in`.readString()
            val timestamp = `in`.readLong()
            // The cast is to the nullable Date?, so a null that was written earlier reads back as
            // null.
            val scheduleStart = `in`.readSerializable() as Date?
            val scheduleEnd = `in`.readSerializable() as Date?
            return Purchase(
                    eventId,
                    eventName,
                    ticketCount,
                    saleId,
                    venueId,
                    venueName,
                    venueState,
                    eventDate,
                    expirationDate,
                    hourIgnore,
                    isBarcode,
                    pricing,
                    currency,
                    timezone,
                    isPaid,
                    id,
                    state,
                    scheduleId,
                    current,
                    tickets,
                    pdfUrl,
                    mobileUrl,
                    reservationPayUrl,
                    timestamp,
                    scheduleStart,
                    scheduleEnd)
        }

        override fun newArray(size: Int): Array<Purchase?> {
            // Android uses this to make typed arrays, and every slot starts out null.
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * Column-name string constants, none of which is referenced within this class.
         */
        const val COL_ID = "purchase_id"
        const val COL_EVENT_NAME = "event_name"
        const val COL_VENUE_NAME = "venue_name"
        const val COL_VENUE_STATE = "venue_state"
        const val COL_SALE = "sale"
        const val COL_SCHEDULE = "schedule"
        const val COL_EVENT = "event"
        const val COL_VENUE = "venue"
        const val COL_EVENT_DATE = "event_date"
        const val COL_EXPIRATION_DATE = "expiration"
        const val COL_BARCODE = "barcode"
        const val COL_PRICING = "pricing"
        const val COL_CURRENCY = "currency"
        const val COL_TIMEZONE = "timezone"
        const val COL_STATE = "state"
        const val COL_CURRENT = "current"
        const val COL_TIMESTAMP = "timestamp"
        const val COL_PAID = "paid"
        const val COL_TICKETS = "tickets"
        const val COL_PDF = "pdf"
        const val COL_MOBILE = "mobile"
        const val COL_RESERVATION_PAY = "reservation"

        @JvmField
        val CREATOR: Parcelable.Creator<Purchase> = Creator()
    }


}
