/*
 * Shows one event's detail screen: posters, description, film data, performers, videos, related
 * program, venues and dates, plus share, like and buy actions. EventSchedulePresenter drives it by
 * calling the ScheduleView methods, and the activity reads the selection back from the presenter.
 * onCreate inflates the layout, registers icons and configures every list before handing the
 * intent to the presenter, because those callbacks write straight into these views. Shared state
 * is the full schedules list, presenter.selectedVenueId and presenter.schedule. Venue and date
 * taps update that state, then rebind through bindSchedules and bindSchedule.
 */
package net.zalrenia.app.feature.event.ui.activity

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.GenericListAdapter
import adapter.PerformerAdapter
import adapter.SectionedAdapter
import ui2.ItemAdapter
import mvp.PresenterBinding
import com.google.android.gms.maps.model.LatLng
import com.google.android.youtube.player.YouTubeStandalonePlayer
import links.MapsApiKeys
import ui.event.EventDetailWrapper
import dialog.ErrorDialogFragment
import app.util.android.dpToPx
import app.util.android.getDrawableWithBounds
import app.util.android.getRegularTypeface
import app.util.android.getThemeDrawable
import app.util.android.isLastInTask
import app.util.android.setHtml
import app.util.DateFormatter
import app.util.TextFormats
import app.ticket.DrawableCache
import app.model.EventSummary
import java.text.NumberFormat
import java.util.Currency
import kotlinx.android.synthetic.main.activity_event_detail.*
import app.ui.viewholder.ValueListener
import logging.Logger
import app.deeplink.IntentFactory
import net.zalrenia.app.R
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.SaleState
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.model.Video
import net.zalrenia.core.ui.activity.FragmentActivity
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.FollowersCountView
import app.event.schedule.EventSchedulePresenter
import app.eventfilter.EventsFragment
import recycler.ItemClickSupport
import ui.ImagePagerAdapter
import ui.VideoAdapter
import app.event.view.ScheduleView

/**
 * Besides the presenter callbacks, it serves as the follower-heads callback; bindSchedule passes
 * this so that a head tap reaches accept(Schedule).
 */
