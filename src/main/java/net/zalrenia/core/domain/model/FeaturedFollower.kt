package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable

data class FeaturedFollower(
    var description: FeaturedDescription? = null
) : Follower() {

    /**
     * Reads the 0/1 presence flag written by writeToParcel before the nested description, then the
     * follower's own fields.
     */
    private constructor(source: Parcel) : this(
        source.readInt().let { if (it == 0) null else FeaturedDescription.CREATOR.createFromParcel(source) },
    ) {
        readFrom(source)
    }

    /**
     * Base fields are copied through copy(follower); the description reference is shared, not
     * duplicated.
     */
    override fun copy(): FeaturedFollower {
        val follower = FeaturedFollower()
        copy(follower)
        follower.description = description
        return follower
    }

    /**
     * Writes 0 for a missing description, or 1 followed by the description's own fields; the
     * follower's own fields follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        description
            .let {
                if (it == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        super.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeaturedFollower> = object : Parcelable.Creator<FeaturedFollower> {

            override fun createFromParcel(source: Parcel): FeaturedFollower {
                return FeaturedFollower(source)
            }

            override fun newArray(size: Int): Array<FeaturedFollower?> {
                return arrayOfNulls(size)
            }
        }
    }
}
