/*
 * Models a category that can be stored as a DbEntity row, read from JSON through Jackson and
 * passed between Android components as a Parcelable. writeToParcel and Creator.createFromParcel
 * must handle the same fields in the same order. Each nullable list or Long is preceded by an int
 * flag of 0 for null or 1 for present, and each list by its size. Children are written and read
 * recursively through the same methods, so a nested category tree makes the round trip intact.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.CategoryMapper
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.base.DbEntity

data class Category(
    var id: Long = 0L,
    var name: String? = null,
    @set:JsonProperty("enum") var enumName: String? = null,
    var genreIds: ArrayList<Long>? = null,
    @JsonIgnore var objects: Int = 0,
    @JsonIgnore var children: List<Category>? = null,
    @JsonIgnore var parent: Long? = null): DbEntity(), Parcelable {

    companion object {
        const val COL_ID = "category_id"
        const val COL_NAME = "name"
        const val COL_ENUM = "enum"

        @JvmField
        val CREATOR: Parcelable.Creator<Category> = Creator()
    }

    override fun toContentValues(): ContentValues = CategoryMapper.toContentValues(this)

    override fun toUpdateValues(): ContentValues = CategoryMapper.toValues(this)

    /**
     * Returns only the id, so a category with id 42 prints as "42".
     */
    override fun toString() = id.toString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(enumName)
        // For example, genreIds [3, 7] writes 1, 2, 3L, 7L, while a null list writes only 0.
        if (genreIds == null) { dest.writeInt(0) } else { dest.writeInt(1); dest.writeInt(genreIds!!.size); genreIds!!.forEach { dest.writeLong(it) } }
        dest.writeInt(objects)
        if (children == null) { dest.writeInt(0) } else { dest.writeInt(1); dest.writeInt(children!!.size); children!!.forEach { it.writeToParcel(dest, flags) } }
        if (parent == null) { dest.writeInt(0)} else { dest.writeInt(1) ; dest.writeLong(parent!!) }
    }

    class Creator : Parcelable.Creator<Category> {
        override fun createFromParcel(source: Parcel): Category = with(source) {
            // Arguments are read in constructor parameter order, which matches the write order, so
            // adding a field means changing both sides.
            Category(
                readLong(),
                readString(),
                readString(),
                if (readInt() == 0) null else { val count = readInt(); ArrayList<Long>(count).apply { repeat(count) { add(readLong()) } }
                },
                readInt(),
                if (readInt() == 0) null else { val count = readInt(); ArrayList<Category>(count).apply { repeat(count) { add(CREATOR.createFromParcel(source)) } } },
                if (readInt() == 0) null else { readLong() }
            )
        }
        override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
    }
}
