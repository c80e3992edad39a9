/*
 * Describes one selectable payment method, a stored card or Google Pay, and makes it Parcelable by
 * hand. The companion builds the usual options and exposes the CREATOR that rebuilds an option
 * from a parcel. writeToParcel and Creator.createFromParcel must keep the same field order: type
 * name, default flag, new flag, then a presence int followed by the card's own parcel form.
 */
package net.zalrenia.core.domain.model.payment

import android.os.Parcel
import android.os.Parcelable

data class PaymentOption(
    val type: PaymentType,
    var isDefault: Boolean,
    var isNew: Boolean = false,
    val card: Card? = null
) : Parcelable {

    companion object {
        /**
         * Takes isDefault from the card's own isDefaultCard flag.
         */
        fun fromCard(card: Card, isNew: Boolean = false): PaymentOption {
            return PaymentOption(PaymentType.CARD, card.isDefaultCard, isNew, card)
        }

        /**
         * A Google Pay option built here is never marked default.
         */
        fun googlePay(): PaymentOption {
            return PaymentOption(PaymentType.GOOGLE_PAY, false)
        }

        /**
         * Builds a CARD option with a null card, so under equals it matches any other card option
         * without a card, whatever its flags.
         */
        fun useAnotherPlaceholder(): PaymentOption {
            return PaymentOption(PaymentType.CARD, false)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PaymentOption> = Creator()
    }

    class Creator : Parcelable.Creator<PaymentOption> {
        override fun createFromParcel(source: Parcel): PaymentOption {
            // Reads in the exact order writeToParcel writes; a null type string throws, and a 0
            // presence marker means no card data follows.
            return PaymentOption(
                PaymentType.valueOf(source.readString()!!),
                source.readInt() != 0,
                source.readInt() != 0,
                if (source.readInt() == 0) null else Card.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<PaymentOption?> {
            return arrayOfNulls(size)
        }
    }

    // Identity is the payment type and card only; the default/new flags are ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PaymentOption

        if (type != other.type) return false
        if (card != other.card) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Hashes the same two fields that equals compares, so equal options hash alike; a null
        // card adds 0.
        result = 31 * result + (card?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(if (isDefault) 1 else 0)
        dest.writeInt(if (isNew) 1 else 0)
        // A 1 or 0 marker goes before the card so the reader knows whether Card data follows.
        card?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: run {
            dest.writeInt(0)
        }
    }
}
