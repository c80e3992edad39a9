/*
 * Shows the signed-in user's profile: avatar, name, bio and a row of count buttons, each of which
 * opens another screen through an intent built by the bound presenter. The presenter pushes data
 * back through showFollower and showFollowerCount, which fill views found in the layout inflated
 * by onCreateView, so those callbacks need the view to exist. A new avatar goes from the bottom
 * sheet through ImagePicker to cropImage, which starts the upload activity with REQUEST_CODE_CROP,
 * and that result makes the presenter reload. The handler created in onRefresh is cleared in
 * onPause and through clearViewCache.
 */
package app.feed2

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import app.R
import app.account.AvatarUploadPresenter
import app.account.ProfilePresenter
import app.bind.ImagePicker
import app.deeplink.IntentFactory
import mvp.PresenterBinding
import app.mvp.views.FollowerView
import app.profile.edit.EditProfileFragment
import app.ticket.DrawableCache
import app.ui.dialogs.ThreeOptionBottomSheet
import app.util.android.defaultAvatarOptions
import app.util.android.dpToPx
import app.util.android.getDrawableWithBounds
import com.bumptech.glide.Glide
import login2.WebLoginFragment
import net.zalrenia.app.feature.all.ui.activity.MainActivity
import net.zalrenia.app.feature.all.ui.widget.CalendarSyncHeaderView
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.ui.activity.FragmentActivity
import net.zalrenia.core.ui.widget.AvatarView
import net.zalrenia.core.ui.widget.CountButtonV2
import payment.sheet.PaymentOption
import payment.sheet.PaymentOptionsSheet
import tooltip.TooltipListener
import ui.fragment.BaseMvpFragment
import ui.fragment.TabContent as ToolbarProvider
import java.io.File

/**
 * The presenter property used throughout comes from BaseMvpFragment and is typed ProfilePresenter,
 * the class this annotation names.
 */
@PresenterBinding(ProfilePresenter::class)
class ProfileFragment : BaseMvpFragment<ProfilePresenter>(), FollowerView, ToolbarProvider, TooltipListener {
    /**
     * Created only in onRefresh, when the view exists and presenter.isSettingEnabled is true;
     * otherwise it stays null, which is why onPause and closeMainDrawer reach it with a safe call.
     */
    private var handler3: Handler? = null
    /**
     * Filled in onViewCreated, where applyGravity runs once after every addDrawable, and then read
     * back by the same resource ids.
     */
    private val iconHelper = DrawableCache()
    /**
     * Keeps its state across recreation through onSaveState and onRestoreState, and hands the
     * chosen or captured file to cropImage.
     */
    private var mPhotoHelper = ImagePicker()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    /**
     * The menu resource is inflated, then share_account is removed at once, so that item is not
     * shown from this menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_my_profile, menu)
        menu.removeItem(R.id.share_account)
    }

    /**
     * A handled id returns true even when context is null, so a tap while detached is consumed
     * without starting anything.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit_profile -> {
                context?.let { startActivity(presenter.createUserSettingsIntent(it)) }
                return true
            }

            R.id.share_account -> {
                context?.let { showSyncTypeDialog() }
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The when is used as a value, so it must cover every PaymentOption; a new constant needs a
     * branch here. EVENT forces id with !!, so a null id throws. dismissAllowingStateLoss does not
     * throw when state has already been saved.
     */
    private fun showSyncTypeDialog() {
        val t = PaymentOptionsSheet()
        t.setListener { type, id ->
            startActivity(
                when (type) {
                    PaymentOption.EVENT -> IntentFactory.itemViewIntent(requireContext(), id!!)
                    PaymentOption.GOOGLE_GATEWAY -> FragmentActivity
                        .createFragmentIntent(requireContext(), WebLoginFragment::class.java)
                }
            )
            t.dismissAllowingStateLoss()
        }
        t.show(requireFragmentManager(), t.tag)
    }

