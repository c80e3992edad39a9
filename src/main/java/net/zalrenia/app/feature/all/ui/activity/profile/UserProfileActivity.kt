/*
 * Displays a user profile and renders what the bound FollowPresenter reports through the
 * FollowerActionsView callbacks. onCreate passes the intent to the presenter first, then fills the
 * relation icon cache, toolbar, quick menu and follow buttons; later intents go back to
 * handleIntent with no saved state. Most screen state arrives through setFollowerFollowing. It
 * decides whether the profile is shown as private, fills counts, bio, avatar and links, rebinds
 * the count buttons, refreshes the options menu and fades out the quick-menu overlay. The
 * quick-menu button follows the like state, and menu items follow the presenter's liked and
 * disliked queries.
 */
package net.zalrenia.app.feature.all.ui.activity.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import mvp.PresenterBinding
import com.bumptech.glide.Glide
import dialog.ErrorDialogFragment
import app.util.android.defaultAvatarOptions as defaultRequestOptions
import app.util.android.dpToPx
import app.util.android.getDrawableWithBounds
import app.util.android.hasClearTaskFlags
import app.util.android.setTitleRes
import app.ticket.DrawableCache
import app.ids.Colors
import app.ids.LayoutIds
import ids.MenuIds
import ids.StringIds
import ids.StyleIds
import app.ids.ViewIds
import app.ui.dialogs.LoginLikeDialog
import app.model.FollowDirection
import app.model.LikeState
import app.deeplink.IntentFactory
import net.zalrenia.app.feature.all.ui.activity.LauncherActivity
import net.zalrenia.app.feature.all.ui.activity.PhotoActivity
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.AvatarView
import net.zalrenia.core.ui.widget.CountButtonV2
import net.zalrenia.core.ui.widget.QuickMenuSheet
import app.follow.list.FollowPresenter
import app.startup.StartupLauncher
import app.mvp.views.FollowerActionsView

