/*
 * Shows one venue's details: an image pager, name, address, website, category, description, event
 * count and followers. The bound VenueDetailPresenter loads the venue in onCreate and calls back
 * through the VenueView methods. showVenue fills the views and fades out the loading overlays, and
 * showImages fills the pager. The quick-menu sheet offers share and like, and a like tap changes
 * the button state at once, before any result from the presenter. The image pager and its
 * full-screen view exchange the current page index through request code 1. Back navigation starts
 * the app's base screen when this activity is the root of its task.
 */
package net.zalrenia.app.feature.venue.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.viewpagerindicator.CirclePageIndicator
import dialog.ErrorDialogFragment
import app.ticket.DrawableCache
import app.util.android.getDrawableWithBounds
import app.util.android.hasClearTaskFlags
import app.util.TextFormats
import ui.ImagePagerAdapter
import links.ExternalIntents
import logging.Logger
import mvp.PresenterBinding
import app.deeplink.IntentFactory
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.ClickableRatioViewPager
import net.zalrenia.core.ui.widget.CountButtonV2
import net.zalrenia.core.ui.widget.FollowersCountView
import retrofit2.HttpException
import net.zalrenia.core.ui.widget.QuickMenuSheet
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout
import venueres.R
import app.venue.presenter.VenueDetailPresenter
import venue3.VenueView

@PresenterBinding(VenueDetailPresenter::class)
class VenueDetailActivity : PresenterActivity<VenueDetailPresenter>(), VenueView, FollowersCountView.HeadClickCallback<Any> {

    companion object {}

