/*
 * Builds the profile settings screen: a notifications switch and eight buttons, each wired to a
 * host-activity call, a dialog or a presenter action. User changes to the switch reach the
 * presenter through one shared listener. Presenter callbacks that rewrite the switch detach that
 * listener first, so their own changes are not sent back as user input. The listener is attached
 * in onResume and removed in onPause. Views are looked up on every property access rather than
 * cached, so those properties work only while the fragment view exists.
 */
package app.profile.edit

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import app.ids.Colors
import app.ids.DimenIds
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import app.login.SettingsPresenter
import app.profile.contract.ContentView
import app.ticket.DrawableCache
import app.util.android.getDrawableWithBounds
import app.util.android.getRegularTypeface
import mvp.PresenterBinding
import dialog.ConfirmDialogFragment
import net.zalrenia.app.feature.all.ui.activity.profile.UserSettingsActivity
import net.zalrenia.core.ui.widget.VectorDrawableButton
import ui.fragment.BaseMvpFragment

/**
 * Displays the profile settings options.
 */
@PresenterBinding(SettingsPresenter::class)
class ProfileSettingsFragment : BaseMvpFragment<SettingsPresenter>(), ContentView {

    companion object Factory {
        fun newInstance(): ProfileSettingsFragment = ProfileSettingsFragment()
    }

