/*
 * Shows a settings screen with a marketing-consent switch, a marketing text with links, and
 * buttons that open external policy pages. The presenter pushes the stored consent in through
 * showFollower, and user toggles go back through onCheckedChanged to presenter.setMarketingAgreed.
 * If that save fails, showMarketingSaveError reverts the switch. Each programmatic change except
 * one detaches the listener first, so it does not echo back to the presenter. The exception is the
 * info dialog's agree action, which sets the switch with the listener attached, so that change is
 * saved too.
 */
package app.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import app.ids.LayoutIds
import app.ids.StringIds
import app.login.MarketingConsentPresenter
import mvp.PresenterBinding
import app.profile.contract.FollowView
import app.ui.dialogs.MarketingInfoDialogFragment
import app.util.android.getTypefaceByStyle
import app.util.android.renderHtmlText
import app.util.text.ClickableTextHelper
import kotlinx.android.synthetic.main.fragment_follower_settings.*
import links.ExternalIntents
import net.zalrenia.core.domain.model.Follower
import ui.fragment.BaseMvpFragment

@PresenterBinding(MarketingConsentPresenter::class)
class FollowerSettingsFragment : BaseMvpFragment<MarketingConsentPresenter>(),
        FollowView, CompoundButton.OnCheckedChangeListener {

    companion object {
        fun newInstance(): FollowerSettingsFragment = FollowerSettingsFragment()
    }

    // Flips the switch back without notifying the presenter
    override fun showMarketingSaveError() {
        marketingSwitch.setOnCheckedChangeListener(null)
        marketingSwitch.setChecked(!marketingSwitch.isChecked())
        marketingSwitch.setOnCheckedChangeListener(this)
    }

    override val toolbarTitle: CharSequence
        get() = getString(StringIds.settings_title)

    override fun showFollower(user: Follower) {
        // The listener is removed before the loaded value is applied, so setMarketingAgreed does
        // not re-save what was just loaded. It is reattached right after.
        marketingSwitch.setOnCheckedChangeListener(null)
        marketingSwitch.setChecked(user.marketingAgreed)
        marketingSwitch.setOnCheckedChangeListener(this)
    }

    override fun showMarketingSaved() {
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.setMarketingAgreed(isChecked)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_follower_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        marketingSwitch.setTypeface(requireContext().getTypefaceByStyle(0))
        termsOfUseButton.setOnClickListener { view -> openTermsPage(view) }
        privacyPolicyButton.setOnClickListener { view -> openPrivacyPage(view) }
        cookiePolicyButton.setOnClickListener { view -> openHelpPage(view) }
        ticketPurchaseButton.setOnClickListener { view -> openContactPage(view) }
        registrationPolicyButton.setOnClickListener { view -> openAboutPage(view) }
        // The listener is attached only after all other views are wired. Later programmatic
        // updates swap it out and back in around their own changes.
        marketingSwitch.setOnCheckedChangeListener(this)
        marketingView.renderHtmlText()
        // Link clicks in the rendered marketing text go to onMarketingInfoClick. The clicked url
        // is passed along but does not pick what opens.
        ClickableTextHelper.attach(marketingView).setOnLinkClickListener {
            view1, string -> onMarketingInfoClick(view1, string) }
    }

    private fun openTermsPage(view: View) {
        startActivity(ExternalIntents.termsOfUseIntent(requireContext()))
    }

    private fun openPrivacyPage(view: View) {
        startActivity(ExternalIntents.privacyPolicyIntent(requireContext()))
    }

    private fun openHelpPage(view: View) {
        startActivity(ExternalIntents.cookiePolicyIntent(requireContext()))
    }

    private fun openContactPage(view: View) {
        startActivity(ExternalIntents.ticketPurchaseIntent(requireContext()))
    }

    private fun openAboutPage(view: View) {
        startActivity(ExternalIntents.registrationPolicyIntent(requireContext()))
    }

    private fun onMarketingInfoClick(view: TextView, url: String): Boolean {
        val fragment = MarketingInfoDialogFragment.newInstance()
        // The info action opens the terms intent, which is separate from the termsOfUseIntent used
        // by the button.
        fragment.setOnInfoClickListener { startActivity(ExternalIntents.termsIntent(requireContext())) }
        fragment.setOnAgreeListener {
            // The listener is still attached here, so onCheckedChanged fires and the presenter
            // saves consent. If the switch is already on, setChecked(true) fires no change event
            // and nothing is saved.
            marketingSwitch.setChecked(true)
        }
        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        fragment.show(childFragmentManager, "MarketingInfoDialogFragment")
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
