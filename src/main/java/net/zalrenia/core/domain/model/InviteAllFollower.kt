/*
 * InviteFollower subtype whose parcel form is a single marker int, so parceling keeps no state;
 * createFromParcel consumes that int and returns a fresh instance. copy fills a new instance
 * through the copy(target) overload, then copies invited and picked, but not origin.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable

class InviteAllFollower : InviteFollower() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeInt(1)
    }

    override fun copy(): InviteAllFollower {
        val follower = InviteAllFollower()
        copy(follower)
        follower.invited = invited
        follower.picked = picked
        return follower
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InviteAllFollower> = object : Parcelable.Creator<InviteAllFollower> {
            override fun createFromParcel(parcel: Parcel): InviteAllFollower {
                parcel.readInt()
                return InviteAllFollower()
            }

            override fun newArray(size: Int): Array<InviteAllFollower?> {
                return arrayOfNulls<InviteAllFollower>(size)
            }
        }
    }
}
