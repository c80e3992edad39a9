/*
 * Locality with an id, a name and an enum string, filled by Jackson from JSON and passed between
 * Android components as a Parcelable.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips any "country" property, and the JSON key "enum" fills enumString through its
 * setter.
 */
@JsonIgnoreProperties(*arrayOf("country"))
data class Locality(var id: Long = 0, var name: String? = null,
                         @set:JsonProperty("enum") var enumString: String? = null):
        Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeString(enumString)
    }

    companion object CREATOR : Parcelable.Creator<Locality> {
        /**
         * Reads in write order: the long id, then name, then enumString. Either string may be
         * null.
         */
        override fun createFromParcel(parcel: Parcel) = Locality(parcel.readLong(),
                parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<Locality>(size)
    }

}
