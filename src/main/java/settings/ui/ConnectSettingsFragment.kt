/*
 * Settings list screen that links the account to Facebook and leads to the calendar screen. The
 * switch takes its initial state from presenter.hasSession(), and its changes reach the presenter
 * through onChanged. The overridden view and Facebook callbacks react by resetting the switch,
 * showing snackbars or opening dialogs. Activity results are forwarded to the presenter.
 * Navigation goes through the host that SettingsHostFragment assigns, so the calendar button does
 * nothing while host is null.
 */
package settings.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import app.profile.contract.RetryableView
import app.ui.dialogs.UserConfirmDialog
import mvp.PresenterBinding
import com.facebook.FacebookException
import dialog.ErrorDialogFragment
import net.zalrenia.app.feature.all.ui.widget.TwoLineCompoundButton
import net.zalrenia.core.domain.exception.FacebookConnectException
import app.login.FacebookLoginPresenter

@PresenterBinding(FacebookLoginPresenter::class)
class ConnectSettingsFragment : BaseFragment<FacebookLoginPresenter>(), RetryableView, TwoLineCompoundButton.OnChangeListener {
    companion object {
        fun create(): ConnectSettingsFragment {
            return ConnectSettingsFragment()
        }
    }

    override val toolbarTitle: CharSequence
        get() = getString(StringIds2.settingsTitle)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.connectSettings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tcb = requireView().findViewById<TwoLineCompoundButton>(ViewIds.facebookSwitch)
        tcb.onChangeListener = this
        // The switch's starting state mirrors whether the presenter reports an existing session.
        tcb.setChecked(presenter.hasSession(), false)
        requireView().findViewById<TwoLineCompoundButton>(ViewIds.calendarSettingsButton).setOnClickListener(::onCalendarSettingsClick)
    }

    private fun showFacebookDialog() {
        // The method does nothing unless the presenter reports followers.
        if (presenter.hasFollowers) {
            // Prefers the vocative first name and falls back to the plain first name when that is
            // null.
            val name = presenter.userInteractor.getFirstNameVocative() ?: presenter.userInteractor.getFirstName()
            // The dialog lists the auto-follow users and receives DialogInterface::dismiss as its
            // callback.
            UserConfirmDialog
                    .newInstance(name, presenter.userInteractor.getFbAutoFollowUsers(), DialogInterface::dismiss)
                    .show(requireFragmentManager(), "FacebookAutoFollowDialogFragment")
        }
    }

    private fun onCalendarSettingsClick(view: View) {
        // Does nothing when host is unset; otherwise the calendar screen is pushed onto the back
        // stack, since replaceScreen defaults addToBackStack to true, so back returns here.
        host?.replaceScreen(SettingsHostFragment.Screen.CALENDAR)
    }

    override fun showRetry() {
        makeSnackbar(view!!, StringIds2.retryMessage, -1).show()
    }

    override fun setLoadingEnabled(enabled: Boolean) {
        requireView().findViewById<TwoLineCompoundButton>(ViewIds.facebookSwitch).setChecked(enabled, false)
    }

    /**
     * Shows the follower dialog first, then a snackbar with the connected message on the root
     * view.
     */
    override fun clearData() {
        showFacebookDialog()
        makeSnackbar(view!!, StringIds2.connectedMessage, -1).show()
    }

    override fun onChanged(view: TwoLineCompoundButton, checked: Boolean) {
        // Only the Facebook switch is acted on; changes reported for any other button using this
        // listener are ignored.
        if (view == requireView().findViewById<TwoLineCompoundButton>(ViewIds.facebookSwitch)) {
            if (checked) {
                presenter.registerFragment(this)
            } else {
                presenter.loginWithFacebook()
            }
        }
    }

    override fun showError(error: Throwable) {
        // A FacebookConnectException gets its own message; every other throwable falls back to the
        // generic error string.
        val message = if (error is FacebookConnectException) {
            StringIds2.facebookConnectError
        } else {
            StringIds2.genericError
        }
        ErrorDialogFragment.FACTORY.newInstance(message).show(requireFragmentManager(), "ErrorDialogFragment")
    }

    override fun onFacebookSuccess() {
        // Success is reported through the same dialog class used for errors, with the login
        // message.
        ErrorDialogFragment.FACTORY.newInstance(StringIds2.facebookLoginMessage).show(requireFragmentManager(), "ErrorDialogFragment")
    }

    override fun onFacebookError(error: FacebookException) {
        // Shows the SDK exception's localized message text directly instead of a string resource.
        ErrorDialogFragment.FACTORY.newInstanceWithString(error.localizedMessage)
                .show(requireFragmentManager(), "ErrorDialogFragment")
    }

    /**
     * Cancellation gives no feedback: no dialog, snackbar or switch change.
     */
    override fun onFacebookCancel() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on unfiltered after the superclass has seen it.
        presenter.forwardActivityResult(requestCode, resultCode, data)
    }
}
