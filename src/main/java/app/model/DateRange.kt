/*
 * Holds an optional lower and upper date and makes the pair Parcelable for bundles and intents.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class DateRange(val lower: Date?, val upper: Date?) : Parcelable {

    /**
     * Both dates are written as Serializable, lower first, and createFromParcel must read them
     * back in that same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(lower)
        out.writeSerializable(upper)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DateRange> {

        override fun createFromParcel(parcel: Parcel): DateRange {
            return DateRange(
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?)
        }

        override fun newArray(size: Int): Array<DateRange?> {
            return arrayOfNulls(size)
        }
    }
}
