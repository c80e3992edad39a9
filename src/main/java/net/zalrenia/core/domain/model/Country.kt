/*
 * Represents a country and its cities. It is filled from JSON, where the "enum" and "localities"
 * keys set enumString and cities, stored as ContentValues built by CountryMapper, and passed as a
 * Parcel. Each city is parcelled with City's own writeToParcel and read back with City.CREATOR, so
 * both sides must keep the same order. toString returns the name, or an empty string when it is
 * null.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.CountryMapper
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.base.DbEntity

data class Country(
		var id: Long = 0,
		var name: String? = null,
		@set:JsonProperty( "enum" ) var enumString: String? = null,
		@set:JsonProperty( "localities" ) var cities: List<City> = emptyList(),
		var shortCode: String? = null
) : DbEntity(), Parcelable {
	
	companion object {
		
		const val COL_ENUM = "enum"
		const val COL_NAME = "name"
		const val COL_ID = "country_id"
		
		@JvmField val CREATOR: Parcelable.Creator<Country> = object : Parcelable.Creator<Country> {
			
			override fun createFromParcel( source: Parcel ) = Country(
					source.readLong(),
					source.readString(),
					source.readString(),
					source.readInt().let { size ->
						ArrayList<City>( size ).apply { repeat( size ) { add( City.CREATOR.createFromParcel( source ) ) } }
					},
					source.readString()
			)
			
			override fun newArray( size: Int ): Array<Country?> {
				return arrayOfNulls( size )
			}
		}
	}
	
	override fun toContentValues(): ContentValues {
		return CountryMapper.toContentValues( this )
	}
	
	override fun toString(): String = name ?: ""
	
	override fun toUpdateValues(): ContentValues {
		return CountryMapper.toValues( this )
	}
	
	override fun describeContents() = 0
	
	override fun writeToParcel( dest: Parcel, flags: Int ) {
		dest.writeLong( this.id )
		dest.writeString( this.name )
		dest.writeString( this.enumString )
		// The count comes first so that createFromParcel knows how many City records to read
		// before shortCode. For example, a count of 2 means two cities follow.
		dest.writeInt( this.cities.size )
		for( city in this.cities ) {
			city.writeToParcel( dest, flags )
		}
		dest.writeString( this.shortCode )
	}
}