    /**
     * Kept as one instance so it can be detached and reattached around programmatic changes to the
     * switch.
     */
    private val switchListener = CompoundButton.OnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
        presenter.setNotificationsEnabled(isChecked)
    }

    /**
     * Filled in applyIcons: every icon is added first, applyGravity runs once after that, and
     * getDrawable reads each one back by the same id.
     */
    private val iconHelper = DrawableCache()

    // Views looked up from the fragment's layout
    private val notificationsSwitch: Switch
        get() = view!!.findViewById(ViewIds.notificationsSwitch)

    private val termsButton: VectorDrawableButton
        get() = view!!.findViewById(ViewIds.termsButton)

    private val deleteAccountButton: VectorDrawableButton
        get() = view!!.findViewById(ViewIds.deleteAccountButton)

    private val billingButton: VectorDrawableButton
        get() = view!!.findViewById(ViewIds.billingButton)

    private val supportButton: VectorDrawableButton
        get() = view!!.findViewById(ViewIds.supportButton)

    private val editProfileButton: VectorDrawableButton
        get() = view!!.findViewById(ViewIds.editProfileButton)

    private val accountButton: VectorDrawableButton
        get() = view!!.findViewById(ViewIds.accountButton)

    private val helpCenterButton: VectorDrawableButton
        get() = view!!.findViewById(ViewIds.helpCenterButton)

    private val logoutButton: VectorDrawableButton
        get() = view!!.findViewById(ViewIds.logoutButton)

    override val toolbarTitle: CharSequence
        get() = getString(StringIds2.profile_settings)

    override fun showAccountDeletionRequested() {
        makeSnackbar(view!!, StringIds2.settings_loading, 0).show()
    }

    override fun showAccountDeletionError() {
        makeSnackbar(view!!, StringIds2.settings_content, 0).show()
    }

    override fun showEmptyState() {
        makeSnackbar(view!!, StringIds2.settings_empty, 0).show()
    }

    /**
     * Besides the message, this undoes the user's last toggle on the switch.
     */
    override fun hideContent() {
        makeSnackbar(view!!, StringIds2.settings_update_failed, 0).show()

        // Revert the switch to its previous state without notifying the listener
        notificationsSwitch.setOnCheckedChangeListener(null)
        // Example: a tap turning notifications on makes isChecked true, and negating it here sets
        // false, the state from before the tap.
        notificationsSwitch.isChecked = !notificationsSwitch.isChecked
        notificationsSwitch.setOnCheckedChangeListener(switchListener)
    }

    /**
     * Pushes the presenter's value into the switch, with the listener off so
     * setNotificationsEnabled is not called back with that same value.
     */
    override fun setSwipeRefreshing(isSwipeRefreshing: Boolean) {
        notificationsSwitch.setOnCheckedChangeListener(null)
        notificationsSwitch.isChecked = isSwipeRefreshing
        notificationsSwitch.setOnCheckedChangeListener(switchListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activity is null when the fragment is not attached, and screen tracking is then skipped.
        val hostActivity = activity
        if (hostActivity != null) {
            presenter.trackScreenView(hostActivity, savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(LayoutIds.fragment_settings, container, false)
    }

    /**
     * With the listener off outside the resumed state, checked-state changes made during view
     * state restoration, which runs before onResume, do not reach the presenter.
     */
    override fun onPause() {
        super.onPause()
        notificationsSwitch.setOnCheckedChangeListener(null)
    }

    override fun onResume() {
        super.onResume()
        notificationsSwitch.setOnCheckedChangeListener(switchListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps look up views, so they run here once the layout exists rather than in
        // onCreate.
        setClickListeners()
        applyIcons()
    }

    /**
     * setCompoundDrawablesRelative uses each drawable's existing bounds, unlike its
     * WithIntrinsicBounds variant, so every drawable passed below must already have bounds set.
     */
    private fun applyIcons() {
        iconHelper.addDrawable(requireContext(), Colors.termsIcon)
        iconHelper.addDrawable(requireContext(), Colors.deleteAccountIcon)
        iconHelper.addDrawable(requireContext(), Colors.billingIcon)
        iconHelper.addDrawable(requireContext(), Colors.supportIcon)
        iconHelper.addDrawable(requireContext(), Colors.editProfileIcon)
        iconHelper.addDrawable(requireContext(), Colors.accountIcon)
        iconHelper.addDrawable(requireContext(), Colors.helpCenterIcon)
        iconHelper.addDrawable(requireContext(), Colors.logoutIcon)
        iconHelper.addDrawable(requireContext(), Colors.notificationsIcon)
        iconHelper.applyGravity()

        // A single arrow instance is shared as the end drawable of all eight buttons. If it comes
        // back null, the filter is skipped and the buttons get no end drawable.
        val arrow = requireContext().getDrawableWithBounds(Colors.arrowIcon)
        arrow?.setColorFilter(Color.parseColor("#ACACAC"), PorterDuff.Mode.DST)

        // The switch gets only a start icon and no arrow.
        notificationsSwitch.setCompoundDrawablesRelative(iconHelper.getDrawable(Colors.notificationsIcon), null, null, null)

        // Indices 0 to 7 follow this order and are paired with icons below, so reordering the
        // array means reordering those lines too.
        val buttons = arrayOf(termsButton, deleteAccountButton, billingButton, supportButton, editProfileButton,
                accountButton, helpCenterButton, logoutButton)
        buttons[0].setCompoundDrawablesRelative(iconHelper.getDrawable(Colors.termsIcon), null, arrow, null)
        buttons[1].setCompoundDrawablesRelative(iconHelper.getDrawable(Colors.deleteAccountIcon), null, arrow, null)
        buttons[2].setCompoundDrawablesRelative(iconHelper.getDrawable(Colors.billingIcon), null, arrow, null)
        buttons[3].setCompoundDrawablesRelative(iconHelper.getDrawable(Colors.supportIcon), null, arrow, null)
        buttons[4].setCompoundDrawablesRelative(iconHelper.getDrawable(Colors.editProfileIcon), null, arrow, null)
        buttons[5].setCompoundDrawablesRelative(iconHelper.getDrawable(Colors.accountIcon), null, arrow, null)
        buttons[6].setCompoundDrawablesRelative(iconHelper.getDrawable(Colors.helpCenterIcon), null, arrow, null)
        buttons[7].setCompoundDrawablesRelative(iconHelper.getDrawable(Colors.logoutIcon), null, arrow, null)

        // Passing BOLD with the regular typeface lets the platform synthesize bold if the face has
        // no bold style.
        notificationsSwitch.setTypeface(requireContext().getRegularTypeface(), Typeface.BOLD)
    }

    private fun setClickListeners() {
        editProfileButton.setOnClickListener { openEditProfileScreen() }
        termsButton.setOnClickListener { openTermsScreen() }
        deleteAccountButton.setOnClickListener { showDeleteConfirmDialog() }
        billingButton.setOnClickListener { openBillingScreen() }
        supportButton.setOnClickListener { openSupportScreen() }
        logoutButton.setOnClickListener { showLogoutDialog() }
        helpCenterButton.setOnClickListener { openHelpCenter() }
        accountButton.setOnClickListener { openAccountScreen() }
    }

    /**
     * The as? cast makes this and the other navigation clicks do nothing when the host is not
     * UserSettingsActivity.
     */
    private fun openEditProfileScreen() {
        (activity as? UserSettingsActivity)?.showParentConnectSettings()
    }

    private fun openTermsScreen() {
        (activity as? UserSettingsActivity)?.openFragmentActivity(null)
    }

    /** Shows a dialog to delete the account. */
    private fun showDeleteConfirmDialog() {
        // The builder gets its context from runWithContext rather than directly from the fragment.
        runWithContext { context ->
            val builder = AlertDialog.Builder(context, DimenIds.dialogTheme)
            builder.setTitle(StringIds2.delete_account_dialog_title)
            // The confirmation text is formatted with the username from the presenter's user
            // interactor.
            builder.setMessage(getString(StringIds2.delete_account_dialog_message, presenter.userInteractor.getUsername()))
            // Only the positive button starts deletion; cancel just dismisses the dialog.
            builder.setPositiveButton(StringIds2.delete_account_dialog_confirm) { _, _ ->
                presenter.deleteAccount()
            }
            builder.setNegativeButton(StringIds2.cancel) { dialog, _ -> dialog.dismiss() }
            builder.show()
        }
    }

    private fun openBillingScreen() {
        (activity as? UserSettingsActivity)?.showPaymentMethods()
    }

    private fun openSupportScreen() {
        (activity as? UserSettingsActivity)?.showNotificationSettings()
    }

    /**
     * Asks for confirmation, then logs the user out and opens the launcher screen.
     */
    private fun showLogoutDialog() {
        val dialog = ConfirmDialogFragment.FACTORY.newInstance(
                title = getString(StringIds2.logout_dialog_title),
                message = getString(StringIds2.logout_dialog_message),
                confirmText = getString(StringIds2.logout_dialog_confirm))
        // The listener is set on this instance right after creation, before the dialog is shown.
        dialog.setOnConfirmDialogListener(object : ConfirmDialogFragment.ConfirmDialogListener {
            override fun onResult(isConfirmed: Boolean) {
                // onResult can report false; nothing happens in that case.
                if (isConfirmed) {
                    // Order on confirm: the host activity's signOut runs first, then
                    // presenter.logout.
                    runWithContext { context ->
                        (activity as? UserSettingsActivity)?.signOut()
                        presenter.logout(context, {
                            // The launcher is started only when presenter.logout invokes this
                            // callback, not right after the call returns.
                            val launchIntent = presenter.createLauncherIntent(context)
                            startActivity(launchIntent)
                        })
                    }
                }
            }
        })
        // requireFragmentManager throws if the fragment is not attached. The tag names the dialog
        // inside the fragment manager.
        dialog.show(requireFragmentManager(), "ConfirmDialogFragment")
    }

    private fun openHelpCenter() {
        (activity as? UserSettingsActivity)?.showTermsSettings()
    }

    /**
     * Expression body: the intent comes from the presenter and is started with the context
     * runWithContext supplies.
     */
    private fun openAccountScreen() = runWithContext { context ->
        val about = presenter.createAboutIntent(context)
        startActivity(about)
    }
}