    companion object {
        /**
         * Passed to every analytics call below as the source of the event.
         */
        private const val USER_PROFILE = "me"
        /**
         * The image format asked of Follower.getImage for the avatar, in both showFollower and
         * onRefresh.
         */
        private const val MEDIA_FORMAT_CUT = "cut"
        /**
         * onActivityResult treats this code as the crop result and hands every other code to
         * ImagePicker, so the two must not share a value.
         */
        private const val REQUEST_CODE_CROP = 4

        fun newInstance(): ProfileFragment = ProfileFragment()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // host name without scheme; the result is not used
        "https://app.example/".replace("https://", "").replace("/", "")
        view.findViewById<TextView>(R.id.label).text = getString(R.string.label)
        // All seven icons must be added before applyGravity, because the buttons below read them
        // back by these ids.
        iconHelper.addDrawable(requireContext(), R.drawable.ic_small_events)
        iconHelper.addDrawable(requireContext(), R.drawable.ic_small_attending)
        iconHelper.addDrawable(requireContext(), R.drawable.ic_small_bookings)
        iconHelper.addDrawable(requireContext(), R.drawable.ic_small_venue)
        iconHelper.addDrawable(requireContext(), R.drawable.ic_small_performer)
        iconHelper.addDrawable(requireContext(), R.drawable.ic_small_follow)
        iconHelper.addDrawable(requireContext(), R.drawable.ic_small_following)
        iconHelper.applyGravity()

        // setCompoundDrawables draws nothing for a drawable without bounds, so the share icon is
        // loaded with its bounds set. This one instance is the end drawable of all eight buttons.
        val shareDrawable: Drawable? = requireContext().getDrawableWithBounds(R.drawable.ic_small_share)
        view.findViewById<CountButtonV2>(R.id.calendar).apply {
            setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_small_events), null, shareDrawable, null)
        }
        view.findViewById<CountButtonV2>(R.id.attending).apply {
            setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_small_attending), null, shareDrawable, null)
        }
        view.findViewById<CountButtonV2>(R.id.event_history).apply {
            setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_small_bookings), null, shareDrawable, null)
        }
        view.findViewById<CountButtonV2>(R.id.performers_history).apply {
            setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_small_venue), null, shareDrawable, null)
        }
        view.findViewById<CountButtonV2>(R.id.venues_history).apply {
            setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_small_performer), null, shareDrawable, null)
        }
        view.findViewById<CountButtonV2>(R.id.followers).apply {
            setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_small_following), null, shareDrawable, null)
        }
        view.findViewById<CountButtonV2>(R.id.following).apply {
            setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_small_following), null, shareDrawable, null)
        }
        view.findViewById<Button>(R.id.action_share).apply {
            setCompoundDrawables(iconHelper.getDrawable(R.drawable.ic_small_follow), null, shareDrawable, null)
        }

        // Listeners are bound by view id, so the screen each button opens is set here, not by the
        // button's icon or label.
        view.findViewById<CountButtonV2>(R.id.calendar).setOnClickListener { openCalendar() }
        view.findViewById<Button>(R.id.action_share).setOnClickListener { openSettings() }
        view.findViewById<CountButtonV2>(R.id.attending).setOnClickListener { openEvents() }
        view.findViewById<CountButtonV2>(R.id.event_history).setOnClickListener { openCalendarSettings() }
        view.findViewById<CountButtonV2>(R.id.performers_history).setOnClickListener { openPerformers() }
        view.findViewById<CountButtonV2>(R.id.venues_history).setOnClickListener { openFollowers() }
        view.findViewById<CountButtonV2>(R.id.followers).setOnClickListener { openFollowing() }
        view.findViewById<CountButtonV2>(R.id.following).setOnClickListener { openVenues() }
        // Opens the settings screen focused on the bio field. showFollower shows this button only
        // while the bio is blank.
        view.findViewById<Button>(R.id.button_bio).setOnClickListener {
            startActivity(presenter.createUserSettingsFocusIntent(requireContext(), EditProfileFragment.FocusTarget.BIO))
        }
        // 16dp turned into pixels and truncated by toInt.
        view.findViewById<AvatarView>(R.id.avatar)
            .ambassadorIconSize = requireContext().dpToPx(16f).toInt()
        // Restores the picker state saved in onSaveInstanceState. The file listener is set right
        // after, so a file delivered later goes to cropImage.
        mPhotoHelper.onRestoreState(savedInstanceState)
        mPhotoHelper.setOnFileListener(::cropImage)
        // Tapping the avatar opens the camera, library or retry sheet built in
        // showPhotoPickerDialog.
        view.findViewById<AvatarView>(R.id.avatar).setOnClickListener { showPhotoPickerDialog() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onViewCreated, so a camera capture survives recreation.
        mPhotoHelper.onSaveState(outState)
    }

    /**
     * Clears any pending Glide request on the avatar first, so an earlier load cannot finish over
     * the new one.
     */
    override fun showFollower(user: Follower) {
        Glide.with(this).clear(requireView().findViewById<AvatarView>(R.id.avatar))
        loadAvatar(user.getImage(MEDIA_FORMAT_CUT))
        val bioView = requireView().findViewById<TextView>(R.id.bio)
        // A null or blank bio hides the bio text and shows the add-bio button, so exactly one of
        // the two is visible. For example, a bio of "  " gives bio GONE and button VISIBLE.
        bioView.visibility = if (user.bio.isNullOrBlank()) GONE else VISIBLE
        bioView.text = if (user.bio.isNullOrBlank()) null else user.bio
        requireView().findViewById<Button>(R.id.button_bio).visibility =
            if (bioView.visibility == VISIBLE) GONE else VISIBLE

        requireView().findViewById<TextView>(R.id.name).also {
            it.text = user.name
        }

        view!!.findViewById<AvatarView>(R.id.avatar).ambassador = user.promoted

        // Each count button is set from a fixed Follower field chosen by its view id.
        view!!.findViewById<CountButtonV2>(R.id.following).setCount(user.venues)
        view!!.findViewById<CountButtonV2>(R.id.followers).setCount(user.usersFollower)
        view!!.findViewById<CountButtonV2>(R.id.attending).setCount(user.eventsCurrent)
        view!!.findViewById<CountButtonV2>(R.id.event_history).setCount(user.eventsPast)
        view!!.findViewById<CountButtonV2>(R.id.venues_history).setCount(user.usersFollowing)
        view!!.findViewById<CountButtonV2>(R.id.performers_history).setCount(user.performers)

        // The parent of menu_facebook is hidden only when both buttons are hidden. With a Facebook
        // profile and following not allowed, the parent and the Facebook button stay visible and
        // the help button is gone.
        view!!.findViewById<ImageButton>(R.id.menu_facebook).setVisibility(
            if (presenter.hasFacebookProfile) VISIBLE else GONE
        )
        view!!.findViewById<ImageButton>(R.id.menu_help).setVisibility(
            if (presenter.isFollowingAllowed()) VISIBLE else GONE
        )

        // The url is checked on the captured user when tapped, so a null facebookProfileUrl makes
        // the tap do nothing.
        view!!.findViewById<ImageButton>(R.id.menu_facebook).setOnClickListener {
            user.facebookProfileUrl?.let {
                presenter.openFacebookProfile(
                    requireContext(),
                    user.facebookProfileUrl!!, user.facebookId
                )
            }
        }

        // The lambda parameter hides the fragment's view property inside this listener.
        view!!.findViewById<ImageButton>(R.id.menu_help).setOnClickListener { view ->
            presenter.createPlaceholderIntent(requireContext())
        }

        (view!!.findViewById<ImageButton>(R.id.menu_facebook).parent as ViewGroup)
            .setVisibility(
                if (!presenter.hasFacebookProfile && !presenter.isFollowingAllowed()) GONE else VISIBLE
            )
    }

    /**
     * A null count is passed to setCount unchanged.
     */
    override fun showFollowerCount(count: Int?) {
        view!!.findViewById<CountButtonV2>(R.id.calendar).setCount(count)
    }

    override val toolbarTitle: CharSequence get() = getString(R.string.profile)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Avatar reload, analytics and the handler happen only once the view exists, but
     * refreshUserCounts is called either way.
     */
    override fun onRefresh() {
        if (isViewCreated) {
            loadAvatar(presenter.follower?.getImage(MEDIA_FORMAT_CUT))
            presenter.analytics.onSignUpShown()
            if (presenter.isSettingEnabled) {
                // Handler() binds to the calling thread's Looper. It replaces any earlier handler
                // without clearing that one's queue.
                handler3 = Handler()
            }
        }
        presenter.refreshUserCounts()
    }

    private fun openSettings() {
        context?.let { startActivity(presenter.createAppShareIntent(it)) }
    }

    private fun openCalendar() {
        context?.let { startActivity(presenter.createSettingsIntent(it)) }
    }

    /**
     * createFollowerProfileIntent may return null, and then nothing is started.
     * openCalendarSettings calls it with true.
     */
    private fun openEvents() {
        presenter.analytics.onLinkOpened(USER_PROFILE)
        context?.let { presenter.createFollowerProfileIntent(it)?.let { intent -> startActivity(intent) } }
    }

    private fun openCalendarSettings() {
        context?.let { presenter.createFollowerProfileIntent(it, true)?.let { intent -> startActivity(intent) } }
    }

    private fun openVenues() {
        presenter.analytics.onSearchQueried(USER_PROFILE)
        context?.let { startActivity(presenter.createVenueIntent(it)) }
    }

    private fun openPerformers() {
        presenter.analytics.onItemOpened(USER_PROFILE)
        context?.let { startActivity(presenter.createPerformerIntent(it)) }
    }

    private fun openFollowing() {
        presenter.analytics.onProfileOpened(USER_PROFILE)
        context?.let { startActivity(presenter.createFollowersIntent(it)) }
    }

    private fun openFollowers() {
        presenter.analytics.onVenueSelected(USER_PROFILE)
        context?.let { startActivity(presenter.createFollowingIntent(it)) }
    }

    /**
     * Runs on every start, so the header's visibility follows the stored setting each time the
     * fragment is shown.
     */
    override fun onStart() {
        super.onStart()
        setupCalendarSyncHeader()
    }

    /**
     * Both actions store false so the header stays hidden on later starts. Close also hides the
     * container now, while synchronize leaves it visible until the next onStart.
     */
    private fun setupCalendarSyncHeader() {
        val calendarSyncView = requireView().findViewById<CalendarSyncHeaderView>(R.id.calendar_sync_header)
        calendarSyncView.onCloseListener = {
            setCalendarSyncVisible()
            requireView().findViewById<FrameLayout>(R.id.calendar_sync_container).visibility = GONE
        }
        calendarSyncView.onSynchronizeClickListener = {
            setCalendarSyncVisible()
            startActivity(presenter.createSettingsTabIntent(requireContext()))
        }
        requireView().findViewById<FrameLayout>(R.id.calendar_sync_container).visibility =
            if (presenter.settings.isCalendarSyncHeader()) VISIBLE else GONE
    }

    /**
     * Writes false to the stored flag, which setupCalendarSyncHeader reads on the next start.
     */
    private fun setCalendarSyncVisible() {
        presenter.settings.setCalendarSyncHeader(false)
    }

    override fun onTooltipShown() {}

    /**
     * The counter moves when the tooltip is hidden, not when it is shown.
     */
    override fun onTooltipHidden() {
        presenter.incrementCounter()
    }

    /**
     * Returns early before the view exists, so a call from onRefresh or showFollower then does
     * nothing. A null url is still passed to Glide.
     */
    private fun loadAvatar(url: String?) {
        if (!isViewCreated) return
        Glide
            .with(this)
            .load(url)
            .apply(defaultAvatarOptions())
            .into(requireView().findViewById<AvatarView>(R.id.avatar))
    }

    /**
     * The crop result reloads the presenter whatever resultCode is, so a cancelled crop also
     * reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CROP) {
            presenter.reloadFollowers()
        } else {
            mPhotoHelper.onActivityResult(requireContext(), requestCode, resultCode, data)
        }
    }

    override fun onActionBarReady(ab: ActionBar) {
    }

    /**
     * The upload activity gets the file from ImagePicker. Its result returns under
     * REQUEST_CODE_CROP and ends in reloadFollowers.
     */
    private fun cropImage(file: File) {
        startActivityForResult(
            AvatarUploadPresenter.newIntent(requireContext(), file),
            REQUEST_CODE_CROP
        )
    }

    /**
     * The sheet's third option calls retryFollowers on the presenter.
     */
    private fun deleteProfilePicture() {
        presenter.retryFollowers()
    }

    /**
     * releaseTooltip is called only when the host is MainActivity. Under any other host only the
     * handler is cleared.
     */
    private fun closeMainDrawer() {
        handler3?.removeCallbacksAndMessages(null)
        (activity as? MainActivity)?.releaseTooltip()
    }

    /**
     * Runs the same cleanup as closeMainDrawer.
     */
    override fun clearViewCache() {
        closeMainDrawer()
    }

    override fun onScrollToTop() {

    }

    /**
     * The fragment is passed in, so the camera result comes back through onActivityResult and on
     * to ImagePicker.
     */
    private fun takePhotoWithCamera() {
        mPhotoHelper.startCamera(this)
    }

    /**
     * Like the camera path, the picked result returns through onActivityResult.
     */
    private fun pickPhotoFromLibrary() {
        mPhotoHelper.startPick(this)
    }

    /**
     * Removes everything queued on the handler so nothing posted to it runs while paused.
     */
    override fun onPause() {
        super.onPause()
        handler3?.removeCallbacksAndMessages(null)
    }

    /**
     * The primary action maps to the camera, the secondary to the library and the tertiary to
     * deleteProfilePicture. The sheet is added under the tag "PickPhotoDialog".
     */
    private fun showPhotoPickerDialog() {
        val q = ThreeOptionBottomSheet.newInstance()
        q.onSecondaryAction = ::pickPhotoFromLibrary
        q.onPrimaryAction = ::takePhotoWithCamera
        q.onTertiaryAction = ::deleteProfilePicture
        q.show(requireFragmentManager(), "PickPhotoDialog")
    }
}
