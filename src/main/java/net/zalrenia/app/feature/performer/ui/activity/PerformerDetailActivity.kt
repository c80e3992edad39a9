/*
 * Shows one performer's detail screen and implements PerformerView, so the bound
 * PerformerDetailPresenter can fill the screen through the view methods. onCreate inflates the
 * layout, wires the toolbar, the quick menu, the video list and the compound icons, and hands the
 * intent to the presenter. The show methods then fill or hide each section, such as tags, about
 * text, countries, videos and images. User actions either go back through the presenter or start
 * intents built by IntentFactory and ExternalIntents. drawableCache is filled once in onCreate and
 * read again when videos arrive, so onCreate must run before showVideos.
 */
package net.zalrenia.app.feature.performer.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import recycler.ItemClickSupport
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.youtube.player.YouTubeStandalonePlayer
import app.performer2.PerformerView
import de.hdodenhof.circleimageview.CircleImageView
import app.deeplink.IntentFactory
import dialog.ErrorDialogFragment
import divider.DividerDecoration
import app.ticket.DrawableCache
import app.util.android.getDrawableWithBounds
import app.util.android.hasClearTaskFlags
import app.util.android.renderHtmlText
import app.util.android.setTitleRes
import jp.wasabeef.glide.transformations.BlurTransformation
import links.ExternalIntents
import links.MapsApiKeys
import ui.VideoAdapter
import mvp.PresenterBinding
import net.zalrenia.core.domain.model.Country
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Video
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.CountButtonV2
import net.zalrenia.core.ui.widget.FollowersCountView
import net.zalrenia.core.ui.widget.QuickMenuSheet
import net.zalrenia.core.ui.widget.VectorDrawableButton
import net.zalrenia.core.ui.widget.VectorDrawableTextView
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout
import app.performer.PerformerPresenter as PerformerDetailPresenter
import res.ColorRes
import res.DimenRes
import res.DrawableRes
import res.FontRes
import res.LayoutRes
import res.StringRes
import res.StyleRes
import res.ViewIdRes
import retrofit2.HttpException
import app.util.CollectionUtils
import app.util.DateFormatter
import app.util.TextFormats as UrlFormatter

@PresenterBinding(PerformerDetailPresenter::class)
class PerformerDetailActivity : PresenterActivity<PerformerDetailPresenter>(), PerformerView, FollowersCountView.HeadClickCallback<Long> {

    /**
     * Holds the icons added in onCreate; showVideos reads the video placeholder from it, so those
     * additions must come first.
     */
    private val drawableCache: DrawableCache = DrawableCache()

    /**
     * Adds nothing to LinkMovementMethod; showPerformer sets a new instance on the about text so
     * links in the rendered HTML respond to taps.
     */
    class ClickableLinkMovementMethod : LinkMovementMethod()

    /**
     * Hides the whole video section, the same way showVideos does for an empty list.
     */
    override fun showEmpty() {
        findViewById<RecyclerView>(ViewIdRes.videosRecyclerView).setVisibility(View.GONE)
        findViewById<TextView>(ViewIdRes.videosTitleTextView).setVisibility(View.GONE)
    }

    override fun setFollowing(performer: Performer, following: Boolean) {
        // Shows the dialog only when the settings flag is on and the new state is following; in
        // every other case nothing happens here.
        if (presenter.isSettingsFlagOn() && following) {
            val builder = AlertDialog.Builder(this, StyleRes.alert_dialog)
            builder.setTitle(StringRes.unfollow_title)
            builder.setMessage(StringRes.unfollow_message)
            builder.setPositiveButton(StringRes.ok) { di: DialogInterface, _: Int ->
                presenter.setSettingsFlag(false)
                di.dismiss()
            }
            builder.show()
        }
    }

    override fun showError(e: Throwable?) {
        // Only server errors are shown: for example, 503 / 100 is 5 and brings up the dialog,
        // while 404 / 100 is 4 and is ignored here.
        if (e is HttpException && e.code() / 100 == 5) {
            val fragment = ErrorDialogFragment.newInstance(StringRes.error_message)
            // Dismissing the dialog leaves the screen through onBackPressed, so the task-root
            // handling below also applies.
            fragment.setOnDismissListener { onBackPressed() }
            fragment.show(supportFragmentManager, "ErrorDialogFragment")
        }
    }

