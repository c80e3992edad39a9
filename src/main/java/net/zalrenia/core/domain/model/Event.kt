/*
 * Models one event as it arrives from JSON through Jackson, as it goes to the database as
 * ContentValues, and as it passes between Android components as a Parcelable. Several properties
 * are filled lazily on first read and then cached in private backing fields: categories from
 * categoryList, mainCategory from category, mainImage from the first image, and showingSchedule
 * from the first schedule. These caches are parceled along with the public fields. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them, and each nullable
 * list is framed by a 0/1 presence flag and then its size.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.database.mapper.EventMapper
import net.zalrenia.core.domain.model.base.DbEntity
import app.model.Shareable
import app.text.StringUtils
import java.util.Arrays

/**
 * A JSON property named "state" is skipped rather than bound to this class.
 */
@JsonIgnoreProperties(value = ["state"])
data class Event constructor(
      var id: Long = 0
    , var name: String = ""
    , var text: String? = null
    , var url : String? = null
    , var score: Long = 0
    , var source: Int = 0
    , var images: MutableList<Image>? = null
    , var author: String? = null
    , var director: String? = null
    , var addedPerformers: String? = null
    , var originalName: String? = null
    , var release: String? = null
    , var rating: Int = 0
    , var csfd: String? = null
    , var imdb: String? = null
    , var filmweb: String? = null
    , var length: String? = null
    , var category: Category? = null
    , var thumbnail: String? = null
    , var innerEventsCount: Int = 0
    , var tags: List<String>? = null
    , var isEnglishFriendly: Boolean = false
    , var categoryList: String? = null
    , var innerScheduleIds: ArrayList<Long>? = null
    , var videos: MutableList<Video>? = null
    , var parentEvent: Long = 0
    , var parentEventName: String? = null
    , @set:JsonProperty("scheduleCount") var schedulesCount: Int = 0
    , @set:JsonProperty("venueCount") var venuesCount: Int = 0
    , @JsonIgnore private var _categories: List<Category>? = null
, @JsonIgnore private var _schedules: List<Schedule>? = null
, @JsonIgnore private var _mainImage: String? = null
, @JsonIgnore private var _showingSchedule: Long = 0
, @JsonIgnore private var _performers: ArrayList<Long>? = null
, private var _mainCategory: String? = null
) : DbEntity(), Parcelable, Shareable {

  // Not written to the parcel or passed to the mapper here, so it is lost when the event is
  // parceled.
  var formattedText: CharSequence? = null

  // Setting a value copies its id and name into parentEvent and parentEventName. A null id leaves
  // parentEvent unchanged, and assigning null leaves both fields as they were.
  var parentInnerEvent: ParentInnerEvent? = null
    set(value) {
      field = value
      value?.apply {
        id?.let { parentEvent = it }
        parentEventName = name
      }
    }

  fun geTagsString(): String? {
    return StringUtils.joinItems(",", tags)
  }

  // The first read with no list set builds the list from categoryList and caches it. Later changes
  // to categoryList are not reflected until the setter assigns null again.
  var categories: List<Category>?
  get() {
    if (_categories == null && categoryList != null) {
      _categories = mapFromCategoryList()
    }
    return _categories
  }
  set(value) { _categories = value }

  // Only called when categoryList is non-null, so the !! holds. For example, "3,7" yields two
  // Category objects with ids 3 and 7 and all other fields at their defaults. An empty or
  // non-numeric segment makes toLong throw NumberFormatException.
  private fun mapFromCategoryList(): List<Category> {
    return arrayListOf<Category>().apply {
      for (column in categoryList!!.split(",").toTypedArray()) {
        add(Category().apply {
          id = column.toLong()
        })
      }
    }
  }

  // JSON supplies categories as a map keyed by id. Only the values are kept, in HashMap iteration
  // order.
  @JsonProperty
  fun setCategories(categories: HashMap<Long, Category>) {
    this.categories = ArrayList(categories.values)
  }

  val innerScheduleIdsString: String?
  get() = StringUtils.joinItems(",", innerScheduleIds)

  val performersString: String?
  get() = StringUtils.joinItems(",", performers)

  // Copies only name and url, and every other field takes its default, so id is 0.
  constructor(event: Event) : this(name = event.name, url = event.url)

  override fun describeContents() = 0

  override fun toString(): String {
    return "Event: $id / $name"
  }

  // Falls back to the name of category and caches it. While category is null the result stays null
  // and is retried on the next read, but once cached it ignores later changes to category.
  var mainCategory: String?
    get() {
      if (_mainCategory == null) {
        category?.apply {
          _mainCategory = name
        }
      }
      return _mainCategory
    }
    set(value) { _mainCategory = value }

  // Hidden from JSON in both directions, so it is filled only by the lazy getter, the setter or
  // the parcel.
  @get:JsonIgnore
  @set:JsonIgnore
  var mainImage: String?
    get() {
      // Uses the getSize result of the first image and caches it. If there are no images it stays
      // null and is retried on the next read.
      if (_mainImage == null) {
        _mainImage = images?.firstOrNull()?.getSize("383")
      }
      return _mainImage
    }
    set(value) { _mainImage = value }

  var schedules: List<Schedule>?
  get() = _schedules
  // Jackson ignores this setter, so JSON schedules arrive through the map overload bound to
  // "item".
  @JsonIgnore
  set(value) { _schedules = value }

  fun setSchedules(list: ArrayList<Schedule>?) {
    schedules = list
  }

  // Keeps only the values of the map, in HashMap iteration order.
  @JsonProperty("item")
  fun setSchedules(schedules: HashMap<Long, Schedule>) {
    this.schedules = ArrayList(schedules.values)
  }

  var performers: ArrayList<Long>?
  get() = _performers
  // JSON "performerIds" arrives as a list and is stored as is, without parsing.
  @JsonProperty("performerIds")
  set(value) { _performers = value }

  // Parses comma-separated ids, for example "4,9" becomes [4, 9]. Null or empty input leaves the
  // current list untouched. A bad segment throws after the list has been replaced, so it then
  // holds only the ids parsed before the failure.
  fun setPerformers(s: String?) {
    if (s == null || s.isEmpty()) {
      return
    }
    val items = s.split(",").toTypedArray()
    performers = ArrayList()
    for (item in items) {
      performers!!.add(item.toLong())
    }
  }

  @JsonProperty
  fun setTags(tags: ArrayList<String>?) {
    this.tags = tags
  }

  // Zero or a negative value means unset, so assigning one brings back the fallback to the first
  // schedule's id.
  var showingSchedule: Long
  @JsonIgnore
  set(value) { _showingSchedule = value }
  @JsonIgnore
  get() {
    if (_showingSchedule <= 0) {
      // With no schedules the result is 0, and it is recomputed on every read until a schedule
      // exists.
      _showingSchedule = schedules?.firstOrNull()?.id ?: 0L
    }
    return _showingSchedule
  }

  // Null leaves tags unchanged, and "" gives a single empty tag. Arrays.asList returns a
  // fixed-size list, so adding to it later throws.
  fun setTags(s: String?) {
    s?.apply {
      tags = Arrays.asList(*s.split(",").toTypedArray())
    }
  }

  // this(0) sets id to 0 and leaves the rest at their defaults, and every field is then
  // overwritten in the order writeToParcel writes them. name is non-null, so readString is never
  // null here.
  private constructor(parcel: Parcel): this(0) {
    id = parcel.readLong()
    name = parcel.readString()!!
    text = parcel.readString()
    url = parcel.readString()
    score = parcel.readLong()
    source = parcel.readInt()
    // A 0 flag means the list was null. Otherwise the size follows, then that many elements.
    val hasImages = parcel.readInt()
    images = if (hasImages == 0) null else {
      val imagesSize = parcel.readInt()
      ArrayList<Image>(imagesSize).apply {
        for (i in 0..imagesSize-1) {
          add(Image.CREATOR.createFromParcel(parcel))
        }
      }
    }

    author = parcel.readString()
    director = parcel.readString()
    addedPerformers = parcel.readString()
    originalName = parcel.readString()
    release = parcel.readString()
    rating = parcel.readInt()
    csfd = parcel.readString()
    imdb = parcel.readString()
    filmweb = parcel.readString()
    length = parcel.readString()
    val hasCategory = parcel.readInt()
    category = if (hasCategory == 0) null else {
      Category.CREATOR.createFromParcel(parcel)
    }
    thumbnail = parcel.readString()
    innerEventsCount = parcel.readInt()
    // Pairs with writeStringList, which also encodes a null list.
    tags = parcel.createStringArrayList()
    isEnglishFriendly = parcel.readInt() != 0
    categoryList = parcel.readString()
    val hasInnerScheduleIds = parcel.readInt()
    innerScheduleIds = if (hasInnerScheduleIds == 0) null else {
      val innerScheduleIdsSize = parcel.readInt()
      ArrayList<Long>(innerScheduleIdsSize).apply {
        for (i in 0..innerScheduleIdsSize-1) {
          add(parcel.readLong())
        }
      }
    }
    val hasVideos = parcel.readInt()
    videos = if (hasVideos == 0) null else {
      val videosSize = parcel.readInt()
      ArrayList<Video>(videosSize).apply {
        for (i in 0..videosSize-1) {
          add(Video.CREATOR.createFromParcel(parcel))
        }
      }
    }
    parentEvent = parcel.readLong()
    parentEventName = parcel.readString()
    schedulesCount = parcel.readInt()
    venuesCount = parcel.readInt()
    // The private caches are restored directly rather than through the lazy getters, so values
    // already derived stay as they were.
    val hasCategories = parcel.readInt()
    _categories = if (hasCategories == 0) null else {
      val categoriesSize = parcel.readInt()
      ArrayList<Category>(categoriesSize).apply {
        for (i in 0..categoriesSize-1) {
          add(Category.CREATOR.createFromParcel(parcel))
        }
      }
    }
    val hasSchedules = parcel.readInt()
    _schedules = if (hasSchedules == 0) null else {
      val schedulesSize = parcel.readInt()
      ArrayList<Schedule>(schedulesSize).apply {
        for (i in 0..schedulesSize-1) {
          add(Schedule.CREATOR.createFromParcel(parcel))
        }
      }
    }
    _mainImage = parcel.readString()
    _showingSchedule = parcel.readLong()
    val hasPerformers = parcel.readInt()
    _performers = if (hasPerformers == 0) null else {
      val performersSize = parcel.readInt()
      ArrayList<Long>(performersSize).apply {
        for (i in 0..performersSize-1) {
          add(parcel.readLong())
        }
      }
    }
    _mainCategory = parcel.readString()
  }

  // Any new field must be written and read at the same position in both methods, or every later
  // value is read from the wrong offset.
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(id)
    dest.writeString(name)
    dest.writeString(text)
    dest.writeString(url)
    dest.writeLong(score)
    dest.writeInt(source)
    // Writes the same presence flag, size and elements framing that the constructor expects.
    if (images == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(images!!.size)
      for (item in images!!) {
        item.writeToParcel(dest, flags)
      }
    }
    dest.writeString(author)
    dest.writeString(director)
    dest.writeString(addedPerformers)
    dest.writeString(originalName)
    dest.writeString(release)
    dest.writeInt(rating)
    dest.writeString(csfd)
    dest.writeString(imdb)
    dest.writeString(filmweb)
    dest.writeString(length)
    if (category == null) dest.writeInt(0) else {
      dest.writeInt(1)
      category!!.writeToParcel(dest, flags)
    }
    dest.writeString(thumbnail)
    dest.writeInt(innerEventsCount)
    dest.writeStringList(tags)
    dest.writeInt(if (isEnglishFriendly) 1 else 0)
    dest.writeString(categoryList)
    if (innerScheduleIds == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(innerScheduleIds!!.size)
      for (item in innerScheduleIds!!) {
        dest.writeLong(item)
      }
    }
    if (videos == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(videos!!.size)
      for (item in videos!!) {
        item.writeToParcel(dest, flags)
      }
    }
    dest.writeLong(parentEvent)
    dest.writeString(parentEventName)
    dest.writeInt(schedulesCount)
    dest.writeInt(venuesCount)
    if (_categories == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(_categories!!.size)
      for (item in _categories!!) {
        item.writeToParcel(dest, flags)
      }
    }
    if (_schedules == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(_schedules!!.size)
      for (item in _schedules!!) {
        item.writeToParcel(dest, flags)
      }
    }
    dest.writeString(_mainImage)
    dest.writeLong(_showingSchedule)
    if (_performers == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(_performers!!.size)
      for (item in _performers!!) {
        dest.writeLong(item)
      }
    }
    dest.writeString(_mainCategory)
  }

  // Appends the first schedule's url, or the event's own url when the list is empty. A null
  // schedules list throws a NullPointerException.
  override fun getShareText(): String {
    return "$name ${when {
      schedules!!.isEmpty() -> url
      else -> schedules!!.first().url
    }}"
  }

  // Throws when schedules is null or empty, so callers must load schedules before sharing.
  override fun getShareId(): Long {
    return schedules!!.first().id
  }

  // The insert path uses EventMapper.toValuesWithId, while toUpdateValues below uses toValues.
  override fun toContentValues(): ContentValues {
    return EventMapper.toValuesWithId(this)
  }

  override fun toUpdateValues(): ContentValues {
    return EventMapper.toValues(this)
  }

  // Android uses this creator, through CREATOR, to rebuild events and arrays of events from a
  // parcel.
  class Creator : Parcelable.Creator<Event> {
    override fun createFromParcel(parcel: Parcel) = Event(parcel)
    override fun newArray(size: Int) = arrayOfNulls<Event>(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Event> = Creator()

    /**
     * The same "," that the split and joinItems calls above use for tags, categories, performers
     * and inner schedule ids.
     */
    const val DELIMITER = ","

    /**
     * Database column names for event fields.
     */
    const val COL_ID = "event_id"
    const val COL_NAME = "name"
    const val COL_TEXT = "text"
    const val COL_URL = "url"
    const val COL_SCORE = "score"
    const val COL_MAIN_IMAGE = "main_image"
    const val COL_MAIN_CATEGORY = "category"
    const val COL_AUTHOR = "author"
    const val COL_DIRECTOR = "director"
    const val COL_ADDED_PERFORMERS = "added_performers"
    const val COL_ORIGINAL_NAME = "original_name"
    const val COL_RELEASE = "release"
    const val COL_RATING = "rating"
    const val COL_CSFD = "csfd"
    const val COL_IMDB = "imdb"
    const val COL_FILMWEB = "filmweb"
    const val COL_LENGTH = "length"
    const val COL_CATEGORY = "categories"
    const val COL_TAGS = "tags"
    const val COL_VENUE_COUNT = "venue_count"
    const val COL_SCHEDULE_COUNT = "schedule_count"
    const val COL_PERFORMERS = "performers"
    const val COL_BASE_SCHEDULE = "base_schedule"
    const val COL_NORMALIZED_NAME = "normalized_name"
    const val COL_PARENT_EVENT = "parent_event"
    const val COL_PARENT_EVENT_NAME = "parent_event_name"
    const val COL_ENGLISH_FRIENDLY = "english_friendly"
  }
}
