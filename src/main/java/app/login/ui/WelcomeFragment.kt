/*
 * Shows the welcome screen before login: a pager of title and subtitle pages with an indicator,
 * plus login, skip and legal controls. Each click first records an analytics event through
 * AnalyticsPresenter, then hands off to LoginActivity when that is the host. The legal text is
 * registered for a context menu when the view is created, opened on click, and unregistered in
 * onDestroyView.
 */
package app.login.ui

import adapter.MessagesAdapter
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.android.renderHtmlText
import kotlinx.android.synthetic.main.welcome_login.*
import login.AnalyticsPresenter
import net.zalrenia.app.R
import net.zalrenia.app.feature.all.ui.activity.LoginActivity
import mvp.PresenterBinding
import ui.fragment.BaseMvpFragment

@PresenterBinding(AnalyticsPresenter::class)
class WelcomeFragment : BaseMvpFragment<AnalyticsPresenter>() {
    /**
     * Set in setupPager during onViewCreated; reading it before then throws because it is
     * lateinit.
     */
    private lateinit var messagesAdapter: MessagesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.welcome_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        setupSkipButton()
        setupButtons()
        legalView.renderHtmlText()
    }

    private fun setupButtons() {
        loginButton.setOnClickListener { v -> onLoginClick(v) }
        // Registering lets openContextMenu in onLegalClick show the host activity's context menu
        // for the legal text; onDestroyView undoes this.
        activity?.registerForContextMenu(legalView)
        legalView.setOnClickListener { v ->
            onLegalClick(v)
        }
    }

    /**
     * The analytics event is recorded even when the host is not a LoginActivity; in that case
     * nothing else happens.
     */
    private fun onLoginClick(v: View?) {
        val activity = activity
        presenter.analytics.trackLoginClick()
        if (activity is LoginActivity) activity.startLoginAsync()
    }

    private fun onLegalClick(v: View?) {
        presenter.analytics.trackLegalClick()
        val activity: Activity? = activity
        activity?.openContextMenu(legalView)
    }

    private fun setupSkipButton() {
        skipButton.setOnClickListener { view -> onSkipClick(view) }
    }

    /**
     * As with login, the skip event is tracked whatever the host, and only a LoginActivity is
     * asked to show more options.
     */
    private fun onSkipClick(v: View) {
        val activity = activity
        presenter.analytics.trackSkipClick()
        if (activity is LoginActivity) {
            activity.showMoreOptions()
        }
    }

    private fun setupPager() {
        var titles: Array<CharSequence> = arrayOf(
            getString(R.string.welcome_page1_title),
            getString(R.string.welcome_page2_title),
            getString(R.string.welcome_page3_title),
            getString(R.string.welcome_page4_title),
            getString(R.string.welcome_page5_title)
        )
        var subtitles: Array<CharSequence> = arrayOf(
            getString(R.string.welcome_page1_subtitle),
            getString(R.string.welcome_page2_subtitle),
            getString(R.string.welcome_page3_subtitle),
            getString(R.string.welcome_page4_subtitle),
            getString(R.string.welcome_page5_subtitle)
        )
        // Any arguments Bundle switches the pager to a single log_in page. Its subtitle comes from
        // the "subtitle" key and falls back to defaultSubtitle when the key is missing. Without
        // arguments the five default pages are used.
        val data = arguments
        if (data != null) {
            titles = arrayOf(getString(R.string.log_in))
            val customMessage = data.getCharSequence("subtitle", getString(R.string.defaultSubtitle))
            subtitles = arrayOf(customMessage)
        }
        messagesAdapter = MessagesAdapter(childFragmentManager, titles, subtitles)
        pager.setAdapter(messagesAdapter)
        // The indicator is sized from messagesAdapter.count rather than the titles array, so it
        // follows the page count the adapter reports.
        viewPagerIndicator.setDataSize(messagesAdapter.count)
        viewPagerIndicator.setViewPager(pager)
        pager.setCurrentItem(500)
    }

    override fun onDestroyView() {
        // Balances the registration done in setupButtons, so the activity stops using the legal
        // view for context menus once the view is destroyed.
        val activity: Activity? = activity
        activity?.unregisterForContextMenu(legalView)
        super.onDestroyView()
    }

    override val toolbarTitle: CharSequence? get() {
        return null
    }
}
