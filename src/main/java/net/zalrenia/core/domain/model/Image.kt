/*
 * Image record written through ImageMapper and passed between components as a Parcelable. Its src
 * URL may contain a "%%%" placeholder that getSize fills with one of the ImageSize codes. The
 * parcel order is id, src, fk, description, and CREATOR reads the fields back in that order.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import app.database.mapper.ImageMapper
import net.zalrenia.core.domain.model.base.DbEntity

data class Image(
        var id: Long = 0,

        var src: String? = null,

        @field:JsonIgnore
        var fk: Long = 0,

        var description: String? = null,
) : DbEntity(), Parcelable {
    /**
     * Row values for an insert come from the mapper's id-carrying variant; toUpdateValues uses the
     * plain variant.
     */
    override fun toContentValues(): ContentValues {
        return ImageMapper.toContentValuesWithId(this)
    }

    override fun toUpdateValues(): ContentValues {
        return ImageMapper.toContentValues(this)
    }

    // Replaces the "%%%" placeholder in the source URL with the requested size
    fun getSize(size: String): String? {
        // Example: src "img_%%%.jpg" with THUMB gives "img_250.jpg". A null src returns null, and
        // a src without the placeholder comes back unchanged.
        return src?.let { it.replace("%%%", size) }
    }

    override fun toString(): String {
        // A null src prints as an empty string, never "null".
        return src ?: ""
    }

    interface ImageSize {
        companion object {
            const val CUT = "cut"

            const val SMALL_THUMB = "065"

            const val THUMB = "250"

            const val LIST = "383"
        }
    }

    companion object {
        const val COL_ID = "id"
        const val COL_FK = "fk"
        const val COL_SRC = "src"
        const val COL_DESC = "desc"

        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel): Image {
                // The positional arguments must match the write order, id, src, fk, description;
                // the two longs or the two strings could be swapped silently.
                return Image(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeLong(id)
        out.writeString(src)
        out.writeLong(fk)
        out.writeString(description)
    }
}
