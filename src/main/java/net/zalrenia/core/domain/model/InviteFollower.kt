/*
 * Follower with invite flags: invited, picked, and an origin whose default of -1 matches none of
 * the ORIGIN_ constants. Parceling writes one marker int and restores a blank instance, so these
 * flags are lost in a parcel round trip.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable

open class InviteFollower : Follower() {

    var invited = false
    var picked = false
    var origin = -1

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeInt(1)
    }

    /**
     * origin is not copied, so the copy keeps -1.
     */
    override fun copy(): InviteFollower {
        val follower = InviteFollower()
        copy(follower)
        follower.invited = invited
        follower.picked = picked
        return follower
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InviteFollower> = object : Parcelable.Creator<InviteFollower> {
            override fun createFromParcel(parcel: Parcel): InviteFollower {
                parcel.readInt()
                return InviteFollower()
            }

            override fun newArray(size: Int): Array<InviteFollower?> {
                return arrayOfNulls<InviteFollower>(size)
            }
        }

        /**
         * The origins are distinct powers of two, so they can be combined with or, for example 1
         * or 8 gives 9.
         */
        const val ORIGIN_FOLLOWING = 1
        const val ORIGIN_FOLLOWERS = 1.shl(1) // 2
        const val ORIGIN_SEARCH = 1.shl(3) // 8
    }
}
