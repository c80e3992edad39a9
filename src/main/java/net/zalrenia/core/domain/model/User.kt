/*
 * Holds a user's profile fields and flags, filled by Jackson from JSON, built from follower or
 * user-response objects by the companion factories, and passed between Android components through
 * a Parcel. writeToParcel and Creator.createFromParcel must stay in the same field order.
 */
package net.zalrenia.core.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.response.FollowerResponse
import net.zalrenia.core.domain.response.UserResponse

data class User constructor(
    var id: Long = 0,
    var firstName: String? = null,
    var lastName: String? = null,
    var image: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var bio: String? = null,
    @set:JsonProperty("public") var isPublicProfile: Boolean = false,
    @set:JsonProperty("isAmbassador") var ambassador: Boolean = false,
    @JsonIgnore var isNewUser: Boolean = false,
    @JsonIgnore var isMarketingAgreed: Boolean = false,
    @JsonIgnore var isTermsAgreed: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Each Boolean is written as 1 or 0, because the fields go out in a fixed order with no keys.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeLong(id)
        writeString(firstName)
        writeString(lastName)
        writeString(image)
        writeString(email)
        writeString(phone)
        writeString(bio)
        writeInt(if (isPublicProfile) 1 else 0)
        writeInt(if (ambassador) 1 else 0)
        writeInt(if (isNewUser) 1 else 0)
        writeInt(if (isMarketingAgreed) 1 else 0)
        writeInt(if (isTermsAgreed) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = Creator()

        /**
         * A null follower gives a default User with id 0; isPublicProfile changes only when
         * follower.public is non-null, else it stays false.
         */
        fun fromFollower(follower: Follower?) = User().apply {
            follower?.let {
                id = it.id
                firstName = it.firstName
                lastName = it.lastName
                email = it.email
                image = it.imageTemplate
                phone = it.phone
                isMarketingAgreed = it.marketingAgreed
                bio = it.bio
                isTermsAgreed = it.termsAgreed
                it.public?.let { v -> isPublicProfile = v }
            }
        }

        /**
         * email takes the response's userName; each agreement flag is true whenever its response
         * field is non-null, whatever that value is.
         */
        fun fromResponse(response: UserResponse) = User().apply {
            id = response.id
            firstName = response.firstName
            lastName = response.lastName
            image = response.image
            email = response.userName
            phone = response.phone
            bio = response.bio
            ambassador = response.ambassador
            isNewUser = response.newUser
            isMarketingAgreed = response.marketingAgreed != null
            isTermsAgreed = response.termsAgreed != null
        }

        /**
         * Copies only the nested user, so ambassador, isNewUser and both agreement flags stay
         * false; a null user yields a default User.
         */
        fun fromResponse(response: FollowerResponse) = User().apply {
            response.user?.let {
                id = it.id
                firstName = it.firstName
                lastName = it.lastName
                image = it.imageTemplate
                email = it.email
                bio = it.bio
                it.public?.let { v -> isPublicProfile = v }
                phone = it.phone
            }
        }
    }

    class Creator : Parcelable.Creator<User> {
        /**
         * Arguments are read in writeToParcel's order, and any nonzero int becomes true.
         */
        override fun createFromParcel(parcel: Parcel) = User(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<User>(size)
    }
}
