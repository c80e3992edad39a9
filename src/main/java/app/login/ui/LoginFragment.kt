/*
 * Shows the login screen: it sets the toolbar subtitle and up arrow, gives the action buttons left
 * icons and horizontal padding, and wires each button. Every click is first tracked through the
 * bound presenter's analytics and is then passed to a method on the hosting LoginActivity. Views
 * are found once through findCachedView and reused from viewCache until onDestroyView clears it.
 * onViewCreated runs its steps in a fixed order: toolbar, then the help button, then icons and
 * padding, then click listeners.
 */
package app.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import login.AnalyticsPresenter
import login2.WebLoginFragment
import mvp.PresenterBinding
import ui.fragment.BaseMvpFragment
import app.util.android.getDrawableWithBounds
import app.util.android.setSubtitleText
import app.util.DisplayUtils
import net.zalrenia.app.feature.all.ui.activity.LoginActivity
import net.zalrenia.core.ui.activity.FragmentActivity
import net.zalrenia.core.ui.widget.LetterSpacingButton

@PresenterBinding(AnalyticsPresenter::class)
class LoginFragment : BaseMvpFragment<AnalyticsPresenter>() {

    /**
     * Maps view ids to views for findCachedView; entries stay valid only while the current view
     * hierarchy exists.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override val toolbarTitle: CharSequence get() {
        return getString(StringIds2.loginTitle)
    }

    override fun onActionBarReady(ab: ActionBar) {
        super.onActionBarReady(ab)
        ab.setSubtitleText(toolbarTitle)
        ab.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentLogin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Giving the root a click listener makes it clickable, so taps on empty areas stop here
        // instead of reaching views behind the fragment.
        view.setOnClickListener(this::onRootClicked)

        applyToolbarPadding(findCachedView(ViewIds.toolbar) as Toolbar)
        setupToolbar(findCachedView(ViewIds.toolbar) as Toolbar)
        // When an action bar already exists, onActionBarReady is called here so the subtitle and
        // up arrow apply to this view.
        appCompatActionBar?.let { onActionBarReady(it) }

        // Flavor and build type of this build: the help button is only kept for dev, non-release builds
        if ("prod" == "dev" && "release" != "release") {
            val helpButton = findCachedView(ViewIds.helpButton) as Button
            helpButton.setOnClickListener(this::onHelpClicked)
        } else {
            val container = findCachedView(ViewIds.buttonsContainer) as LinearLayout
            val sign = findCachedView(ViewIds.helpButton) as Button
            container.removeView(sign)
        }

        // set paddings
        applyIconsAndPadding()

        bindButtons()
    }

    private fun bindButtons() {
        (findCachedView(ViewIds.loginButton) as Button).setOnClickListener(this::onLoginClicked)
        (findCachedView(ViewIds.signupButton) as Button).setOnClickListener(this::onSignupClicked)
        (findCachedView(ViewIds.forgotPasswordButton) as Button).setOnClickListener(this::onForgotPasswordClicked)
        (findCachedView(ViewIds.helpLinkButton) as LetterSpacingButton).setOnClickListener(this::onHelpLinkClicked)
    }

    private fun applyIconsAndPadding() {
        // 20 dp is converted to pixels for the left and right padding; without an attached context
        // the padding is 0.
        val iconPadding = context?.let { DisplayUtils.dpToPx(it, 20f) } ?: 0

        (findCachedView(ViewIds.loginButton) as Button)
                .setCompoundDrawables(context?.getDrawableWithBounds(
                        DrawableIds.loginIcon), null, null, null)
        (findCachedView(ViewIds.loginButton) as Button)
                .setPadding(iconPadding, 0, iconPadding, 0)
        (findCachedView(ViewIds.signupButton) as Button)
                .setCompoundDrawables(context?.getDrawableWithBounds(
                        DrawableIds.signupIcon), null, null, null)
        (findCachedView(ViewIds.signupButton) as Button)
                .setPadding(iconPadding, 0, iconPadding, 0)
        (findCachedView(ViewIds.forgotPasswordButton) as Button)
                .setCompoundDrawables(context?.getDrawableWithBounds(
                        DrawableIds.forgotPasswordIcon), null, null, null)
        (findCachedView(ViewIds.forgotPasswordButton) as Button)
                .setPadding(iconPadding, 0, iconPadding, 0)
    }

    /**
     * Each click handler records its analytics event first; the activity call runs only when the
     * host is a LoginActivity, otherwise the safe cast yields null and only tracking happens.
     */
    private fun onLoginClicked(view: View) {
        presenter.analytics.trackLoginClick()
        (activity as? LoginActivity)?.startLoginAsync()
    }

    private fun onSignupClicked(view: View) {
        presenter.analytics.trackSignupClick()
        (activity as? LoginActivity)?.startSignInIntent()
    }

    private fun onForgotPasswordClicked(view: View) {
        presenter.analytics.trackForgotPasswordClick()
        (activity as? LoginActivity)?.showEmailLogin()
    }

    private fun onHelpLinkClicked(view: View) {
        presenter.analytics.trackHelpLinkClick()
        (activity as? LoginActivity)?.finishLogin()
    }

    private fun onRootClicked(view: View) {
        // Consumes clicks on the root view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or finds it in the current root and caches it; returns null when
     * there is no root or no such id, and nulls are never cached, so a later call retries.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super drops references to the destroyed hierarchy, so a recreated view is
        // looked up afresh.
        clearViewCache()
    }

    private fun onHelpClicked(view: View) {
        // requireContext throws if the fragment is not attached when the click arrives.
        startActivity(FragmentActivity.createFragmentIntent(requireContext(), WebLoginFragment::class.java))
    }

    companion object

}
