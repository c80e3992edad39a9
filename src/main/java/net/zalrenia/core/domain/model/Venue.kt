/*
 * Venue describes a venue that is filled from JSON through Jackson, turned into ContentValues for
 * the database through VenueMapper, and moved between Android components as a Parcelable. Several
 * properties keep private backing fields behind custom accessors, so that JSON shapes can differ
 * from the stored values. Setting followersImages also rebuilds followerHeads, and mainImage fills
 * itself from the first image the first time it is read. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order, with the same
 * presence flags, or every later value in the parcel is misread.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.database.mapper.VenueMapper
import app.model.ProfileIdentity
import app.model.Shareable
import app.util.CollectionUtils
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import json.CategoryDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize as DeserializeWith
import net.zalrenia.core.domain.model.base.DbEntity

/**
 * Jackson skips the JSON properties named image and parentVenueId instead of trying to map them
 * onto this class.
 */
@JsonIgnoreProperties("image", "parentVenueId")
data class Venue(var id: Long = 0,
                 var name: String = "",
                 var images: MutableList<Image>? = null,
                 var text: String? = null,
                 var url: String? = null,
                 var address: String? = null,
                 var city: String? = null,
                 var longitude: Double = 0.0,
                 var latitude: Double = 0.0,
                 var sourceUrl: String? = null,
                 var followersCount: Int? = null,
                 override var followerHeads: List<String>? = null,
                 var eventCount: Int? = null,
                 var state: String? = null,
                 var locality: Locality? = null,
                 var index: Int = 0,
                 @field:JsonIgnore var isLiked: Boolean = false,
                 var myFollow: Boolean? = null,
                 var thumbnail: String? = null,
                 var videos: MutableList<Video>? = null,

                 private var _categories: MutableList<Category>? = null,
                 private var _followersImages: MutableList<out Follower>? = null,
                 private var _mainImage: String? = null,
                 private var _mainCategory: String? = null) : DbEntity(), Parcelable, Shareable, WithFollowerHeads, ProfileIdentity {

    var categories: MutableList<Category>?
        get() = _categories
        /**
         * The setter carries the JSON annotations, so incoming category data goes through
         * CategoryDeserializer before it is stored in _categories.
         */
        @JsonProperty @DeserializeWith(using = CategoryDeserializer::class) set(categories) {
            this._categories = categories
        }

    var followersImages: MutableList<out Follower>?
        get() = _followersImages
        set(followersImages) {
            this._followersImages = followersImages
            // followerHeads is derived only here, from each follower's url, and null urls are
            // dropped. For example, three followers with one null url give two heads, and a null
            // list gives null heads. Assigning followerHeads directly does not change
            // _followersImages.
            followerHeads = if (followersImages != null) {
                val items = ArrayList<String>()
                for (follower in followersImages) {
                    follower.url?.let {items.add(it)}
                }
                items
            } else {
                null
            }
        }

    /**
     * This maps the JSON field followerCount onto followersCount, because the JSON name differs
     * from the property name.
     */
    @JsonProperty("followerCount") fun setFollowerCount(followerCount: Int?) {
        followersCount = followerCount
    }

    /**
     * mainImage is hidden from Jackson in both directions, so it never comes from or goes into
     * JSON and is only derived or set in code.
     */
    @get:JsonIgnore @set:JsonIgnore var mainImage: String?
        get() {
            // This is a lazy cache. On the first read with no value set and a non-empty images
            // list, it stores the "250" size of the first image. Later changes to images do not
            // update it. If getSize returns null, the lookup runs again on the next read. Setting
            // mainImage to null allows it to be derived again.
            if (_mainImage == null && !CollectionUtils.isEmpty(images)) {
                _mainImage = images!![0].getSize("250")
            }
            return _mainImage
        }
        set(value) {
            _mainImage = value
        }

    var mainCategory: String?
        get() = _mainCategory
        /**
         * Jackson does not use this String setter; JSON input for mainCategory goes to the
         * overload that takes a Category.
         */
        @JsonIgnore set(value) {
            _mainCategory = value
        }

    /**
     * In JSON, mainCategory arrives as a Category object, and only its name is kept. A null
     * category clears the value.
     */
    @JsonProperty("mainCategory") fun setMainCategory(category: Category?) {
        mainCategory = category?.name
    }

    override fun getShareId(): Long {
        return id
    }

    /**
     * The text is the name, a space, then the url. A null url shows up as the literal text null,
     * because of how Kotlin string templates handle null.
     */
    override fun getShareText(): String {
        return "$name $url"
    }

    /**
     * This explicitly uses the default profileEquals from ProfileIdentity.
     */
    override fun profileEquals(): String {
        return super<ProfileIdentity>.profileEquals()
    }

    override fun profileId(): Long {
        return id
    }

    override fun profileType(): ObjectType {
        return ObjectType.VENUE
    }

    /**
     * Both methods delegate to VenueMapper. This one uses toValuesWithId, and toUpdateValues uses
     * the mapper's toContentValues.
     */
    override fun toContentValues(): ContentValues {
        return VenueMapper.toValuesWithId(this)
    }

    override fun toUpdateValues(): ContentValues {
        return VenueMapper.toContentValues(this)
    }

    /**
     * This replaces the data class toString with just the id, so a venue with id 42 prints as
     * "42".
     */
    override fun toString(): String {
        return java.lang.Long.toString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality compares every constructor property, including the private backing fields and
     * isLiked, even though isLiked is ignored by JSON. Any field added here must also be added to
     * hashCode.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Venue) return false

        val venue = o as Venue?

        if (id != venue!!.id) return false
        if (name != venue.name) return false
        if (images != venue.images) return false
        if (text != venue.text) return false
        if (url != venue.url) return false
        if (address != venue.address) return false
        if (city != venue.city) return false
        if (longitude != venue.longitude) return false
        if (latitude != venue.latitude) return false
        if (sourceUrl != venue.sourceUrl) return false
        if (followersCount != venue.followersCount) return false
        if (followerHeads != venue.followerHeads) return false
        if (eventCount != venue.eventCount) return false
        if (state != venue.state) return false
        if (locality != venue.locality) return false
        if (index != venue.index) return false
        if (isLiked != venue.isLiked) return false
        if (myFollow != venue.myFollow) return false
        if (thumbnail != venue.thumbnail) return false
        if (videos != venue.videos) return false
        if (_categories != venue._categories) return false
        if (_followersImages != venue._followersImages) return false
        if (_mainImage != venue._mainImage) return false
        if (_mainCategory != venue._mainCategory) return false
        return true
    }

    /**
     * The hash folds the same fields, in the same order, with the usual multiplier of 31, and a
     * null field contributes 0. For id 1 and an empty name, the start is 1 * 31 + 0 = 31, and then
     * each later field multiplies by 31 and adds its own hash.
     */
    override fun hashCode(): Int {
        var result: Int = id.hashCode() * 31 + name.hashCode()
        result = 31 * result + if (images != null) images.hashCode() else 0
        result = 31 * result + if (text != null) text!!.hashCode() else 0
        result = 31 * result + if (url != null) url!!.hashCode() else 0
        result = 31 * result + if (address != null) address!!.hashCode() else 0
        result = 31 * result + if (city != null) city!!.hashCode() else 0
        result = 31 * result + longitude.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + if (sourceUrl != null) sourceUrl!!.hashCode() else 0
        result = 31 * result + if (followersCount != null) followersCount.hashCode() else 0
        result = 31 * result + if (followerHeads != null) followerHeads.hashCode() else 0
        result = 31 * result + if (eventCount != null) eventCount.hashCode() else 0
        result = 31 * result + if (state != null) state!!.hashCode() else 0
        result = 31 * result + if (locality != null) locality.hashCode() else 0
        result = 31 * result + index
        result = 31 * result + if (isLiked) 1 else 0
        result = 31 * result + if (myFollow != null) myFollow.hashCode() else 0
        result = 31 * result + if (thumbnail != null) thumbnail!!.hashCode() else 0
        result = 31 * result + if (videos != null) videos.hashCode() else 0
        result = 31 * result + if (_categories != null) _categories.hashCode() else 0
        result = 31 * result + if (_followersImages != null) _followersImages.hashCode() else 0
        result = 31 * result + if (_mainImage != null) _mainImage.hashCode() else 0
        result = 31 * result + if (_mainCategory != null) _mainCategory.hashCode() else 0
        return result
    }

    /**
     * For each nullable value, an int flag is written first: 0 means null, and 1 means the value
     * follows. Lists write the flag, then their size, then each element. createFromParcel reads
     * them back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        if (images == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(images!!.size)
            for (parcelable in images!!) {
                // Images are written without a class name, so they can only be read back as plain
                // Image objects through Image.CREATOR.
                parcelable.writeToParcel(dest, flags)
            }
        }
        dest.writeString(text)
        dest.writeString(url)
        dest.writeString(address)
        dest.writeString(city)
        dest.writeDouble(longitude)
        dest.writeDouble(latitude)
        dest.writeString(sourceUrl)
        if (followersCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(followersCount!!)
        }
        // writeStringList handles a null list itself, so no flag is needed here.
        // createStringArrayList on the reading side gives back null for that case.
        dest.writeStringList(followerHeads)
        if (eventCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(eventCount!!)
        }
        dest.writeString(state)
        if (locality == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            locality!!.writeToParcel(dest, flags)
        }
        dest.writeInt(index)
        dest.writeInt(if (isLiked) 1 else 0)
        if (myFollow == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // myFollow has three states: null is written as 0, false as 1 then 0, and true as 1
            // then 1.
            dest.writeInt(if (myFollow!!) 1 else 0)
        }
        dest.writeString(thumbnail)
        if (videos == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(videos!!.size)
            for (video in videos!!) {
                video.writeToParcel(dest, flags)
            }
        }
        if (_categories == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(_categories!!.size)
            for (category in _categories!!) {
                category.writeToParcel(dest, flags)
            }
        }
        if (_followersImages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(_followersImages!!.size)
            for (parcelable in _followersImages!!) {
                // Followers use writeParcelable, which also records each object's class. That lets
                // readParcelable rebuild the concrete Follower subclass rather than a fixed type.
                dest.writeParcelable(parcelable, flags)
            }
        }
        // The raw backing field is written, not the mainImage getter. A value that has not been
        // derived yet stays null and is derived again on the receiving side.
        dest.writeString(_mainImage)
        dest.writeString(_mainCategory)
    }

    companion object {


        //////////////////////////////////////////////////////////////////////////////////////////////////////
        // Parcelable
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        @JvmField val CREATOR: Parcelable.Creator<Venue> = object : Parcelable.Creator<Venue> {
            // Fields are read in the same order writeToParcel writes them. The counters val and i
            // are reused by each list loop, and each list is sized up front from the count that
            // was written.
            override fun createFromParcel(source: Parcel): Venue {
                var `val`: Int
                var i: Int
                val id = source.readLong()
                val name = source.readString()
                val images: MutableList<Image>?
                if (source.readInt() == 0) {
                    images = null
                } else {
                    `val` = source.readInt()
                    val list = java.util.ArrayList<Image>(`val`)
                    i = 0
                    while (i < `val`) {
                        list.add(Image.CREATOR.createFromParcel(source))
                        i++
                    }
                    images = list
                }
                val text = source.readString()
                val url = source.readString()
                val address = source.readString()
                val city = source.readString()
                val longitude = source.readDouble()
                val latitude = source.readDouble()
                val sourceUrl = source.readString()
                val followersCount: Int?
                if (source.readInt() == 0) {
                    followersCount = null
                } else {
                    followersCount = source.readInt()
                }
                // This matches writeStringList; a list written as null comes back as null.
                val followerHeads = source.createStringArrayList()
                val eventCount: Int?
                if (source.readInt() == 0) {
                    eventCount = null
                } else {
                    eventCount = source.readInt()
                }
                val state = source.readString()
                val locality: Locality?
                if (source.readInt() == 0) {
                    locality = null
                } else {
                    locality = Locality.CREATOR.createFromParcel(source)
                }
                val index = source.readInt()
                val isLiked = source.readInt() != 0
                val myFollow: Boolean?
                if (source.readInt() == 0) {
                    myFollow = null
                } else {
                    // After a flag of 1, the next int is the Boolean itself, with any non-zero
                    // value read as true.
                    myFollow = source.readInt() != 0
                }
                val thumbnail = source.readString()
                val videos: MutableList<Video>?
                if (source.readInt() == 0) {
                    videos = null
                } else {
                    `val` = source.readInt()
                    val list = java.util.ArrayList<Video>(`val`)
                    i = 0
                    while (i < `val`) {
                        list.add(Video.CREATOR.createFromParcel(source))
                        i++
                    }
                    videos = list
                }
                val _categories: MutableList<Category>?
                if (source.readInt() == 0) {
                    _categories = null
                } else {
                    `val` = source.readInt()
                    val list = java.util.ArrayList<Category>(`val`)
                    i = 0
                    while (i < `val`) {
                        list.add(Category.CREATOR.createFromParcel(source))
                        i++
                    }
                    _categories = list
                }
                val _followersImages: MutableList<Follower>?
                if (source.readInt() == 0) {
                    _followersImages = null
                } else {
                    `val` = source.readInt()
                    val followers = java.util.ArrayList<Follower>(`val`)
                    i = 0
                    while (i < `val`) {
                        // The class loader that loaded Venue is used to find each follower's
                        // recorded class. The result is cast to Follower.
                        followers.add(source.readParcelable<Follower>(Venue::class.java.getClassLoader()) as Follower)
                        i++
                    }
                    _followersImages = followers
                }
                val _mainImage = source.readString()
                val _mainCategory = source.readString()
                // name is always written from a non-null String, so it reads back non-null. The
                // constructor then receives the fields in their declared order, with followerHeads
                // taken from the parcel rather than rebuilt from the followers.
                return Venue(id, name!!, images, text, url, address, city, longitude, latitude, sourceUrl, followersCount, followerHeads, eventCount, state, locality, index, isLiked, myFollow, thumbnail, videos, _categories, _followersImages, _mainImage, _mainCategory)
            }

            // The array starts with every slot null, as the Parcelable.Creator contract requires.
            override fun newArray(size: Int): Array<Venue?> {
                return arrayOfNulls(size)
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        // Database
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        const val COL_ID = "venue_id"
        /**
         * These are the venue table's column names. COL_ID, declared just above, is venue_id
         * rather than id, and COL_INDEX is stored as idx.
         */
        const val COL_NAME = "name"
        const val COL_NORMALIZED_NAME = "normalized_name"
        const val COL_TEXT = "text"
        const val COL_URL = "url"
        const val COL_ADDRESS = "address"
        const val COL_CITY = "city"
        const val COL_LONGITUDE = "longitude"
        const val COL_LATITUDE = "latitude"
        const val COL_SOURCE_URL = "source_url"
        const val COL_FOLLOWERS_COUNT = "followers_count"
        const val COL_MAIN_IMAGE = "main_image"
        const val COL_MAIN_CATEGORY = "main_category"
        const val COL_EVENT_COUNT = "event_count"
        const val COL_STATE = "state"
        const val COL_LOCALITY = "locality"
        const val COL_INDEX = "idx"
        const val COL_CATEGORIES = "categories"
    }

}
