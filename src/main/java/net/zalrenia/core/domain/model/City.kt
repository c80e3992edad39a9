/*
 * Represents a city in three forms: JSON, where the "enum" key fills enumString; database rows,
 * built as ContentValues by CityMapper; and a Parcel for passing between Android components.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order, because Country
 * parcels its cities by calling both directly.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.CityMapper
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.base.DbEntity
import net.zalrenia.core.domain.response.model.HomepageCity

data class City constructor(
        var id:Long = 0,
        var name: String = "",
        @set:JsonProperty("enum")
        var enumString: String? = null,
        var country:Long = 0,
        var new:Boolean = false,
        var position: Int = 0
) : DbEntity(), Parcelable {
	
	companion object {
		
		const val COL_POSITION = "position"
		const val COL_COUNTRY = "country"
		const val COL_NAME = "name"
		const val COL_ENUM = "enum"
		const val COL_ID = "location_id"
		const val COL_NEW = "promote"
		
		@JvmField
		val CREATOR: Parcelable.Creator<City> = object : Parcelable.Creator<City> {
			// Reads the fields in the order writeToParcel wrote them. writeToParcel always writes
			// a non-null name, so the !! holds for parcels made by this class.
			override fun createFromParcel(source: Parcel) = City(
				source.readLong(),
				source.readString()!!,
				source.readString(),
				source.readLong(),
				source.readInt() != 0,
				source.readInt()
			)
			
			override fun newArray(size: Int): Array<City?> = arrayOfNulls( size )
		}
		
		fun fromHomepageCity( city: HomepageCity, position: Int ): City {
			return City().apply {
				// Country falls back to 115 when the response has no country or its id is null,
				// and name falls back to an empty string.
				country = city.country?.id ?: 115L
				enumString = city.enum
				name = city.name ?: ""
				id = city.id
				new = city.new
				this.position = position
			}
		}
		
	}
	
	override fun toContentValues(): ContentValues {
		return CityMapper.toContentValues( this )
	}
	
	override fun toUpdateValues(): ContentValues {
		return CityMapper.toValues( this )
	}
	
	override fun describeContents() = 0
	
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeLong(id)
		writeString(name)
		writeString(enumString)
		writeLong(country)
		writeInt((if( new ) 1 else 0))
		writeInt(position)
	}
}
