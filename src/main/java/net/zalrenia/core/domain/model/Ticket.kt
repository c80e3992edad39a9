/*
 * Ticket carries one purchased ticket's barcode, deal, buyer, discount and seat details. Jackson
 * reads it from JSON, Android passes it between components as a Parcelable, and TicketMapper turns
 * it into database rows. The four seat fields are not read as flat JSON properties; setSeat fills
 * them from a nested seat object. Writing and reading the parcel both rely on the same field
 * order.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.TicketMapper
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.base.DbEntity

@JsonIgnoreProperties(value = ["codeType"])
data class Ticket(
        var barCodeId: String? = null,
        var id: Long = 0,
        var dealId: Long = 0,
        var purchaseId: Long = 0,
        var firstName: String? = null,
        var lastName: String? = null,
        var passbookUrl: String? = null,
        var dealName: String? = null,
        var discountId: Long = 0,
        @JsonIgnore
        var seatRow: Int = 0,
        @JsonIgnore
        var seatIndex: Int = 0,
        @JsonIgnore
        var seatId: Long = 0,
        @JsonIgnore
        var hallBlockName: String? = null,
        @JsonIgnore
        var discountName: String? = null,
        var barcodeImage: Bitmap? = null
) : DbEntity(), Parcelable {

    /**
     * Jackson treats this setter as the "seat" property and copies the Seat's row, id, index and
     * block name; discountName is left untouched.
     */
    @JsonProperty
    fun setSeat(seat: Seat) {
        this.seatRow = seat.row
        this.seatId = seat.id
        this.seatIndex = seat.index
        this.hallBlockName = seat.hallBlockName
    }


    override fun describeContents(): Int = 0

    /**
     * The write order defines the parcel layout. createFromParcel reads back in exactly this
     * order, so adding or reordering a field means changing both methods.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(barCodeId)
        out.writeLong(id)
        out.writeLong(dealId)
        out.writeLong(purchaseId)
        out.writeString(firstName)
        out.writeString(lastName)
        out.writeString(passbookUrl)
        out.writeString(dealName)
        out.writeLong(discountId)
        out.writeInt(seatRow)
        out.writeInt(seatIndex)
        out.writeLong(seatId)
        out.writeString(hallBlockName)
        out.writeString(discountName)
        out.writeParcelable(barcodeImage, flags)
    }

    class Creator : Parcelable.Creator<Ticket> {
        override fun createFromParcel(parcel: Parcel): Ticket {
            // The reads are passed as positional constructor arguments, so each one lands on the
            // parameter in declaration order, matching the order in writeToParcel.
            return Ticket(parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readInt(), parcel.readInt(),
                    parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readParcelable(
                    Ticket::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<Ticket?> {
            return arrayOfNulls(size)
        }
    }

    override fun toContentValues(): ContentValues {
        return TicketMapper.toContentValues(this)
    }

    /**
     * Inserts use TicketMapper.toContentValues, while updates use the separate
     * toContentValuesAlias mapping.
     */
    override fun toUpdateValues(): ContentValues {
        return TicketMapper.toContentValuesAlias(this)
    }

    /**
     * Null parts print as "null": a null barCodeId with dealName "Gala" gives "null Gala".
     */
    override fun toString(): String = barCodeId + " " + dealName


    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Ticket> = Creator()

        const val COL_PURCHASE = "purchase"
        const val COL_BARCODE = "barcode"
        const val COL_DEAL_ID = "deal_id"
        const val COL_CATEGORY = "category"
        const val COL_FIRST_NAME = "first_name"
        const val COL_LAST_NAME = "last_name"
        const val COL_PASSBOOK = "passbook"
        const val COL_DEAL_NAME = "deal_name"
        const val COL_DISCOUNT_ID = "discount_id"
        const val COL_DISCOUNT = "discount"
        const val COL_SEAT_ROW = "seat_row"
        const val COL_SEAT_INDEX = "seat_index"
        const val COL_SEAT_ID = "seat_id"
        const val COL_HALL_BLOCK_NAME = "seat_block_name"
    }
}
