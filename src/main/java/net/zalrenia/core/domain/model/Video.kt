/*
 * Video links a named clip to a parent row through fk, builds a playable URL from its type and
 * videoId, and gets its database values from VideoMapper. It is also Parcelable: writeToParcel and
 * the nested Creator must read and write the same fields in the same order.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.VideoMapper
import com.fasterxml.jackson.annotation.JsonIgnore
import net.zalrenia.core.domain.model.base.DbEntity

data class Video(
    var name: String? = null,
    var videoId: String? = null,
    var id: Long = 0,
    var type: String? = null,
    @JsonIgnore
    var fk: Long = 0,
) : DbEntity(), Parcelable {

    /**
     * Only the exact type strings "YOUTUBE" and "SOUNDCLOUD" produce a URL; any other type,
     * including null, returns an empty string.
     */
    fun generateUrl() : String {
        val sb = StringBuilder()
        if (type == "YOUTUBE") {
            sb.append("http://www.youtube.com/watch?v=").append(videoId)
        } else if (type == "SOUNDCLOUD") {
            sb.append("https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/").append(videoId)
        }
        return sb.toString()
    }

    override fun toContentValues(): ContentValues {
        return VideoMapper.toValuesWithId(this)
    }

    override fun toUpdateValues(): ContentValues {
        return VideoMapper.toContentValues(this)
    }

    override fun describeContents() = 0

    /**
     * The order is name, videoId, id, type, fk, and createFromParcel reads in that same order. fk
     * is sent in the parcel even though JSON leaves it out.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(videoId)
        out.writeLong(id)
        out.writeString(type)
        out.writeLong(fk)
    }

    class Creator : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(
                name = parcel.readString(),
                videoId = parcel.readString(),
                id = parcel.readLong(),
                type = parcel.readString(),
                fk = parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val COL_FK = "fk"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_VIDEO = "video"
        const val COL_TYPE = "type"
        @JvmField
        val CREATOR: Parcelable.Creator<Video> = Creator()
    }
}
