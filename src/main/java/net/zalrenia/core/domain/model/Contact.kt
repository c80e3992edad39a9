/*
 * Holds a contact id and an optional name. It is read from JSON, where unknown keys are ignored,
 * and passed between components as a Parcel.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties( ignoreUnknown = true ) data class Contact(
		var id: Long = 0,
		var name: String? = null
) : Parcelable {

	companion object {
	
		@JvmField
		val CREATOR: Parcelable.Creator<Contact> = object : Parcelable.Creator<Contact> {
			// Reads id and then name, in writeToParcel's order, and name may be null.
			override fun createFromParcel(source: Parcel) = Contact(
					source.readLong(),
					source.readString()
			)
			
			override fun newArray(size: Int): Array<Contact?> = arrayOfNulls(size)
		}
	}
	
	override fun describeContents() = 0
	
	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			writeLong(id)
			writeString(name)
		}
	}
}