    override fun onBackPressed() {
        // When this screen is the only activity in its task, for example when it was opened
        // straight from a link, back opens the base intent instead of leaving the app.
        if (this.isTaskRoot) {
            startActivity(IntentFactory.baseIntent(this))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun hideProgress2() {
        // Starts the activity from IntentFactory.resourceIntent with request code 122.
        startActivityForResult(IntentFactory.resourceIntent(this, StringRes.request_reason), 122)
    }

    override fun showProgress2() {
        val builder = AlertDialog.Builder(this, StyleRes.alert_dialog)
        builder.setMessage(StringRes.info_message)
        builder.setPositiveButton(StringRes.ok) { di: DialogInterface, _: Int -> di.dismiss() }
        builder.show()
    }

    override fun showCountries(countries: List<Country>) {
        val joinedCountries = DateFormatter.joinItems(", ", countries)
        // The countries row is hidden when the joined text is null, empty or only whitespace, and
        // shown with that text otherwise.
        if (joinedCountries.isNullOrBlank()) {
            findViewById<VectorDrawableTextView>(ViewIdRes.countriesTextView).visibility = View.GONE
        } else {
            findViewById<VectorDrawableTextView>(ViewIdRes.countriesTextView).visibility = View.VISIBLE
            findViewById<VectorDrawableTextView>(ViewIdRes.countriesTextView).text = joinedCountries
        }
    }

    override fun showPerformer(performer: Performer) {
        val quickMenuSheet = findViewById<QuickMenuSheet>(ViewIdRes.quickMenuSheet)
        val overlay = quickMenuSheet.viewOverlay
        // Fades out both overlays together, but only when at least one of them is still visible.
        // Each animation end listener then sets the faded view to GONE.
        if (findViewById<View>(ViewIdRes.imageOverlay).visibility == View.VISIBLE || overlay.visibility == View.VISIBLE) {
            val imageOverlayColorAnim = ObjectAnimator.ofFloat(findViewById<View>(ViewIdRes.imageOverlay), "alpha", 0f)
            imageOverlayColorAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animation.removeAllListeners()
                    findViewById<View>(ViewIdRes.imageOverlay).visibility = View.GONE
                }
            })
            val overlayAnim = ObjectAnimator.ofFloat(overlay, "alpha", 0f)
            imageOverlayColorAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animation.removeAllListeners()
                    overlay?.visibility = View.GONE
                }
            })
            val set = AnimatorSet()
            set.setInterpolator(AccelerateInterpolator())
            set.playTogether(overlayAnim, imageOverlayColorAnim)
            set.start()
        }
        // Replaces the placeholder title set in onCreate with the performer's name.
        findViewById<CollapsingToolbarLayout>(ViewIdRes.collapsingToolbar).setTitle(performer.name)
        findViewById<TextView>(ViewIdRes.nameTextView).setText(performer.name)
        // The value is true when the tag collection is empty, so this branch hides the tags row.
        val hasTags = CollectionUtils.isEmpty(performer.tags)
        if (hasTags) {
            findViewById<VectorDrawableTextView>(ViewIdRes.tagsTextView).visibility = View.GONE
        } else {
            findViewById<VectorDrawableTextView>(ViewIdRes.tagsTextView).visibility = View.VISIBLE
            findViewById<VectorDrawableTextView>(ViewIdRes.tagsTextView).text = DateFormatter.joinItems(", ", performer.tags)
        }
        val sourceUrl = performer.sourceUrl
        // The button shows only the host part of the URL. A tap opens the full URL, and only when
        // some activity can handle the intent.
        if (!sourceUrl.isNullOrBlank()) {
            findViewById<VectorDrawableButton>(ViewIdRes.sourceUrlButton).visibility = View.VISIBLE
            findViewById<VectorDrawableButton>(ViewIdRes.sourceUrlButton).let { button ->
                button.text = UrlFormatter.extractHost(sourceUrl)
                button.setOnClickListener {
                    val sourceUrlIntent = ExternalIntents.viewUrlIntent(sourceUrl)
                    if (isIntentResolvable(sourceUrlIntent)) {
                        startActivity(sourceUrlIntent)
                    }
                }
            }
        } else {
            findViewById<VectorDrawableButton>(ViewIdRes.sourceUrlButton).visibility = View.GONE
        }
        var hasText = false
        // Both the about title and the about text stay hidden unless the performer has non-blank
        // text.
        if (!performer.text.isNullOrBlank()) {
            hasText = true
            findViewById<TextView>(ViewIdRes.aboutTextView).let { textView ->
                // "{gt}" marks where the machine translation notice goes
                textView.text = performer.text?.replace("{gt}", getString(StringRes.translated_by_machine))
                textView.renderHtmlText()
                textView.setClickable(true)
                textView.setLinksClickable(true)
                textView.setMovementMethod(ClickableLinkMovementMethod())
            }
        }
        findViewById<TextView>(ViewIdRes.aboutTitleTextView).visibility = if (hasText) View.VISIBLE else View.GONE
        findViewById<TextView>(ViewIdRes.aboutTextView).visibility = if (hasText) View.VISIBLE else View.GONE
        // Syncs the follow button in the quick menu with the performer's liked state.
        updateLikeButton(performer.isLiked)
        showEventsCount(performer.eventsCount)
        // A missing followers count is passed as 0. The identity lambda passes head strings
        // through unchanged, and this activity is the head click callback, so a tap reaches accept
        // with the performer id.
        findViewById<FollowersCountView>(ViewIdRes.followersCountView).setFollowers(performer.followerHeads, performer.followersCount?.toInt() ?: 0, performer.id, { it: String -> it }, this)
        // The safe call skips the listener if the layout has no avatar view.
        findViewById<CircleImageView>(ViewIdRes.avatarImageView)?.setOnClickListener {
            val customItemIntent = IntentFactory.customItemIntent(this, ObjectType.PERFORMER, performer.id)
            startActivity(customItemIntent)
        }
    }

    override fun showVideos(videos: List<Video>) {
        if (CollectionUtils.isEmpty(videos)) {
            findViewById<RecyclerView>(ViewIdRes.videosRecyclerView).setVisibility(View.GONE)
            findViewById<TextView>(ViewIdRes.videosTitleTextView).setVisibility(View.GONE)
        } else {
            findViewById<RecyclerView>(ViewIdRes.videosRecyclerView).setVisibility(View.VISIBLE)
            findViewById<TextView>(ViewIdRes.videosTitleTextView).setVisibility(View.VISIBLE)
            // A new adapter is built on every call, with its thumbnail taken from drawableCache
            // and an arrow as the play icon.
            val videoAdapter = VideoAdapter()
            videoAdapter.setThumbnail(drawableCache.getDrawable(DrawableRes.ic_video_placeholder))
            videoAdapter.setPlayIcon(getDrawableWithBounds(DrawableRes.ic_arrow_right))
            videoAdapter.videos = videos
            findViewById<RecyclerView>(ViewIdRes.videosRecyclerView).setAdapter(videoAdapter)
            ItemClickSupport.get(findViewById<RecyclerView>(ViewIdRes.videosRecyclerView)).setOnItemClickListener { _, position, _ ->
                val video = videoAdapter.videos!!.get(position)
                var intent: Intent? = null
                // Only YOUTUBE videos try the standalone player. Any other type, or a player
                // intent that no app can handle, falls back to opening generateUrl() in a viewer.
                if (video.type == "YOUTUBE") {
                    intent = YouTubeStandalonePlayer.createVideoIntent(this, MapsApiKeys.apiKey, video.videoId, 0, true, true)
                }
                if (intent != null && isIntentResolvable(intent)) {
                    startActivity(intent)
                } else {
                    startActivity(ExternalIntents.viewUrlIntent(video.generateUrl()))
                }
            }
        }
    }

    override fun showImage(image: Image?) {
        // With a null image nothing changes, and any images already loaded stay in place.
        if (image != null) {
            // Clearing cancels any earlier load into the same view before starting the new one.
            Glide.with(this).clear(findViewById<CircleImageView>(ViewIdRes.avatarImageView))
            Glide.with(this).load(image.getSize("250")).into(findViewById<CircleImageView>(ViewIdRes.avatarImageView))
            Glide.with(this).clear(findViewById<ImageView>(ViewIdRes.backgroundImageView))
            // The background uses the same "250" size as the avatar, blurred with a
            // BlurTransformation(25) and cross-faded in.
            Glide.with(this).load(image.getSize("250")).apply(RequestOptions.bitmapTransform(BlurTransformation(25))).transition(DrawableTransitionOptions.withCrossFade()).into(findViewById<ImageView>(ViewIdRes.backgroundImageView))
        }
    }

    /**
     * Called by FollowersCountView when a follower head is tapped, with the performer id passed in
     * showPerformer.
     */
    override fun accept(performerId: Long) {
        openPerformerFollowers(performerId)
    }

    fun openPerformerFollowers(id: Long) {
        // Reads the name from presenter.performer, so that performer must already be loaded.
        startActivity(IntentFactory.performerLinkIntent(this, presenter.performer.name, id))
    }

    fun showEventsCount(eventsCount: Int?) {
        findViewById<CountButtonV2>(ViewIdRes.eventsCountButton).setCount(eventsCount)
    }

    private fun updateLikeButton(following: Boolean) {
        // Looks up a quick menu button by position: setupQuickMenu adds share first and follow
        // second.
        val button = findViewById<QuickMenuSheet>(ViewIdRes.quickMenuSheet).getButton(1)
        if (following) {
            button.setSelected(true)
            button.text = getString(StringRes.following)
        } else {
            button.setSelected(false)
            button.text = getString(StringRes.follow)
        }
    }

    private fun setupQuickMenu() {
        val quickMenuSheet = findViewById<QuickMenuSheet>(ViewIdRes.quickMenuSheet)
        quickMenuSheet.showOverlay()
        quickMenuSheet.addIconButton(getString(net.zalrenia.app.R.string.share), DrawableRes.ic_quick_menu_action) { startActivity(presenter.createShareIntent(this)) }
        quickMenuSheet.addIconButton(getString(StringRes.follow), DrawableRes.ic_follow) {
            // The new state is worked out before the toggle so the button changes at once. For
            // example, if isLiked was false, liked is true and the button shows "following".
            val liked = !presenter.performer.isLiked
            presenter.toggleLike()
            updateLikeButton(liked)
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(ViewIdRes.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitleRes(StringRes.performer)
    }

    private fun setupVideoList() {
        val recyclerView = findViewById<RecyclerView>(ViewIdRes.videosRecyclerView)
        // Turned off so the list scrolls along with the page instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.addItemDecoration(
                DividerDecoration.Builder(this)
                        .colorRes(ColorRes.divider)
                        .sizeRes(DimenRes.divider_height)
                        .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_performer_detail)
        // The same arrow drawable is used as the trailing icon on both the events button and the
        // source link button below.
        val arrowRight = getDrawableWithBounds(DrawableRes.ic_arrow_right)
        findViewById<CountButtonV2>(ViewIdRes.eventsCountButton).setOnClickListener { startActivity(presenter.createEventsIntent(this)) }
        setupToolbar()
        // Passes the intent and saved state to the presenter, which uses them to set up the
        // screen.
        presenter.onCreateFromIntent(this, intent, savedInstanceState)
        // When the intent carries the clear-task flags, the page is tracked with its notification
        // id; a missing extra gives 0.
        if (intent.hasClearTaskFlags) {
            val notificationId = intent.getLongExtra("extra_notification_id", 0L)
            presenter.trackPageForId(notificationId)
        }
        setupQuickMenu()
        setupVideoList()
        // Turns on computeMaxHeads on the followers view before showPerformer sets its followers.
        findViewById<FollowersCountView>(ViewIdRes.followersCountView).computeMaxHeads = true
        var typeface: Typeface? = ResourcesCompat.getFont(this, FontRes.title_font)
        findViewById<CollapsingToolbarLayout>(ViewIdRes.collapsingToolbar).setExpandedTitleTypeface(typeface)
        findViewById<CollapsingToolbarLayout>(ViewIdRes.collapsingToolbar).setCollapsedTitleTypeface(typeface)
        // A blank placeholder title stays until showPerformer sets the performer's name.
        findViewById<CollapsingToolbarLayout>(ViewIdRes.collapsingToolbar).setTitle(" ")
        drawableCache.addDrawable(this, DrawableRes.ic_events)
        drawableCache.addDrawable(this, DrawableRes.ic_tags)
        drawableCache.addDrawable(this, DrawableRes.ic_link)
        drawableCache.addDrawable(this, DrawableRes.ic_countries)
        drawableCache.addDrawable(this, DrawableRes.ic_video_placeholder)
        // Called after every icon has been added, so the gravity applies to all five before the
        // getDrawable calls below.
        drawableCache.applyGravity(Gravity.START)
        findViewById<CountButtonV2>(ViewIdRes.eventsCountButton).setCompoundDrawables(drawableCache.getDrawable(DrawableRes.ic_events), null, arrowRight, null)
        findViewById<VectorDrawableTextView>(ViewIdRes.tagsTextView).setCompoundDrawables(drawableCache.getDrawable(DrawableRes.ic_tags), null, null, null)
        findViewById<VectorDrawableTextView>(ViewIdRes.countriesTextView).setCompoundDrawables(drawableCache.getDrawable(DrawableRes.ic_countries), null, null, null)
        findViewById<VectorDrawableButton>(ViewIdRes.sourceUrlButton).setCompoundDrawables(drawableCache.getDrawable(DrawableRes.ic_link), null, arrowRight, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through the onBackPressed override, so a task-root screen opens the
        // base intent instead of just closing.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