    /**
     * Created in onCreate with no images, then filled later by showImages.
     */
    lateinit var imageAdapter: ImagePagerAdapter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_venue_detail)

        try {
            // An IllegalStateException from the presenter makes the activity open the logged-out
            // screen and finish. The early return keeps the rest of setup from running on an
            // activity that is closing.
            presenter.onCreate(this, intent, savedInstanceState)
        } catch (e: IllegalStateException) {
            startActivity(IntentFactory.loggedOutIntent(this))
            finish()
            return
        }

        if (intent.hasClearTaskFlags) {
            // Intents with clear-task flags come from a notification, and the notification id
            // defaults to 0 if the extra is absent.
            presenter.openVenueEvents(intent.getLongExtra("extra_notification_id", 0))
        }

        setUpToolbar()
        setUpQuickMenu()
        setUpCompoundDrawables()

        imageAdapter = ImagePagerAdapter(supportFragmentManager, emptyList())
        findViewById<ClickableRatioViewPager>(R.id.imagePager).setAdapter(imageAdapter)
        findViewById<CirclePageIndicator>(R.id.pageIndicator).setViewPager(findViewById<ClickableRatioViewPager>(R.id.imagePager))
        findViewById<FollowersCountView>(R.id.followersCount).computeMaxHeads = true

        val robotoFont = ResourcesCompat.getFont(this, R.font.headline)
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setExpandedTitleTypeface(robotoFont)
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setCollapsedTitleTypeface(robotoFont)

        // A single space keeps the collapsing toolbar title blank until showVenue sets the venue
        // name.
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setTitle(" ")

        findViewById<CountButtonV2>(R.id.eventsButton).setOnClickListener { v -> openVenueLink() }
    }

    private fun setUpCompoundDrawables() {
        // setCompoundDrawables uses each drawable's existing bounds, so the forward arrow and the
        // cached icons need bounds set before they are attached.
        val d = getDrawableWithBounds(R.drawable.ic_arrow_forward)

        val drawableCache = DrawableCache()
        drawableCache.addDrawable(this, R.drawable.ic_events)
        drawableCache.addDrawable(this, R.drawable.ic_place)
        drawableCache.addDrawable(this, R.drawable.ic_web)
        drawableCache.addDrawable(this, R.drawable.ic_category)
        drawableCache.applyGravity()

        val followDrawable = drawableCache.getDrawable(R.drawable.ic_events)
        findViewById<CountButtonV2>(R.id.eventsButton).setCompoundDrawables(followDrawable, null, d, null)

        val addressDrawable = drawableCache.getDrawable(R.drawable.ic_place)
        findViewById<Button>(R.id.addressButton).setCompoundDrawables(addressDrawable, null, d, null)

        val webDrawable = drawableCache.getDrawable(R.drawable.ic_web)
        findViewById<Button>(R.id.webButton).setCompoundDrawables(webDrawable, null, d, null)

        val categoryDrawable = drawableCache.getDrawable(R.drawable.ic_category)
        findViewById<TextView>(R.id.categoryText).setCompoundDrawables(categoryDrawable, null, null, null)
    }

    private fun setUpQuickMenu() {
        findViewById<QuickMenuSheet>(R.id.quickMenu).showOverlay()
        findViewById<QuickMenuSheet>(R.id.quickMenu)
                .addIconButton(getString(R.string.share), R.drawable.ic_share) { startActivity(presenter.createShareIntent(this)) }
        findViewById<QuickMenuSheet>(R.id.quickMenu)
                .addIconButton(getString(R.string.like), R.drawable.ic_like) {
                    // The new state is computed before toggleLike, so the button shows the state
                    // the user asked for straight away. For example, a venue that is not liked
                    // shows "liked" at once.
                    val isLiked = !presenter.venue.isLiked
                    presenter.toggleLike()
                    updateLikeButton(isLiked)
                }
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun openMap(venue: Venue) {
        try {
            // Any failure to start the map intent, such as having no map app installed, is caught
            // and shown as a short snackbar instead of crashing.
            startActivity(IntentFactory.locationIntent(this, venue.name, venue.address,
                    LatLng(venue.latitude, venue.longitude)))
        } catch (e: Exception) {
            e.printStackTrace()
            val mainContent = findViewById<NestedScrollView>(R.id.scrollView)
            showSnackbar(mainContent, R.string.no_map_app, BaseTransientBottomBar.LENGTH_SHORT).show()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // When this screen was opened as the root of its task, for example from a notification,
        // back starts the base screen so the user does not leave the app.
        if (isTaskRoot) {
            startActivity(IntentFactory.baseIntent(this))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun updateLikeButton(isLiked: Boolean) {
        // getButton(1) is taken as the like button added second in setUpQuickMenu, so the order of
        // those addIconButton calls must stay in step with this index.
        val btn = findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(1)
        if (isLiked) {
            btn.setSelected(true)
            btn.setText(getString(R.string.liked))
        } else {
            btn.setSelected(false)
            btn.setText(getString(R.string.like))
        }
    }

    override fun showVenueError(token: Throwable?) {
        Logger.log("loadingDone() called with: throwable = [$token]")
        // A dialog appears only before the first successful load and only for server errors. For
        // example, code 503 gives 503 / 100 == 5 and shows it, while 404 gives 4 and is ignored.
        // Dismissing the dialog leaves the screen through onBackPressed.
        if (token != null && !presenter.isLoaded() &&
                token is HttpException &&
                token.code() / 100 == 5) {
            val errorDialog = ErrorDialogFragment.newInstance(R.string.venue_load_error)
            errorDialog.setOnDismissListener { onBackPressed() }
            errorDialog.show(supportFragmentManager, "ErrorDialogFragment")
        }
    }

    override fun showVenue(venue: Venue) {
        val overlayBg = findViewById<QuickMenuSheet>(R.id.quickMenu)
                .viewOverlay
        // The fade runs only if either overlay is still visible, so a second showVenue call does
        // not animate again.
        if (findViewById<FrameLayout>(R.id.loadingOverlay)
                .visibility == View.VISIBLE || overlayBg.visibility == View.VISIBLE) {
            val hideAnimator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.loadingOverlay), "alpha", 0f)
            hideAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animation.removeAllListeners()
                    findViewById<FrameLayout>(R.id.loadingOverlay).visibility = View.GONE
                }
            })
            val hideAnimator2 = ObjectAnimator.ofFloat(overlayBg, "alpha", 0f)
            // This hide listener is added to hideAnimator, so overlayBg is set to GONE when that
            // animator ends.
            hideAnimator.addListener(ViewHideListener(overlayBg))

            val set = AnimatorSet()
            set.interpolator = AccelerateInterpolator()
            set.playTogether(hideAnimator2, hideAnimator)
            set.start()
        }
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setTitle(venue.name)
        findViewById<TextView>(R.id.nameText).setText(venue.name)

        // The address is cleared first so text from an earlier showVenue call does not stay. Then
        // address and city are joined: "Main St 1" and "Springfield" give "Main St 1,
        // Springfield", and a city alone gives just the city.
        findViewById<Button>(R.id.addressButton).text = ""
        if (!TextUtils.isEmpty(venue.address)) {
            findViewById<Button>(R.id.addressButton).text = venue.address
        }
        if (!venue.city.isNullOrBlank()) {
            if (findViewById<Button>(R.id.addressButton).length() > 0) {
                findViewById<Button>(R.id.addressButton).append(", ")
            }
            findViewById<Button>(R.id.addressButton).append(venue.city)
        }
        findViewById<Button>(R.id.addressButton).setOnClickListener { view -> openMap(venue) }

        if (!venue.sourceUrl.isNullOrBlank()) {
            findViewById<Button>(R.id.webButton).visibility = View.VISIBLE
            // The button shows only the host part of the source URL, and a tap opens the full URL
            // only if some app can handle it.
            findViewById<Button>(R.id.webButton).text = TextFormats.extractHost(venue.sourceUrl!!)

            findViewById<Button>(R.id.webButton).setOnClickListener {
                val browserIntent = ExternalIntents.viewUrlIntent(venue.sourceUrl)
                if (isIntentResolvable(browserIntent)) {
                    startActivity(browserIntent)
                }
            }
        } else {
            findViewById<Button>(R.id.webButton).visibility = View.GONE
        }

        findViewById<CountButtonV2>(R.id.eventsButton)
                .setCount(venue.eventCount)

        updateLikeButton(venue.isLiked)

        if (venue.mainCategory != null) {
            findViewById<TextView>(R.id.categoryText).text = venue.mainCategory
            findViewById<TextView>(R.id.categoryText).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.categoryText).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(venue.text)) {
            findViewById<TextView>(R.id.descriptionText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.descriptionTitle).visibility = View.VISIBLE
            findViewById<View>(R.id.emptyDescription).visibility = View.GONE

            // The "{gt}" placeholder is replaced by the machine-translation notice before the text
            // is parsed as HTML.
            findViewById<TextView>(R.id.descriptionText).text = Html.fromHtml(venue.text?.replace("{gt}", getString(R.string.translated_by_machine)))
        } else {
            findViewById<TextView>(R.id.descriptionText).visibility = View.GONE
            findViewById<TextView>(R.id.descriptionTitle).visibility = View.GONE
            findViewById<View>(R.id.emptyDescription).visibility = View.VISIBLE
        }

        setEventCount(venue.eventCount)

        findViewById<FollowersCountView>(R.id.followersCount)
                .setFollowers(venue.followerHeads,
                        venue.followersCount ?: 0,
                        venue.id, { it }, this)

        val ratioViewPager = findViewById<ClickableRatioViewPager>(R.id.imagePager)
        if (ratioViewPager != null) {
            ratioViewPager.setOnClickListener({ view ->
                startActivityForResult(IntentFactory.customItemIntent(this, ObjectType.VENUE, venue.id, findViewById<ClickableRatioViewPager>(R.id.imagePager).getCurrentItem()), 1)
            })
        }
    }

    fun setEventCount(eventCount: Int?) {
        findViewById<CountButtonV2>(R.id.eventsButton).setCount(eventCount)
    }

    override fun showImages(venueImages: List<Image>) {
        imageAdapter.setImages(venueImages)
    }

    fun openVenueLink() {
        startActivity(presenter.createEventListIntent(this))
    }

    fun openFollowersList(venueId: Long) {
        startActivity(IntentFactory.venueLinkIntent(this, presenter.venue.name, venueId))
    }

    override fun accept(o: Any) {
        // The callback value must be a Number, because a value of any other type fails the cast.
        openFollowersList((o as Number).toLong())
    }

    override fun showVenueStatus(venue: Venue, isFollowed: Boolean) {
        // The dialog appears only when notifications are enabled and the venue is now followed.
        // Confirming it turns notifications off through the presenter.
        if (presenter.isNotificationsEnabled() && isFollowed) {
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

    override fun showVenueLoading() {
        startActivityForResult(IntentFactory.resourceIntent(this, R.string.login_required), 122)
    }

    override fun showEmptyVenue() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setMessage(R.string.venue_empty);
        builder.setPositiveButton(R.string.ok, { dialog, which -> dialog.dismiss() })
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            data?.let {
                // If the "custom" extra is missing, the current page is used, so the pager stays
                // where it is. A negative index is ignored, and a returned 3 moves the pager to
                // page 3.
                val position = it.getIntExtra("custom", findViewById<ClickableRatioViewPager>(R.id.imagePager).getCurrentItem())
                if (position >= 0) {
                    findViewById<ClickableRatioViewPager>(R.id.imagePager).setCurrentItem(position)
                }
            }
        }
    }

    /**
     * Removes its listeners when the animation ends and then hides the view; a null view makes the
     * hide step do nothing.
     */
    private class ViewHideListener(private val view: View?) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            animation.removeAllListeners()
            view?.visibility = View.GONE
        }
    }
}
