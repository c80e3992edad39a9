/*
 * Holds six optional counters and moves them to two places: database-style ContentValues keyed by
 * snake_case column names, and an Android Parcel. In the Parcel each counter is written as a
 * presence flag, followed by the value only when one is present. The reader rebuilds the counters
 * positionally, so writeToParcel's field order must match the constructor's parameter order.
 * followers is an alias that reads and writes usersFollower.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable

data class Counts(
    var eventsPast: Int? = null,
    var performers: Int? = null,
    var usersFollowing: Int? = null,
    var usersFollower: Int? = null,
    var eventsCurrent: Int? = null,
    var venues: Int? = null
) : Parcelable {

    // Same value as usersFollower, under another name
    var followers: Int?
        get() = usersFollower
        set(value) {
            // Writing through the alias changes usersFollower, so toContentValues and
            // writeToParcel both reflect it.
            usersFollower = value
        }

    /**
     * Only non-null counters are put, and a put replaces any earlier value for that key. A null
     * counter removes nothing, so a key already in cv keeps its old value.
     */
    fun toContentValues(cv: ContentValues) {
        eventsPast?.let { cv.put("events_past", it) }
        eventsCurrent?.let { cv.put("events_current", it) }
        usersFollowing?.let { cv.put("users_following", it) }
        usersFollower?.let { cv.put("users_follower", it) }
        performers?.let { cv.put("performers", it) }
        venues?.let { cv.put("venues", it) }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    // Each value is preceded by a flag: 0 for null, 1 for a present value
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Fields are written in constructor parameter order, which createFromParcel depends on.
        // For example, eventsPast=null and performers=5 write 0, then 1, 5.
        if (eventsPast == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is needed because a mutable var cannot be smart-cast after the null check.
            out.writeInt(eventsPast!!)
        }
        if (performers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(performers!!)
        }
        if (usersFollowing == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(usersFollowing!!)
        }
        if (usersFollower == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(usersFollower!!)
        }
        if (eventsCurrent == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(eventsCurrent!!)
        }
        if (venues == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(venues!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<Counts> {
        override fun createFromParcel(parcel: Parcel): Counts {
            // Arguments are evaluated left to right, and each one reads a flag and then reads a
            // value only when the flag is nonzero. This keeps the read position in step with
            // writeToParcel.
            return Counts(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Counts?> = arrayOfNulls(size)
    }
}
