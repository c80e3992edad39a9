/*
 * A vertical card that shows one EventSummary: image, name, a composed subtitle, a sale button, a
 * like button and a row of follower heads. setEvent fills the children from the event, while
 * setupMaxLines and setupPadding only adjust layout. Clicks on the card and like toggles go to the
 * OnEventActionListener, together with the position given in setOnEventActionListener. Child views
 * are looked up through findCachedViewById, which keeps each found view by id, so the inflated
 * layout is expected to stay fixed for the view's life.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import app.util.android.dpToPx
import app.util.android.getThemeDrawable
import app.util.ActivityAlive
import app.model.EventSummary
import app.model.LikeState
import res.R
import app.ticket.SaleButtonStyler

class EventBaseInfoView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener, LikeButton.OnLikeListener {

    /**
     * Adapter position handed back in onEventClicked; 0 until setOnEventActionListener is called.
     */
    private var position: Int = 0
    private var event: EventSummary? = null
    private val viewCache = mutableMapOf<Int, View>()
    private var eventListener: OnEventActionListener? = null
    var onTicketsClicked: ((EventSummary) -> Unit)? = null

    /**
     * Looked up on every access rather than through viewCache.
     */
    val followersCountView: FollowersCountView
        get() = findViewById<FollowersCountView>(R.id.followersCountView)

    val followersCountLayout: ViewGroup
        get() = findViewById<ViewGroup>(R.id.followersCountLayout)

    fun getEvent(): EventSummary? = event


    init {
        setupView(context)
    }

    private fun setupView(context: Context) {
        View.inflate(context, R.layout.view_event_base_info, this)
        this.background = context.getThemeDrawable(R.attr.surface)
        this.orientation = LinearLayout.VERTICAL
        // The whole card is clickable and reports through onClick.
        setOnClickListener(this)

        val likeButton = findCachedViewById(R.id.likeButton) as LikeButton
        likeButton.setOnLikeListener(this)
        followersCountView.arrowEnabled = false
        followersCountView.maxHeads = 3
        followersCountView.headSize = context.dpToPx(24f).toInt()
    }

    private fun setHorizontalMargins(v: View, dpMargin: Int) {
        val params = v.layoutParams as MarginLayoutParams
        params.marginStart = dpMargin
        params.marginEnd = dpMargin
    }

    private fun setHorizontalPadding(v: View, padding: Int) {
        v.setPadding(padding, v.paddingTop, padding, v.paddingBottom)
    }

    override fun onClick(view: View) {
        val event = event ?: return
        // Requires both eventId and scheduleId to be non-null, otherwise the !! throws.
        eventListener?.onEventClicked(event.eventId!!, event.scheduleId!!, position)
    }

    override fun onLikeChanged(isLike: Boolean) {
        val event = event ?: return
        eventListener?.onEventLiked(event.scheduleId!!, isLike)
    }

    /**
     * Builds one line from the category, then either a dates count or a start label, then either a
     * venues count or the venue name. Example: category "Music", scheduleCount 3, venueCount 1 and
     * venueName "Hall" give "Music, " plus the dates_count plural for 3 plus ", Hall".
     */
    private fun buildSubtitle(event: EventSummary): CharSequence {
        val stringBuilder = StringBuilder()
        val category = event.category
        if (category != null) {
            stringBuilder.append(category)
        }
        val dateCount = event.counts.scheduleCount
        val dateDesc = if (dateCount > 1) {
            sequenceOf(resources.getQuantityString(R.plurals.dates_count, dateCount, dateCount))
        } else {
            emptySequence()
        }
        // The separator is added as soon as a category exists, before it is known what follows.
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.append(", ")
        }
        // With one schedule or fewer, the label from formatStartLabel is used instead of a count.
        dateDesc.firstOrNull()?.let { text -> stringBuilder.append(text) } ?: run {
            val now = context
            event.formatStartLabel(now, false)?.let { startPrefix ->
                val startPrefixDesc = startPrefix
                val indexBeforeAppend = stringBuilder.length
                stringBuilder.append(startPrefix)
                // Only when the label opens the line, for example when there is no category, is
                // its first letter upper-cased.
                if (indexBeforeAppend == 0) {
                    // Capitalize the first letter
                    val firstLetter = startPrefixDesc.first().uppercaseChar()
                    stringBuilder.setCharAt(0, firstLetter)
                }
            }
        }
        val locationCount = event.counts.venueCount
        val location = if (locationCount > 1) {
            sequenceOf(" " + resources.getQuantityString(R.plurals.venues_count, locationCount, locationCount))
        } else {
            emptySequence()
        }
        // More than one venue appends a space and the plural text with no comma; otherwise a comma
        // and then the venue name, if there is one.
        location.firstOrNull()?.let { text -> stringBuilder.append(text) } ?: run {
            stringBuilder.append(", ")

            event.venueName?.let { venueName ->
                stringBuilder.append(venueName)
            }
        }
        return stringBuilder
    }

    /**
     * Only clears the heads; nothing here reloads them.
     */
    fun refreshFollowersCount() {
        followersCountView.clearHeads()
    }

    fun setOnEventActionListener(onClickListener: OnEventActionListener, position: Int) {
        this.eventListener = onClickListener
        this.position = position
    }

    fun setEvent(event: EventSummary) {
        this.event = event

        // Image loading is skipped when ActivityAlive reports the context as no longer alive.
        if (ActivityAlive.isContextAlive(context)) {
            Glide.with(context)
                .load(event.mainImage)
                .into(findCachedViewById(R.id.image) as RatioImageView)
        }
        (findCachedViewById(R.id.nameView) as TextView).text = event.name

        val saleState = event.saleState
        val ticketButton = findCachedViewById(R.id.ticketsButton) as Button
        // The lambda captures this event and calls onTicketsClicked with it.
        SaleButtonStyler.styleForType(
            ticketButton,
            event.isExpired,
            saleState,
            event.saleType,
        ) { onTicketsClicked?.invoke(event) }

        (findCachedViewById(R.id.venueView) as TextView).text = buildSubtitle(event)

        val closeButton = findCachedViewById(R.id.closeButton)
        // The close button is hidden for every event bound here.
        closeButton!!.visibility = GONE

        (findCachedViewById(R.id.likeButton) as LikeButton).setLiked(event.likeState === LikeState.LIKE)
    }

    fun setupMaxLines(maxLines: Int) {
        (findCachedViewById(R.id.nameView) as TextView).maxLines = maxLines
        (findCachedViewById(R.id.venueView) as TextView).maxLines = maxLines
    }

    /**
     * horizontalPadding is used as-is in pixels: as padding for the two text views and the
     * followers view, and as start and end margins for the divider and the tickets button.
     */
    fun setupPadding(horizontalPadding: Int) {
        setHorizontalPadding(findCachedViewById(R.id.nameView) as TextView, horizontalPadding)
        setHorizontalPadding(findCachedViewById(R.id.venueView) as TextView, horizontalPadding)
        setHorizontalPadding(followersCountView, horizontalPadding)
        setHorizontalMargins(findCachedViewById(R.id.contentDivider)!!, horizontalPadding)
        setHorizontalMargins(findCachedViewById(R.id.ticketsButton) as Button, horizontalPadding)
    }

    /**
     * A failed lookup returns null from the function without caching anything, so a missing id is
     * searched again next time; found views stay cached.
     */
    fun findCachedViewById(resourceId: Int): View? = viewCache.getOrPut(resourceId) {
        findViewById(resourceId) ?: return null
    }

    interface OnEventActionListener {
        fun onEventClicked(eventId: Long, scheduleId: Long, position: Int)
        fun onEventLiked(scheduleId: Long, isLike: Boolean)
    }

    companion object
}
