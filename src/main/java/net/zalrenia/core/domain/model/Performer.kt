/*
 * Models a performer profile that Jackson fills from JSON, that turns itself into ContentValues
 * for the database, that can be shared, and that Android can pass between components as a
 * Parcelable. Jackson sets most properties directly, takes a few from renamed JSON keys, and sends
 * categories and countries through custom deserializers into private backing fields. fillUpTags
 * and geTagsString convert tags to and from one comma-joined string, and setFollowersImages also
 * rebuilds followerHeads. writeToParcel and CREATOR must write and read the same fields in the
 * same order, with an int flag before each nullable list or number.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable

import app.database.mapper.PerformerMapper

import app.model.ProfileIdentity
import app.model.Shareable

import app.util.CollectionUtils
import app.text.StringUtils

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import json.CategoryDeserializer
import json.CountryDeserializer

import net.zalrenia.core.domain.model.base.DbEntity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize as DeserializeWith

/**
 * Every constructor property has a default, so Jackson can build an empty instance and fill it
 * through setters. The private underscore fields are still constructor parameters, so CREATOR can
 * restore them.
 */
@Suppress("unused")
data class Performer(

        var id: Long = 0,
        var name: String = "",
        var images: List<Image>? = null,
        var text: String? = null,
        var url: String? = null,
        @set:JsonProperty("allTags")
        var tags: List<String>? = null,
        @set:JsonProperty("eventCount") var eventsCount: Int? = null,
        @set:JsonProperty("followerCount") var followersCount: Int? = null,
        var sourceUrl: String? = null,
        override var followerHeads: List<String>? = null,
        var state: String? = null,
        var videos: List<Video>? = null,
        var index: Int = 0,
        var isLiked: Boolean = false,
        var thumbnail: String? = null,
        var myFollow: Boolean? = null,

        private var _countries: List<Country>? = null,
        private var _categories: List<Category>? = null,
        private var _mainImage: String? = null,
        private var _followersImages: List<Follower>? = null

): DbEntity(), Shareable, WithFollowerHeads, ProfileIdentity, Parcelable {

    /**
     * A null argument leaves tags unchanged, while any non-null string replaces them.
     */
    fun fillUpTags(aTags: String?) {
        if (aTags == null) {
            return
        }
        // Interior empty entries are kept, so "a,,b" gives ["a", "", "b"].
        val tagsArray = aTags.split(DELIMITER)

        // drop trailing empty entries
        var realTags: Collection<String> = emptyList()
        val endIndex = tagsArray.size
        var i = endIndex - 1
        // Walks back past empty entries at the end. For "a,b,," the split gives four entries, i
        // stops at 1, and take(2) keeps ["a", "b"]. For "" the split gives [""], i ends at -1, and
        // tags becomes an empty list.
        while (i >= 0 &&  tagsArray[i].isEmpty()) {i--}
        if (i >= 0) {
            realTags = tagsArray.take(i + 1)
        }

        // Copies into a new list, so tags never shares storage with the split result.
        tags = listOf(*realTags.toTypedArray())
    }

    /**
     * Joins with the same DELIMITER that fillUpTags splits on, so the two methods convert tags in
     * opposite directions.
     */
    fun geTagsString(): String? {
        return StringUtils.join(DELIMITER, tags)
    }

    /**
     * The setter carries the deserializer annotation, so JSON categories pass through
     * CategoryDeserializer. Parceling, equals and isOrganizer read _categories directly.
     */
    var categories: List<Category>?
        @Suppress("unused")
        get() = _categories
        @DeserializeWith(using = CategoryDeserializer::class)
        set(value) {
            _categories = value
        }

    /**
     * Like categories, JSON countries pass through CountryDeserializer into _countries.
     */
    var countries: List<Country>?
        get() = _countries
        @DeserializeWith(using = CountryDeserializer::class)
        set(value) {
            this._countries = value
        }


    fun getFollowersImages(): List<Follower>? {
        return _followersImages
    }

    /**
     * Keeps followerHeads in step with the follower list by taking each follower's url and
     * dropping nulls. Setting followerHeads directly does not change _followersImages.
     */
    fun setFollowersImages(value: List<Follower>?) {
        _followersImages = value
        followerHeads = _followersImages?.mapNotNull { it.url }
    }

    /**
     * Hidden from Jackson in both directions, so JSON never sets or emits this value.
     */
    var mainImage: String?
        @JsonIgnore
        get() {
            // Fills the value lazily from the first image's "250" size, but only while nothing is
            // cached and images is not empty. After that, changes to images do not refresh it. The
            // getter writes _mainImage, so reading it can change equals, hashCode and the parcel
            // contents.
            if (_mainImage == null && !CollectionUtils.isEmpty(images)) {
                _mainImage = images!![0].getSize("250")
            }
            return _mainImage
        }
        @JsonIgnore
        set(value) { _mainImage = value }


    /**
     * Returns true when any category has id 268. Null or empty categories give false.
     */
    val isOrganizer: Boolean get() {
        if (_categories == null) {
            return false
        } else {
            for (category in _categories!!) {
                if (category.id == 268L) {
                    return true
                }
            }
        }
        return false
    }

    override fun getShareId(): Long {
        return id
    }

    /**
     * Kotlin templates print a null url as "null".
     */
    override fun getShareText(): String {
        return "$name $url"
    }

    override fun profileEquals(): String {
        return super.profileEquals()
    }

    override fun profileId(): Long {
        return id
    }

    override fun profileType(): ObjectType {
        return ObjectType.PERFORMER
    }

    override fun toContentValues(): ContentValues {
        return PerformerMapper.toContentValues(this)
    }

    /**
     * Prints only the id, so two different performers with the same id print alike.
     */
    override fun toString(): String = id.toString()

    override fun toUpdateValues(): ContentValues {
        return PerformerMapper.toValues(this)
    }

    companion object {

        /**
         * Shared by fillUpTags and geTagsString.
         */
        private const val DELIMITER = ","

        /**
         * Database column names for performer rows.
         */
        const val COL_ID = "performer_id"
        const val COL_NAME = "name"
        const val COL_MAIN_IMAGE = "main_image"
        const val COL_TEXT = "text"
        const val COL_URL = "url"
        const val COL_TAGS = "tags"
        const val COL_EVENTS_COUNT = "events_count"
        const val COL_FOLLOWERS = "followers"
        const val COL_SOURCE = "source"
        const val COL_NORMALIZED_NAME = "normalized_name"
        const val COL_STATE = "state"
        const val COL_INDEX = "idx"

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field in either method without changing the other shifts every later read.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Performer> = object : Parcelable.Creator<Performer> {
            override fun createFromParcel(source: Parcel): Performer {
                return Performer(
                        source.readLong(), // id
                        source.readString()!!, // name
                        if (source.readInt() == 0) {
                            // A 0 flag means the list was null. Otherwise the next int is the
                            // element count.
                            null
                        } else {
                            mutableListOf<Image>().apply {
                                // Images, videos, countries and categories are written without a
                                // class name, so they are read back through each type's CREATOR
                                // directly.
                                repeat(source.readInt()) {
                                    add(Image.CREATOR.createFromParcel(source))
                                }
                            }
                        }, // images
                        source.readString(), // text
                        source.readString(), // url
                        source.createStringArrayList(), // tags
                        if (source.readInt() == 0) null else source.readInt(), // eventsCount
                        if (source.readInt() == 0) null else source.readInt(), // followersCount
                        source.readString(), // sourceUrl
                        source.createStringArrayList(), // followerHeads
                        source.readString(), // state
                        if (source.readInt() == 0) {
                            null
                        } else {
                            mutableListOf<Video>().apply {
                                repeat(source.readInt()) {
                                    add(Video.CREATOR.createFromParcel(source))
                                }
                            }
                        }, // videos
                        source.readInt(), // index
                        source.readInt() != 0, // isLiked
                        source.readString(), // thumbnail
                        if (source.readInt() == 0) null else source.readInt() != 0, // myFollow
                        if (source.readInt() == 0) {
                            null
                        } else {
                            mutableListOf<Country>().apply {
                                repeat(source.readInt()) {
                                    add(Country.CREATOR.createFromParcel(source))
                                }
                            }
                        }, // _countries
                        if (source.readInt() == 0) {
                            null
                        } else {
                            mutableListOf<Category>().apply {
                                repeat(source.readInt()) {
                                    add(Category.CREATOR.createFromParcel(source))
                                }
                            }
                        }, // _categories
                        source.readString(), // _mainImage
                        if (source.readInt() == 0) {
                            null
                        } else {
                            mutableListOf<Follower>().apply {
                                repeat(source.readInt()) {
                                    // Followers were written with writeParcelable, which includes
                                    // the class name, so they must be read with readParcelable and
                                    // a class loader.
                                    add(source.readParcelable<Follower>(Performer::class.java.classLoader)!!)
                                }
                            }
                        } // _followersImages
                )
            }

            // Lets the framework allocate typed arrays for Parcelable array reads.
            override fun newArray(size: Int): Array<Performer?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Compares every constructor property, including the private ones. Two objects with the same
     * id but, for example, a different isLiked are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Performer) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (images != other.images) return false
        if (text != other.text) return false
        if (url != other.url) return false
        if (tags != other.tags) return false
        if (eventsCount != other.eventsCount) return false
        if (followersCount != other.followersCount) return false
        if (sourceUrl != other.sourceUrl) return false
        if (followerHeads != other.followerHeads) return false
        if (state != other.state) return false
        if (videos != other.videos) return false
        if (index != other.index) return false
        if (isLiked != other.isLiked) return false
        if (thumbnail != other.thumbnail) return false
        if (myFollow != other.myFollow) return false
        if (_countries != other._countries) return false
        if (_categories != other._categories) return false
        if (_mainImage != other._mainImage) return false
        if (_followersImages != other._followersImages) return false

        return true
    }

    /**
     * Combines the same fields as equals with a factor of 31, so equal objects hash alike. Because
     * the fields are mutable vars, changing one after the object is placed in a hashed collection
     * changes its hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (images?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (eventsCount?.hashCode() ?: 0)
        result = 31 * result + (followersCount?.hashCode() ?: 0)
        result = 31 * result + (sourceUrl?.hashCode() ?: 0)
        result = 31 * result + (followerHeads?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (videos?.hashCode() ?: 0)
        result = 31 * result + index
        result = 31 * result + (if (isLiked) 1 else 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (myFollow?.hashCode() ?: 0)
        result = 31 * result + (_countries?.hashCode() ?: 0)
        result = 31 * result + (_categories?.hashCode() ?: 0)
        result = 31 * result + (_mainImage?.hashCode() ?: 0)
        result = 31 * result + (_followersImages?.hashCode() ?: 0)
        return result
    }

    /**
     * Each nullable list or number gets a flag of 0 for null or 1 for present, so CREATOR can tell
     * null apart from empty or zero.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        if (images == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(images?.size ?: 0)
            images?.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(text)
        dest.writeString(url)
        // writeStringList keeps null, which createStringArrayList reads back as null.
        dest.writeStringList(tags)
        if (eventsCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(eventsCount!!)
        }
        if (followersCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(followersCount!!)
        }
        dest.writeString(sourceUrl)
        dest.writeStringList(followerHeads)
        dest.writeString(state)
        if (videos == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(videos?.size ?: 0)
            videos?.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeInt(index)
        dest.writeInt(if (isLiked) 1 else 0)
        dest.writeString(thumbnail)
        // Stores the three-state Boolean as a presence flag followed by 1 for true or 0 for false.
        if (myFollow == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (myFollow == true) 1 else 0)
        }
        if (_countries == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(_countries?.size ?: 0)
            _countries?.forEach { it.writeToParcel(dest, flags) }
        }
        if (_categories == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(_categories?.size ?: 0)
            _categories?.forEach { it.writeToParcel(dest, flags) }
        }
        // Writes the backing field, not mainImage, so an image that was never computed is not
        // forced into the parcel.
        dest.writeString(_mainImage)
        if (_followersImages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(_followersImages?.size ?: 0)
            // Uses writeParcelable here instead of writeToParcel to match the readParcelable call
            // in CREATOR.
            _followersImages?.forEach { dest.writeParcelable(it, flags) }
        }
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