@PresenterBinding(FollowPresenter::class)
class UserProfileActivity :
    PresenterActivity<FollowPresenter>(),
    FollowerActionsView {

    /**
     * Filled once in initRelationIcons and read by setRelationDrawables, so it must be filled
     * before any relation binding runs.
     */
    private val relationIcons = DrawableCache()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityUserProfile)
        // The presenter reads the intent before any view setup below, and it receives the saved
        // state, which is null on a fresh start.
        presenter.handleIntent(intent, savedInstanceState)
        if (intent.hasClearTaskFlags) {
            // A missing extra reads as 0, so trackView still runs with id 0 when the flags check
            // holds but no notification id was sent.
            val notificationId : Long = intent.getLongExtra("extra_notification_id", 0)
            presenter.trackView(notificationId)
        }
        // Must run before anything that calls setRelationDrawables, since that method reads its
        // icons from the cache filled here.
        initRelationIcons()
        setupToolbar()
        setupQuickMenu()
        setupNavigationClicks()
        findViewById<AvatarView>(ViewIds.userAvatar).ambassadorIconSize = dpToPx(16f).toInt()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused instance hands the new intent over with no saved state; the layout and
        // listeners set up in onCreate stay in place.
        presenter.handleIntent(intent, null)
    }

    /**
     * Fades the quick-menu gradient and the sheet's overlay to transparent together, and sets each
     * to GONE when the gradient animator ends. It does nothing once both are no longer VISIBLE, so
     * later calls after a finished fade start no animation.
     */
    private fun hideQuickMenu() {
        val quickMenu = findViewById<QuickMenuSheet>(ViewIds.quickMenuSheet)
        val overlay = quickMenu.viewOverlay
        val gradient : FrameLayout = findViewById(ViewIds.quickMenuGradient)
        val gradientVisible = gradient.visibility == View.VISIBLE
        val overlayVisible = overlay.visibility == View.VISIBLE
        if (gradientVisible || overlayVisible) {
            // Animates from the current alpha down to 0, and alpha stays at 0 afterwards, so
            // showing these views again requires restoring alpha as well as visibility.
            val gradientAnimator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(ViewIds.quickMenuGradient), "alpha", 0f)
            gradientAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animation.removeAllListeners()
                    // The view is looked up again with a safe call, so a null lookup at the end of
                    // the animation is ignored.
                    findViewById<FrameLayout>(ViewIds.quickMenuGradient)?.visibility = View.GONE
                }
            })
            val overlayAnimator = ObjectAnimator.ofFloat(overlay, "alpha", 0f)
            // Both fades run together; the overlay is hidden when the gradient fade ends
            gradientAnimator.addListener(HideOverlayListener(overlay))

            val animatorSet = AnimatorSet()
            // The set's interpolator applies to both child animators, so each fade starts slowly
            // and speeds up toward transparency.
            animatorSet.interpolator = AccelerateInterpolator()
            animatorSet.playTogether(overlayAnimator, gradientAnimator)
            animatorSet.start()
        }
    }

    /**
     * Seven drawables are cached, and followers and following later share the users icon.
     * setRelationDrawables(null) draws the left icons with no right-hand drawable until a profile
     * is bound.
     */
    private fun initRelationIcons() {
        relationIcons.addDrawable(this, Colors.icRelationPrimary)
        relationIcons.addDrawable(this, Colors.icEventsCurrent)
        relationIcons.addDrawable(this, Colors.icEventsPast)
        relationIcons.addDrawable(this, Colors.icPerformers)
        relationIcons.addDrawable(this, Colors.icVenues)
        relationIcons.addDrawable(this, Colors.icRelationSecondary)
        relationIcons.addDrawable(this, Colors.icUsers)
        relationIcons.applyGravity()
        setRelationDrawables(null)
    }

    /**
     * Rewrites the first quick-menu button. The icon goes in the top compound slot, and
     * getDrawableWithBounds is used because setCompoundDrawables relies on bounds already set on
     * the drawable.
     */
    private fun updateQuickMenuButton(@StringRes text: Int,
                                      @DrawableRes icon: Int,
                                      enabled: Boolean) {
        val quickMenu = findViewById<QuickMenuSheet>(ViewIds.quickMenuSheet)
        val button = quickMenu.getButton(0)
        val drawable = getDrawableWithBounds(icon)
        button.isEnabled = enabled
        button.setText(text)
        button.setCompoundDrawables(null, drawable, null, null)
    }

    private fun setupNavigationClicks() {
        // Both clicks go straight to the presenter; no view state changes here.
        findViewById<View>(ViewIds.followButton).setOnClickListener { presenter.follow() }
        findViewById<View>(ViewIds.unfollowButton).setOnClickListener { presenter.unfollow() }
    }

    /**
     * Rebinds the six count buttons' click listeners for the given user. The analytics tag is
     * "friend" only when the like state is LIKE and "other" otherwise, including for a null user.
     * Each click sends that tag to a presenter analytics call before starting a screen for the
     * user's id.
     */
    private fun bindRelationButtons(user: Follower?) {
        val tag = if (user?.likeState === LikeState.LIKE) {
            "friend"
        } else {
            "other"
        }

        findViewById<CountButtonV2>(ViewIds.followersButton).setOnClickListener {
            presenter.analytics.onVenueSelected(tag)
            // Followers and following use the same factory and differ only in FollowDirection; the
            // shown caller, setFollowerFollowing, always passes a non-null user.
            startActivity(IntentFactory.typedTitleIntent(this@UserProfileActivity, null,
                user?.id!!, FollowDirection.FOLLOWERS))
        }
        findViewById<CountButtonV2>(ViewIds.followingButton).setOnClickListener {
            presenter.analytics.onProfileOpened(tag)
            startActivity(IntentFactory.typedTitleIntent(this@UserProfileActivity, null,
                user?.id!!, FollowDirection.FOLLOWING))
        }

        findViewById<CountButtonV2>(ViewIds.eventsCurrentButton).setOnClickListener {
            presenter.analytics.onLinkOpened(tag)
            user?.let {
                // The current-events button passes false and the past-events button passes true to
                // the same factory.
                startActivity(IntentFactory.likedPastIntent(this@UserProfileActivity,
                    it.id, false))
            }
        }

        findViewById<CountButtonV2>(ViewIds.eventsPastButton).setOnClickListener {
            presenter.analytics.onLinkOpened(tag)
            user?.let {
                startActivity(IntentFactory.likedPastIntent(this@UserProfileActivity,
                    it.id, true))
            }
        }

        findViewById<CountButtonV2>(ViewIds.venuesButton).setOnClickListener {
            presenter.analytics.onSearchQueried(tag)
            // In this and the three sibling listeners, a null user still sends the analytics call
            // but starts no activity.
            user?.let {
                startActivity(IntentFactory.sideListSecondaryIntent(this@UserProfileActivity,
                    it.id))
            }
        }

        findViewById<CountButtonV2>(ViewIds.performersButton).setOnClickListener {
            presenter.analytics.onItemOpened(tag)
            user?.let {
                startActivity(IntentFactory.itemSecondaryIntent(this@UserProfileActivity,
                    it.id))
            }
        }
    }

    private fun setupQuickMenu() {
        val quickMenu = findViewById<net.zalrenia.core.ui.widget.QuickMenuSheet>(ViewIds.quickMenuSheet)
        // On the user's own profile the sheet is hidden, though its overlay and button are still
        // set up below; tapping the button asks the presenter to toggle the like.
        quickMenu.visibility = if (presenter.isOwnProfile) View.GONE else View.VISIBLE
        quickMenu.showOverlay()
        quickMenu.addIconButton(getString(StringIds.follow), Colors.icFollow
        ) { v: View? -> presenter.toggleLike() }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitleRes(StringIds.profileTitle)
    }

    /**
     * Sets each count button's left icon from the cache and puts iconTint on the right, or nothing
     * when it is null. A private profile passes null, and an open one passes the chevron.
     */
    private fun setRelationDrawables(iconTint: Drawable?) {
        findViewById<TextView>(ViewIds.eventsCurrentButton).setCompoundDrawables(relationIcons.getDrawable(Colors.icEventsCurrent), null, iconTint, null)
        findViewById<TextView>(ViewIds.eventsPastButton).setCompoundDrawables(relationIcons.getDrawable(Colors.icEventsPast), null, iconTint, null)
        findViewById<TextView>(ViewIds.performersButton).setCompoundDrawables(relationIcons.getDrawable(Colors.icPerformers), null, iconTint, null)
        findViewById<TextView>(ViewIds.venuesButton).setCompoundDrawables(relationIcons.getDrawable(Colors.icVenues), null, iconTint, null)
        findViewById<TextView>(ViewIds.followersButton).setCompoundDrawables(relationIcons.getDrawable(Colors.icUsers), null, iconTint, null)
        findViewById<TextView>(ViewIds.followingButton).setCompoundDrawables(relationIcons.getDrawable(Colors.icUsers), null, iconTint, null)
    }

    /** Every state re-enables the button. */
    private fun updateRelationState(state: LikeState) {
        when (state) {
            LikeState.LIKE -> updateQuickMenuButton(StringIds.stateLike, Colors.icStateLike, true)
            LikeState.REQUEST -> updateQuickMenuButton(StringIds.stateRequest, Colors.icStateRequest, true)
            LikeState.DISLIKE -> updateQuickMenuButton(StringIds.stateDislike, Colors.icStateDislike, true)
            LikeState.UNLIKE -> updateQuickMenuButton(StringIds.stateUnlike, Colors.icStateUnlike, true)
            else -> {}
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setFollowerFollowing(user: Follower, force : Boolean) {
        if (user.`public` == null && !force) {
            return
        }
        findViewById<View>(ViewIds.pendingRequestLayout).visibility = if (user.pendingRequest) View.VISIBLE else View.GONE
        // Makes onPrepareOptionsMenu run again so the menu items match the presenter's current
        // state.
        invalidateOptionsMenu()
        val privateProfile = if (!force) !user.`public`!! && user.likeState !== LikeState.LIKE else false
        val icon : Drawable?
        if (privateProfile) {
            findViewById<View>(ViewIds.privateProfileLayout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.privateProfileDivider).visibility = View.VISIBLE
            icon = null
        } else {
            findViewById<View>(ViewIds.privateProfileLayout).visibility = View.GONE
            findViewById<View>(ViewIds.privateProfileDivider).visibility = View.GONE
            bindRelationButtons(user)
            icon = getDrawableWithBounds(Colors.icChevron)
        }
        setRelationDrawables(icon)
        // All six buttons share one enabled flag. A private profile skips bindRelationButtons, and
        // disabling blocks any listeners left from an earlier open bind.
        findViewById<TextView>(ViewIds.eventsCurrentButton).setEnabled(!privateProfile)
        findViewById<TextView>(ViewIds.eventsPastButton).setEnabled(!privateProfile)
        findViewById<TextView>(ViewIds.performersButton).setEnabled(!privateProfile)
        findViewById<TextView>(ViewIds.venuesButton).setEnabled(!privateProfile)
        findViewById<TextView>(ViewIds.followersButton).setEnabled(!privateProfile)
        findViewById<TextView>(ViewIds.followingButton).setEnabled(!privateProfile)
        // Counts are set for private and open profiles alike.
        findViewById<CountButtonV2>(ViewIds.followingButton).setCount(user.usersFollowing)
        findViewById<CountButtonV2>(ViewIds.followersButton).setCount(user.usersFollower)
        findViewById<CountButtonV2>(ViewIds.eventsCurrentButton).setCount(user.eventsCurrent)
        findViewById<CountButtonV2>(ViewIds.eventsPastButton).setCount(user.eventsPast)
        findViewById<CountButtonV2>(ViewIds.venuesButton).setCount(user.venues)
        findViewById<CountButtonV2>(ViewIds.performersButton).setCount(user.performers)
        // A null or blank bio hides the view and also sets its text to null, so an earlier bio
        // does not remain.
        findViewById<TextView>(ViewIds.userBio).setVisibility(
            if (user.bio.isNullOrBlank())
                View.GONE else View.VISIBLE)
        findViewById<TextView>(ViewIds.userBio).text = user.bio?.takeUnless { it.isBlank() }?.let {
            // On API 24 and up the legacy mode flag is passed explicitly; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(it)
        }
        val options = defaultRequestOptions().centerCrop()
        // Clearing first cancels any pending load into the avatar, so an earlier, slower request
        // cannot replace the image requested next.
        Glide.with(this@UserProfileActivity)
                .clear(findViewById<AvatarView>(ViewIds.userAvatar))
        Glide
            .with(this@UserProfileActivity)
            .load(user.getImage("cut"))
            .apply(options)
            .into(findViewById<AvatarView>(ViewIds.userAvatar))
        findViewById<AvatarView>(ViewIds.userAvatar).ambassador = user.promoted
        // The avatar loads the "cut" image but a tap opens the "org" image; nothing happens when
        // that image is null.
        findViewById<AvatarView>(ViewIds.userAvatar).setOnClickListener {
            user.getImage("org")?.let { image ->
                startActivity(PhotoActivity.createIntent(
                    this@UserProfileActivity, image))
            }
        }

        // A null or blank URL hides both the button and its parent container; the secondary link
        // button is hidden in every case.
        val facebookVisible = !user.facebookProfileUrl.isNullOrBlank()
        findViewById<View>(ViewIds.facebookButton).visibility =
            if (facebookVisible) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.secondaryLinkButton).visibility = View.GONE
        (findViewById<View>(ViewIds.facebookButton).parent as ViewGroup).visibility =
            if (facebookVisible) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.facebookButton).setOnClickListener {
            // A null intent from the presenter does nothing. Any throwable, including one from
            // startActivity, falls back to the plain view intent for the profile URL.
            try {
                val intent = presenter.createFacebookIntent(this@UserProfileActivity, user.facebookProfileUrl, user.facebookId)
                if (intent != null) {
                    startActivity(intent)
                }
            } catch (t: Throwable) {
                // Fall back to opening the profile URL
                startActivity(presenter.createViewIntent(user.facebookProfileUrl!!))
            }
        }

        findViewById<TextView>(ViewIds.userName).text = user.name
        // While the presenter reports a change in progress, the stored state is left out: the
        // presenter's suggestion (showFollowerSuggestion) stands until the change ends.
        if (!presenter.isChanging) updateRelationState(user.gLikeState)
        // The overlay fade is requested at the end of every full bind, private or not.
        hideQuickMenu()
    }

    override fun onUnfollowSuccess() {
        showSnackbar(findViewById<QuickMenuSheet>(ViewIds.quickMenuSheet), StringIds.unfollowSuccess, 0).show()
    }

    /**
     * Updates the quick-menu button directly, even while isChanging keeps setFollowerFollowing
     * from doing so.
     */
    override fun showFollowerSuggestion(newState: LikeState) {
        updateRelationState(newState)
    }

    /**
     * The message view and its divider share one visibility value and are shown whenever a message
     * is passed.
     */
    override fun showFollowerMessage(message: String) {
        val showMessage = message != null
        if (showMessage) {
            findViewById<TextView>(ViewIds.followerMessage).text = message
        }
        findViewById<TextView>(ViewIds.followerMessage).visibility = if (showMessage) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.followerMessageDivider).visibility = if (showMessage) View.VISIBLE else View.GONE
    }

    override fun onFollowSuccess() {
        // Shows a login-required dialog; confirming starts the startup flow for a result with
        // request code 122.
        val dialog = LoginLikeDialog.newInstance(StringIds.loginRequired)
        dialog.onConfirm = {
            // Result is handled in onActivityResult with the same request code
            startActivityForResult(StartupLauncher.createIntent(this, StringIds.loginTitle), 122)
        }
        dialog.showIn(supportFragmentManager)
    }

    override fun showProgress() {
        showSnackbar(findViewById<QuickMenuSheet>(ViewIds.quickMenuSheet), StringIds.progressMessage, 0).show()
    }

    /**
     * Shows an error dialog with a title and message, added to the fragment manager under the tag
     * ErrorDialogFragment.
     */
    override fun hideFollowerActions() {
        ErrorDialogFragment.newInstanceWithTitle(StringIds.errorTitle, StringIds.errorMessage).show(
                supportFragmentManager, "ErrorDialogFragment")
    }

    /**
     * The prompt uses the name currently shown in userName. Only the positive button calls
     * presenter.unlike(), and cancel just dismisses the dialog.
     */
    override fun showFollowerActions() {
        AlertDialog.Builder(this, StyleIds.alertDialogTheme)
                .setMessage(getString(StringIds.confirmMessage, findViewById<TextView>(ViewIds.userName).text))
                .setPositiveButton(StringIds.confirm) {
                    _, _ -> presenter.unlike()
                }
                .setNegativeButton(StringIds.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 122 matches the request code used in onFollowSuccess. Only a RESULT_OK return refreshes
        // the presenter, and other request codes are ignored.
        when (requestCode) {
            122 -> if (resultCode == RESULT_OK) {
                presenter.refresh()
            }
        }
    }

    override fun onBackPressed() {
        when {
            // When this is the only activity in its task, back opens LauncherActivity and
            // finishes, so the user lands in the app instead of leaving it.
            isTaskRoot -> {
                val intent = Intent(this@UserProfileActivity, LauncherActivity::class.java)
                startActivity(intent)
                finish()
            }
            else -> super.onBackPressed()
        }


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // On the user's own profile nothing is inflated, but true is still returned.
        // onPrepareOptionsMenu then runs on an empty menu, and its null-safe lookups skip every
        // item.
        if (!presenter.isOwnProfile) {
            menuInflater.inflate(MenuIds.userProfile, menu)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val disliked = presenter.isDisliked()
        val liked = presenter.isLiked()
        val initiallyLiked = presenter.isInitiallyLiked()
        // Ignore and block depend on disliked and are never visible together. The two followed
        // items depend on initiallyLiked, and both are hidden when not liked. Example: liked and
        // initially liked shows only actionInitiallyFollowed.
        menu.findItem(ViewIds.actionIgnore)?.isVisible = !disliked
        menu.findItem(ViewIds.actionBlock)?.isVisible = disliked
        menu.findItem(ViewIds.actionFollowed)?.isVisible = liked && !initiallyLiked
        menu.findItem(ViewIds.actionInitiallyFollowed)?.isVisible = liked && initiallyLiked
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up goes through onBackPressed, so the task-root launcher handling applies here too.
            android.R.id.home ->
                onBackPressed()
            ViewIds.actionIgnore ->
                presenter.ignoreUser()
            ViewIds.actionBlock ->
                presenter.blockUser()
            else ->
                return super.onOptionsItemSelected(item)
        }

        // Every handled item ends here with true; unhandled ones already returned the result of
        // super.
        return true
    }
}
