/*
 * Card holds saved payment card details: JSON ignores the id property and the two local flags,
 * while Parcelable passes every field. writeToParcel and Creator.createFromParcel must handle the
 * same fields in the same order.
 */
package net.zalrenia.core.domain.model.payment

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import net.zalrenia.payment.model.PaymentDetailType

@JsonIgnoreProperties("id")
data class Card(
    var cardId: String? = null,
    var lastFour: String? = null,
    var expiryMonth: Int = 0,
    var expiryYear: Int = 0,
    var service: String? = null,
    var type: PaymentDetailType? = null,
    var cardHolder: String? = null,
    var mask: String? = null,
    @JsonIgnore
    var isDefaultCard: Boolean = false,
    @JsonIgnore
    var isShouldSave: Boolean = false,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cardId)
        out.writeString(lastFour)
        out.writeInt(expiryMonth)
        out.writeInt(expiryYear)
        out.writeString(service)
        // A leading 0 or 1 marks whether a type name follows, so a null type writes no string at
        // all.
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(type!!.name)
        }
        out.writeString(cardHolder)
        out.writeString(mask)
        // Booleans are written as ints, 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        out.writeInt(if (isDefaultCard) 1 else 0)
        out.writeInt(if (isShouldSave) 1 else 0)
    }

    class Creator : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            return Card(
                cardId = parcel.readString(),
                lastFour = parcel.readString(),
                expiryMonth = parcel.readInt(),
                expiryYear = parcel.readInt(),
                service = parcel.readString(),
                type = (if (parcel.readInt() == 0) null else PaymentDetailType.valueOf(parcel.readString()!!)),
                cardHolder = parcel.readString(),
                mask = parcel.readString(),
                isDefaultCard = parcel.readInt() != 0,
                isShouldSave = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * This static field is where Android looks for the creator when it rebuilds a Card from a
         * Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Card> = Creator()
    }
}