@PresenterBinding(EventSchedulePresenter::class)
class EventDetailActivity : PresenterActivity<EventSchedulePresenter>(),
    ScheduleView, FollowersCountView.HeadClickCallback<Schedule> {


    /**
     * Holds the leading icons. applyIcons fills it before any bind method asks for a drawable, so
     * an icon used here must also be registered there.
     */
    private val iconHelper = DrawableCache()

    /**
     * Receives its pages in showImages; the poster click and onActivityResult move between them
     * through pagerPosters.currentItem.
     */
    private val pagerAdapter = ImagePagerAdapter(supportFragmentManager)

    /**
     * The first access attaches the adapter to its list, and lazy runs that only once. If the
     * first access came before setContentView, the ?. would skip the attach for good.
     */
    private val videoAdapter by lazy {
        VideoAdapter().also { adapter ->
            videosRecyclerView?.adapter = adapter

        }
    }
    private val programAdapter by lazy {
        // Taps on program rows are forwarded to accept(EventSummary), which opens the tapped
        // event.
        SectionedAdapter(true, object : ValueListener<EventSummary> { override fun accept(value: EventSummary) = this@EventDetailActivity.accept(value) }).also { adapter ->
            programRecycler?.adapter = adapter
        }
    }

    private val performerAdapter by lazy {
        PerformerAdapter().also { adapter ->
            performersRecyclerView?.adapter = adapter
        }
    }

    private val scheduleAdapter by lazy {
        GenericListAdapter<Schedule>().also { adapter ->
            scheduleRecyclerView?.adapter=adapter
            // Date taps go to scheduleClicked, which syncs the venue and binds the date.
            adapter.clickCallback = this::scheduleClicked
        }
    }

    /**
     * Every date from the last showSchedules, across all venues; venueSchedules narrows it on each
     * rebind. It is empty until the presenter delivers.
     */
    private var schedules: List<Schedule> = emptyList()

    private val venueAdapter by lazy {
        GenericListAdapter<Venue>().also { adapter ->
            venueRecyclerView?.adapter= adapter
            // Venue taps go to venueClicked, which refilters the dates.
            adapter.clickCallback = this::venueClicked
        }
    }

    /**
     * The date list and the venue list share this horizontal setup.
     */
    private fun setupScheduleRecycler() = scheduleRecyclerView.configureRecycler()
    /**
     * Lays items out left to right with 8dp divider gaps, and turns off nested scrolling so the
     * list does not take part in the outer scroll.
     */
    private fun RecyclerView.configureRecycler() {
        layoutManager= LinearLayoutManager(this@EventDetailActivity,LinearLayoutManager.HORIZONTAL,false)
        isNestedScrollingEnabled = false
        addItemDecoration(
            VerticalDividerItemDecoration.Builder(this@EventDetailActivity)
                .colorResId(R.color.divider_light)
                .size(this@EventDetailActivity.dpToPx(8.0f).toInt())
                .build()
        )
        itemAnimator = ItemAdapter()
    }

    /**
     * The program list starts hidden; showFilteredEvents shows it only when upcoming or past
     * events exist.
     */
    private fun setupProgramList() {
        programRecycler.setupHorizontalList()

   }

    private fun setupPerformerList() {
        performersRecyclerView.setupHorizontalList()
        // The tapped position indexes into the adapter's current performers list, which
        // bindPerformers keeps equal to what is displayed.
        ItemClickSupport.addTo(performersRecyclerView).setOnItemClickListener { recyclerView, position, v ->
            performerAdapter.performers?.get(position)?.let {
                startActivity(IntentFactory.performerIntent(this, it))
            } }

    }

    private fun setupVideoList() {
        videosRecyclerView.setupHorizontalList()
        // Only "YOUTUBE" videos get a standalone player intent, starting at 0 ms with autoplay and
        // lightbox on. Every other type falls back to its URL.
        ItemClickSupport.addTo(videosRecyclerView).setOnItemClickListener { recyclerView, position, v ->
            videoAdapter.videos!![position].let {
                val videoIntent =
                    if (it.type == "YOUTUBE") YouTubeStandalonePlayer.createVideoIntent(this,
                        MapsApiKeys
                            .apiKey,
                        it.videoId,
                        0, true,
                        true
                    )
                    else null
                // Whenever isIntentResolvable rejects the player intent, the video's generated URL
                // is opened in its place.
                if (isIntentResolvable(videoIntent))
                    startActivity(videoIntent)
                else
                    startActivity(IntentFactory.urlIntent(it.generateUrl()))
            }
        }
    }

    private fun setupVenueRecycler() = venueRecyclerView.configureRecycler()

    /**
     * Uses the default vertical LinearLayoutManager with thin divider lines between rows.
     */
    private fun RecyclerView.setupHorizontalList() {

        // Hidden until the matching bind method has data; each bind method sets the visibility
        // back.
        visibility = View.GONE

        layoutManager= LinearLayoutManager(this@EventDetailActivity)
        isNestedScrollingEnabled = false
        addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@EventDetailActivity)
                        .colorResId(R.color.divider)
                        .sizeResId(R.dimen.divider_height)
                        .build()
        )
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The same title font is used for the expanded and collapsed states, so the title keeps
        // its face while the bar collapses.
        val typeface = ResourcesCompat.getFont(this, R.font.title)
        collapsingToolbar.setExpandedTitleTypeface(typeface)
        collapsingToolbar.setCollapsedTitleTypeface(typeface)
        collapsingToolbar.title=" " // blank title until the event is bound
    }

    private fun setupViewPager() {
        pagerPosters.adapter = pagerAdapter
        // The indicator follows the pager's pages; showImages decides whether it is visible.
        viewPagerIndicator.setViewPager(pagerPosters)
    }


    override fun showImages(images: List<Image>) {
        pagerAdapter.setImages(images)
        // With one image or none, the dots are INVISIBLE rather than GONE, so the header layout
        // keeps its size. For example, 3 images shows 3 dots.
        if (images.size > 1)
            viewPagerIndicator.visibility = View.VISIBLE
        else
            viewPagerIndicator.visibility = View.INVISIBLE
    }

    /**
     * Upcoming and past events fill separate sections. This method only ever reveals the list;
     * showEventsError is what hides it.
     */
    override fun showFilteredEvents(events: List<EventSummary>, past: List<EventSummary>) {
        programAdapter.setSections(events, past)
        if (events.isNotEmpty() || past.isNotEmpty())
            programRecycler.visibility = View.VISIBLE
        // The buy button state is read again from the presenter now that the events are loaded.
        refreshBuyButtonState()
    }

    /**
     * Instead of hiding views, this shows a dialog explaining that dates are unavailable; OK only
     * dismisses it.
     */
    override fun hideSchedules() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setMessage(R.string.schedules_unavailable)
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            dialog.dismiss()
        }

        builder.show()
    }

    override fun showLoading() {
        // Starts the login-required screen with request code 122. onActivityResult reacts only to
        // code 1, so this result is not handled here.
        startActivityForResult(IntentFactory.resourceIntent(this, R.string.login_required), 122)
    }

    override fun showSchedules(schedules: List<Schedule>) {

        // The full list is kept so that later venue picks can refilter it without another
        // presenter call.
        this.schedules = schedules
        // Only dates at the picked venue are bound, with the presenter's current date as the
        // preselection; a null id means nothing is preselected.
        bindSchedules(venueSchedules(), presenter.schedule?.id)

    }

    /**
     * The dates at the picked venue; all of them with no venue picked or "All venues" (id 0).
     */
    private fun venueSchedules() = schedules.filter { (presenter.selectedVenueId ?: 0L) == 0L || it.venue == presenter.selectedVenueId }

    override fun showSchedule(schedule: Schedule, notify: Boolean) {
        // Nothing is bound here. Only when notifications are enabled and notify is true does a
        // dialog appear, and its OK turns notifications off.
        if (presenter.isEnabled() && notify){
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(R.string.notifications_title)
            builder.setMessage(R.string.notifications_message)
            builder.setPositiveButton(R.string.ok) { dialog, which ->
                presenter.setNotifications(false)
                dialog.dismiss()
            }

            builder.show()
        }
    }

    private fun quickMenuButtons() = quickMenu.getAllButtons()

    /**
     * Binds the whole loaded event: base fields first, then venues, performers and videos.
     * bindVenues can set presenter.selectedVenueId, which later date filtering depends on.
     */
    override fun showPrice(event: EventDetailWrapper){

        bindEvent(event.event)
        bindVenues(event.venues)
        bindPerformers(event.performers)
        bindVideos(event.videos)
    }

    /**
     * Null or blank text hides the row completely. Otherwise it gets the text and the cached icon
     * on its start side.
     */
    private fun bindTextWithIcon(view: TextView, text: CharSequence?, icon: Int) {
        if (text == null || text.isBlank()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = text
            view.setCompoundDrawables(iconHelper.getDrawable(icon), null, null, null)
        }
    }

    /**
     * Each row hides itself when its value is missing. The three link buttons get a trailing
     * arrow.
     */
    private fun bindFilmInfo(event: Event) {
        layoutFilmInfo.visibility = View.VISIBLE
        val originalName = layoutFilmInfo.findViewById<TextView>(R.id.originalName)
        bindTextWithIcon(originalName, event.originalName, R.drawable.ic_original_name)

        val basicInfo = layoutFilmInfo.findViewById<TextView>(R.id.basicInfo)
        bindTextWithIcon(basicInfo, getReleaseInfo(event), R.drawable.ic_info)

        val director = layoutFilmInfo.findViewById<TextView>(R.id.director)
        bindTextWithIcon(director, event.director, R.drawable.ic_director)

        bindLinkButton(layoutFilmInfo.findViewById(R.id.csfd), event.csfd, true)
        bindLinkButton(layoutFilmInfo.findViewById(R.id.imdb), event.imdb, true)
        bindLinkButton(layoutFilmInfo.findViewById(R.id.filmweb), event.filmweb, true)

    }


    /**
     * Joins release, length and rating with ", " and skips any part that is missing. For example,
     * a blank release, length "95" and rating 72.6 give "95 min, 72%". If every part is missing it
     * returns null, which makes bindTextWithIcon hide the row.
     */
    private fun getReleaseInfo(event: Event): String? {
        val info = StringBuilder()
        var releaseN: String? = event.release
        if (releaseN != null) {
            if (releaseN.isBlank())
                releaseN = null
            if (releaseN != null)
                info.append(releaseN)
        }
        var lengthN: String? = event.length
        if (lengthN != null) {
            // The length is expected as digits and is passed to parseInt directly. Zero or a
            // negative length is dropped.
            if (lengthN.isBlank() || Integer.parseInt(lengthN) <= 0)
                lengthN = null
            if (lengthN != null) {
                if (info.isNotEmpty())
                    info.append(", ")
                info.append(lengthN).append(" min")
            }
        }

        // toInt truncates the rating, so 0.9 becomes 0 and is omitted.
        val rating = event.rating.toInt()
        if (rating > 0) {
            if (info.isNotEmpty())
                info.append(", ")
            info.append(rating).append("%")
        }
        return if (info.isNotEmpty()) info.toString() else null
    }

    /**
     * A null or blank link hides the button. Otherwise the button opens the link and shows a link
     * icon, plus an arrow when trailingIcon is set.
     */
    private fun bindLinkButton(button: Button, link: String?, trailingIcon: Boolean) {
        if (link == null || link.isBlank()) {
            button.visibility = View.GONE
        } else {
            button.visibility = View.VISIBLE
            button.setOnClickListener { startActivity((IntentFactory.urlIntent(link))) }
            val drawable = if (trailingIcon) getDrawableWithBounds(R.drawable.ic_arrow_right) else null
            button.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_link), null, drawable, null)
        }
    }

    private fun bindPerformers(performers: List<Performer>) {
        // The adapter gets the list even when it is empty, so click lookups always match what is
        // displayed.
        performerAdapter.performers = performers
        if (performers.isEmpty()) {
            performersRecyclerView.visibility = View.GONE
            tvPerformers.visibility = View.GONE
        } else {
            performersRecyclerView.visibility = View.VISIBLE
            tvPerformers.visibility = View.VISIBLE
        }
    }

    /**
     * With several venues, the venue list is filled. With one venue or none, the venue section is
     * hidden, and a single venue is preselected.
     */
    private fun bindVenues(venues: List<Venue>) {
        if (venues.size > 1){
            // leading empty venue for the "all venues" entry
            val list = mutableListOf(Venue())
            list.addAll(venues)
            venueAdapter.setItems(list,presenter.selectedVenueId)
        }
        else {
            setVenueSectionVisible(false)
            if (venues.isNotEmpty())
                // Preselecting the only venue makes venueSchedules filter to it, and
                // selectVenueForSchedule then does nothing because the section is hidden.
                presenter.selectedVenueId = venues.first().id
        }
    }

    private fun setVenueSectionVisible(visible: Boolean) {
        layoutVenues.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the given dates and binds the one with the given id. A null or non-positive id counts
     * as no selection.
     */
    private fun bindSchedules(schedules: List<Schedule>, id: Long?) {
        Logger.log("${schedules.size} items with $id selected")

        // All quick-menu buttons are enabled only with a selection. bindSchedule then adjusts the
        // buy button through refreshBuyButtonState.
        setQuickMenuEnabled((id ?: 0L) > 0L)
        // remove selection
        scheduleAdapter.clearSelection()

        // More than one date shows the scrolling list, and exactly one shows it as plain text. An
        // empty list matches neither branch, so the previous visibilities stay.
        when {
            schedules.size > 1 -> {
                tvSingleDate.visibility = View.GONE
                layoutSchedules.visibility = View.VISIBLE
                // update adapter contents
                scheduleAdapter.setItems(schedules, id)

            }
            schedules.size == 1 -> {
                tvSingleDate.visibility = View.VISIBLE
                layoutSchedules.visibility = View.GONE
                tvSingleDate.text = schedules.first().getTimestampFormatted(this, true)
            }
        }
        // For example, with ids [5, 7, 9] and id 7, date 7 is bound and the list scrolls to index
        // 1. If the id is missing from the list, bindSchedule gets null and returns, and the
        // earlier date data stays.
        if ((id ?: 0L) > 0L) {
            // if selected schedule exists, select it
            bindSchedule(schedules.firstOrNull { it.id == id })
            // scroll to selected item
            scheduleAdapter.indexOfId(id)
                ?.let { scheduleRecyclerView.scrollToPosition(it) }
        } else {
            // nothing selected: reset schedule data
            tvCancelled.visibility = View.GONE
            btnUrl.visibility = View.GONE
            followersCountView.reset()
            resetBuyButtons()
        }
        // Runs on every rebind, so a dimmed overlay left over from the quick menu is faded away.
        hideDimOverlay()
    }

    /**
     * Fills the price, links, organizer, cancel flag, venue and like state for one date.
     */
    private fun bindSchedule(schedule: Schedule?) {
        if (schedule == null) return
        // The presenter is notified before presenter.schedule is updated, so during this call its
        // own field still holds the previous date.
        presenter.onScheduleSelected(schedule)
        presenter.schedule = schedule

        followersCountView
            .bindHeads(schedule.followerHeads, schedule.followersCount, schedule, { it }, this)

        // pricing
        if (!TextUtils.isEmpty(schedule.pricing)) {
            layoutBuy.visibility = View.VISIBLE
            btnBuy.visibility = View.VISIBLE
            // "0" means free, or free registration when a sale URL exists. "+" means a voluntary
            // price. Anything else is treated as an integer amount in the date's currency.
            when (schedule.pricing) {
                "0" ->
                    btnBuy.text = if (schedule.saleUrl != null) getString(R.string.price_free_registration) else getString(R.string.price_free)
                "+" ->
                    btnBuy.text = getString(R.string.price_voluntary)
                else -> {
                    val currency = Currency.getInstance(schedule.currency)
                    try {
                        // For example, "250" with a currency code is formatted by the default
                        // locale's currency format. "12.5" fails toInt, and the catch shows "12.5"
                        // followed by the currency symbol.
                        val price = schedule.pricing?.toInt()
                        val fmt = NumberFormat.getCurrencyInstance()
                        fmt.currency = currency
                        btnBuy.text = fmt.format(price)
                    } catch (e: Throwable) {
                        btnBuy.text = schedule.pricing
                        btnBuy.append(" ")
                        btnBuy.append(Currency.getInstance(schedule.currency).symbol)
                    }
                }
            }
            // Sold-out and ended sales show a status text in place of the ticket icon, and the buy
            // row stops reacting to taps.
            if (schedule.saleState == SaleState.ENDED || schedule.saleState == SaleState.SOLD_OUT) {
                imgBuy.visibility = View.GONE
                tvSoldOut.visibility = View.VISIBLE
                tvSoldOut.setText(
                    if (schedule.saleState == SaleState.SOLD_OUT) R.string.sold_out else R.string.sale_ended)
                layoutBuy.setOnClickListener(null)
            } else {
                imgBuy.visibility = View.VISIBLE
                tvSoldOut.visibility = View.GONE
                layoutBuy.setOnClickListener { startPurchase() }
            }
        } else
            layoutBuy.visibility = View.GONE

        // URL
        val firstUrl = schedule.sourceUrls?.firstOrNull()
        // Only the first source URL is used, and the button shows just its host. Without a usable
        // URL, btnUrl is hidden.
        if (firstUrl != null && firstUrl.isNotBlank()) {
            // Same value as firstUrl above; the host check below decides whether the button shows.
            val url = schedule.sourceUrls!!.first()
            val host = TextFormats.extractHost(url)
            if (host == null || host.isBlank())
                btnUrl.visibility = View.GONE
            else {
                btnUrl.text = host
                btnUrl.visibility = View.VISIBLE
                btnUrl.setOnClickListener { startActivity(IntentFactory.urlIntent(url)) }
            }
        } else
            btnUrl.visibility = View.GONE
        // organizer
        if (schedule.organizer.isNullOrBlank())
            btnOrganizer.visibility = View.GONE
        else {
            btnOrganizer.text = schedule.organizer
            btnOrganizer.visibility = View.VISIBLE
        }
        tvCancelled.visibility = if (schedule.cancelled) View.VISIBLE else View.GONE

        // venue
        if (schedule.venueObj != null) {
            // A venue without a usable name hides both the venue and the address buttons.
            val venueName = schedule.venueObj?.name
            if (venueName == null || venueName.isBlank()) {
                btnVenue.visibility = View.GONE
                btnAddress.visibility = View.GONE
            } else {
                btnVenue.visibility = View.VISIBLE
                btnAddress.visibility = View.VISIBLE
                btnVenue.text = schedule.venueObj?.name
                // Keeps the existing start icon and adds the trailing arrow, which resetBuyButtons
                // removes again.
                btnVenue.setCompoundDrawables(
                    btnVenue.compoundDrawables[0], null,
                    getDrawableWithBounds(R.drawable.ic_arrow_right), null
                )
                // Only an approved venue opens its venue screen and gets a clickable background;
                // others show as plain text.
                if ("APPROVED" == schedule.venueObj?.state) {
                    btnVenue.setOnClickListener {
                        presenter.getVenueIntent(this, schedule.venueObj)?.let { startActivity(it) }
                    }
                    btnVenue.background = getThemeDrawable(R.attr.clickableBackground)
                } else {
                    btnVenue.setOnClickListener(null)
                    btnVenue.background = null
                }
                // Builds "address, city", adding the comma only when an address is present. For
                // example, "Main 1" and city "X" give "Main 1, X".
                btnAddress.text = schedule.venueObj?.address
                if (btnAddress.length() > 0)
                    btnAddress.append(", ")
                btnAddress.append(schedule.venueObj?.city)
                btnAddress.setOnClickListener {
                    schedule.venueObj?.let { venue -> openVenueMap(venue) }
                }
            }
        } else {
            btnVenue.visibility = View.GONE
            btnAddress.visibility = View.GONE
        }

        // The buy state and like state are refreshed last, after presenter.schedule has changed.
        refreshBuyButtonState()
        setLikedState(schedule.isLiked)

    }

    /**
     * Opens a map at the venue's name, address and coordinates. If starting it throws, for example
     * because no app handles the intent, a snackbar is shown over the scroll view.
     */
    private fun openVenueMap(venue: Venue) {
        try {
            startActivity(
                IntentFactory.locationIntent(
                    this,
                    venue.name,
                    venue.address,
                    LatLng(venue.latitude, venue.longitude)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            showSnackbar(
                scrollView,
                R.string.map_app_missing,
                -1
            ).show()
        }
    }

    private fun setLikedState(like: Boolean) {
        // Index 1 is expected to be the like button, added second in setupQuickMenu; reordering
        // those buttons would need this changed.
        val button = quickMenu.getButton(1)
        if (like) {
            button.isSelected = true
            button.text = getString(R.string.liked)
        } else {
            button.isSelected = false
            button.text = getString(R.string.like)
        }


    }

    /**
     * Does nothing without a selected date. Partnered settings with available tickets open the
     * in-app ticket fragment. Otherwise a positive sale id either shows a presale notice or opens
     * that sale. A sale id of 0 does nothing.
     */
    private fun startPurchase() {
        presenter.schedule?.let {
            when {
                presenter.settings.isPartnered && presenter.tickets.isNotEmpty() -> {
                    val bundle = presenter.buildArguments(it)
                    startActivity(
                        FragmentActivity.createFragmentIntent(
                            this,
                            EventsFragment::class.java,
                            bundle
                        )
                    )
                }
                it.sale > 0 -> {
                    when {
                        // Sale not open yet: a dialog shows the formatted sale start instead of
                        // opening the sale.
                        it.saleState == SaleState.SCHEDULED && it.saleStart != null -> {
                            val buyFrom = DateFormatter.formatDateRange(this,
                                it.isPermanent,
                                it.saleStart!!,
                                null,
                                false,
                                false
                            )
                            val msg = getString(R.string.event_detail_presale, buyFrom)
                            val error = ErrorDialogFragment.newInstanceWithString(msg)
                            error.showDialog(supportFragmentManager)
                        }
                        else -> presenter.getEventIntent(this, it.sale)
                            ?.let {
                                startActivity(it)
                            }
                    }

                }
            }
        }
    }


    /**
     * Applies to every quick-menu button, including share and like.
     */
    private fun setQuickMenuEnabled(enabled: Boolean) {
        for (button in quickMenuButtons()) button.isEnabled = enabled
    }

    /**
     * Clears date-specific UI when no date is selected: hides buying and the address, and shows a
     * placeholder in place of the venue without its arrow.
     */
    private fun resetBuyButtons() {
        layoutBuy.visibility = View.GONE
        btnAddress.visibility = View.GONE
        btnVenue.setText(R.string.event_detail_no_venue)
        btnVenue.setCompoundDrawables(btnVenue.compoundDrawables[0], null, null, null)
    }

    /**
     * Runs only when the dim overlay or the menu overlay is visible. Both fade to alpha 0 together
     * with an accelerating curve, and end listeners then set the views GONE.
     */
    private fun hideDimOverlay() {
        val menuOverlay = quickMenu.viewOverlay
        if (dimOverlay.visibility == View.VISIBLE || menuOverlay.visibility == View.VISIBLE) {
            val hideBackground = ObjectAnimator.ofFloat(dimOverlay, "alpha", 0f)
            hideBackground.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The listener removes itself, so a reused animator does not run it again.
                        animation.removeAllListeners()
                        dimOverlay.visibility = View.GONE
                    }
                }
            )
            val hideOverlay = ObjectAnimator.ofFloat(menuOverlay, "alpha", 0f)
            hideBackground.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        animation.removeAllListeners()
                        menuOverlay?.visibility = View.GONE
                    }
                }
            )
            val set = AnimatorSet()
            set.interpolator = AccelerateInterpolator()
            set.playTogether(hideOverlay, hideBackground)
            set.start()
        }
    }

    /**
     * Reads three presenter flags: sold out picks the label, canBuyTickets the opacity, and
     * hasSale whether the button is enabled.
     */
    private fun refreshBuyButtonState() {
        setBuyButtonState(
            presenter.isSoldOutWithActiveItem(),
            presenter.canBuyTickets(),
            presenter.hasSale()
        )
    }

    /**
     * For example, (true, false, true) shows "sold out" at 50% opacity and still responds to taps.
     * The third argument comes from presenter.hasSale().
     */
    private fun setBuyButtonState(isSoldOut: Boolean, isActive: Boolean, isPartnered: Boolean) {
        // Index 2 is expected to be the buy button, added third in setupQuickMenu.
        val button = quickMenu.getButton(2)
        button.setText(if (isSoldOut) R.string.sold_out else R.string.buy)
        button.alpha = if (isActive) 1.0f else 0.5f
        button.isEnabled = isPartnered
    }

    /**
     * An empty list only hides the section; the adapter keeps any earlier videos.
     */
    private fun bindVideos(videos: List<Video>){
        if (videos.isEmpty()){
            videosRecyclerView.visibility = View.GONE
            tvVideos.visibility = View.GONE
        } else {
            videosRecyclerView.visibility = View.VISIBLE
            tvVideos.visibility = View.VISIBLE
            videoAdapter.videos = videos
        }
    }

    /**
     * Order matters: the venue is synced first, then the date is highlighted and stored, the menu
     * is enabled, and the details are bound.
     */
    private fun scheduleClicked(schedule: Schedule) {
        selectVenueForSchedule(schedule)
        scheduleAdapter.selectId(schedule.id)?.let { scheduleRecyclerView.scrollToPosition(it) }
        presenter.schedule = schedule
        setQuickMenuEnabled(true)
        bindSchedule(schedule)
    }

    /**
     * Select venue and display
     * @param venue to select
     */
    private fun venueClicked(venue: Venue) {
        // The leading blank row stands for all venues.
        val id = venue.id
        presenter.selectedVenueId = id
        venueAdapter.selectId(id)?.let { position -> venueRecyclerView.scrollToPosition(position) }
        // The picked date stays when it is at the venue; a venue's only date is picked.
        val dates = venueSchedules()
        // For example, if the current date 5 is not at the new venue and the venue has only date
        // 7, date 7 is bound. If it has two dates, neither is picked, and the reset branch runs.
        bindSchedules(dates, (dates.firstOrNull { it.id == presenter.schedule?.id } ?: dates.singleOrNull())?.id)
    }

    /**
     * Select venue of schedule
     * @param option to select
     */
    private fun selectVenueForSchedule(option: Schedule) {
        // This is a no-op when the venue section is hidden, such as with a single venue.
        if (layoutVenues.visibility != View.VISIBLE) return
        val id = option.venue
        // selected venue differs?
        if (id != presenter.selectedVenueId) {
            // if yes, select venue
            presenter.selectedVenueId = id
            val position = venueAdapter.selectId(id)
            position?.let { venueRecyclerView.scrollToPosition(position) }
        }
    }

    /**
     * The program list is hidden on error, and the buy button state is refreshed as for a
     * successful load.
     */
    override fun showEventsError(e: Throwable?) {
        // hide programs
        programRecycler.visibility = View.GONE
        refreshBuyButtonState()
    }

    override fun showLoadError(e: Throwable) {
        val error = ErrorDialogFragment.newInstance(R.string.event_load_error)
        // Dismissing the error leaves the screen through onBackPressed, so the last-in-task rule
        // applies.
        error.setOnDismissListener { d -> onBackPressed() }
        error.show(supportFragmentManager, "ErrorDialogFragment")
    }

    /**
     * An event summary without an event id is ignored.
     */
    fun accept(option: EventSummary) {
        option.eventId?.let {
            startActivity(
                IntentFactory.itemViewIntent(
                    this,
                    it
                )
            )
        }
    }
    /**
     * A follower-heads tap opens the schedule screen with the event name and the tapped date's id.
     */
    override fun accept(obj: Schedule) {
        startActivity(
            IntentFactory.scheduleIntent(this, presenter.event?.event?.name, obj.id)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 comes from the poster click. The "custom" extra returns the page to show,
        // defaulting to the current page, and negative values are ignored.
        if (requestCode == 1 && data != null) {
            val item = data.getIntExtra("custom", pagerPosters.currentItem)
            if (item >= 0)
                pagerPosters.currentItem = item
        }
    }

    /**
     * The toolbar's home arrow acts like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onContextItemSelected(item)

        }
    }

    override fun onBackPressed() {
        // When this is the task's only activity, back starts the base screen and finishes this one
        // instead of simply closing.
        if (isLastInTask()) {
            startActivity(IntentFactory.baseIntent(this))
            finish()
        } else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_event_detail)

        // Icons are registered before the setups and before any presenter callback, since binding
        // reads them from iconHelper.
        applyIcons()

        setupToolbar()
        setupViewPager()
        setupProgramList()
        setupPerformerList()
        setupVideoList()
        setupQuickMenu()
        setupScheduleRecycler()
        setupVenueRecycler()

        // The presenter starts only after every view and list is configured, because its callbacks
        // bind into them.
        presenter.onIntent(this, intent, savedInstanceState)
    }

    private fun applyIcons() {
        iconHelper.addDrawable(this, R.drawable.ic_place)
        iconHelper.addDrawable(this, R.drawable.ic_calendar)
        iconHelper.addDrawable(this, R.drawable.ic_info)
        iconHelper.addDrawable(this, R.drawable.ic_ticket)
        iconHelper.addDrawable(this, R.drawable.ic_address)
        iconHelper.addDrawable(this, R.drawable.ic_tag)
        iconHelper.addDrawable(this, R.drawable.ic_link)
        iconHelper.addDrawable(this, R.drawable.ic_parent_event)
        iconHelper.addDrawable(this, R.drawable.ic_english)
        iconHelper.addDrawable(this, R.drawable.ic_organizer)
        iconHelper.addDrawable(this, R.drawable.ic_film)
        iconHelper.addDrawable(this, R.drawable.ic_original_name)
        iconHelper.addDrawable(this, R.drawable.ic_director)
        // the widest icon sets the width of the icon column
        val max = iconHelper.applyGravity()

        // One arrow drawable instance is shared by several buttons as their trailing icon.
        val arrowIcon = getDrawableWithBounds(R.drawable.ic_arrow_right)

        val paramsD = imgSingleDate.layoutParams
        paramsD.width = max
        imgSingleDate.layoutParams = paramsD
        imgSingleDate.setImageResource(R.drawable.ic_place)
        val paramsC = imgSchedule.layoutParams
        paramsC.width = max
        imgSchedule.layoutParams = paramsC
        imgSchedule.setImageResource(R.drawable.ic_calendar)
        tvSingleDate.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_calendar), null, null, null)
        tvCancelled.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_info), null, null, null)
        btnBuy.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_ticket), null, null, null)
        btnVenue.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_place), null, arrowIcon, null)
        btnAddress.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_address), null, arrowIcon, null)
        btnTags.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_tag), null, arrowIcon, null)
        btnUrl.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_link), null, arrowIcon, null)
        btnParentEvent.setCompoundDrawables(
            iconHelper.getDrawable(R.drawable.ic_parent_event),
            null,
            arrowIcon,
            null
        )
        invFriendly.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_english), null, null, null)
        btnOrganizer.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_organizer), null, null, null)
    }


    /**
     * Clears first so the buttons are not duplicated. The add order (share, like, buy) is the one
     * the index-based getButton calls rely on.
     */
    private fun setupQuickMenu() {
        quickMenu.clearButtons()
        quickMenu.addIconButton(
            getString(R.string.share),
            R.drawable.ic_share
        ) {
            presenter.createScheduleIntent(this@EventDetailActivity, presenter.schedule)
                ?.let { startActivity(it) }
        }
        quickMenu.addIconButton(
            getString(R.string.like),
            R.drawable.ic_like
        ) {
            // The like label flips right away to the toggled value, without waiting for the
            // presenter.
            val schedule = presenter.schedule
            val liked = !(schedule?.isLiked ?: false)
            presenter.like(schedule)
            setLikedState(liked)
        }
        quickMenu.addIconButton(
            getString(R.string.buy),
            R.drawable.ic_buy
        ) { startPurchase() }
    }

    private fun bindEvent(event: Event) {
        // Fills the event-wide fields. Date-specific fields come later from bindSchedule.
        invFriendly.visibility = if (event.isEnglishFriendly) View.VISIBLE else View.GONE

        collapsingToolbar.title = event.name

        tvName.text = event.name
        // Tags are shown comma-joined. The background is cleared, so the button does not look
        // clickable.
        if (event.tags.isNullOrEmpty().not()){
            btnTags.text = event.tags?.joinToString(", ")
            btnTags.visibility = View.VISIBLE
            btnTags.background = null
        } else {
            btnTags.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(event.formattedText)) {
            Logger.log("${event.name} Has Formatted Text")
            tvDescription.visibility = View.VISIBLE
            tvFormattedText.visibility = View.VISIBLE
            // "{gt}" in the formatted text is replaced with the machine-translation note before
            // the HTML is rendered. LinkMovementMethod makes its links tappable.
            tvFormattedText.setHtml(
                event.formattedText.toString().replace("{gt}", getString(R.string.translated_by_machine))
            )
            tvFormattedText.typeface = getRegularTypeface()
            tvFormattedText.isClickable = true
            tvFormattedText.movementMethod = LinkMovementMethod()
        } else {
            Logger.log("${event.name} Has NO Formatted Text")
            tvDescription.visibility = View.GONE
            tvFormattedText.visibility = View.GONE
        }

        // The parent link shows only with a nonzero parent id and a non-blank name.
        if (event.parentEvent != 0L && !event.parentEventName.isNullOrBlank())
            with(btnParentEvent) {
                visibility = View.VISIBLE
                text = event.parentEventName
                setOnClickListener {
                    startActivity(
                        IntentFactory.itemViewIntent(
                            this@EventDetailActivity,
                            event.parentEvent
                        )
                    )
                }
            }
        else
            btnParentEvent.visibility = View.GONE

        // Set once any category matches; otherwise the film block is hidden and the tag icon is
        // restored.
        var showFilmInfo = false
        event.categories?.let {
            for (category in it) {
                if (category.id == 8L) {
                    // film category: show film details
                    btnTags.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_film), null, null, null)
                    bindFilmInfo(event)
                    showFilmInfo = true
                }
            }
        }

        if (!showFilmInfo) {
            layoutFilmInfo.visibility = View.GONE
            btnTags.setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_tag), null, null, null)
        }

        // A poster tap opens the item screen at the current page with request code 1.
        // onActivityResult moves the pager to the page the result returns.
        pagerPosters?.let { it.setOnClickListener {
            startActivityForResult(
                IntentFactory.customItemIntent(
                    this,
                    ObjectType.SCHEDULE,
                    event.id,
                    pagerPosters.currentItem
                ),
                1
            )

        } }
    }

    companion object
}
