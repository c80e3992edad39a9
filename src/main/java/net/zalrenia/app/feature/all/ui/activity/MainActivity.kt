/*
 * Hosts the main screen, where a bottom bar switches between tab fragments that are all added once
 * and then shown or hidden, with a toolbar that changes for each tab and a city panel that opens
 * from the toolbar. Tab selection goes through selectTab, which reads tags from the presenter's
 * fragmentNames by bar position, sends logged-out users to a login screen for some tabs, and hides
 * the old fragment and shows the new one in one transaction. Login results come back through
 * onActivityResult under request code 122, which refreshes the presenter's data. The presenter
 * calls back through the view methods to set the city, the badge count, tooltips and the update
 * dialog. onCreate must run initViews and setupBottomBar before any tab is selected, because the
 * later steps look up the toolbar and bar views.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference
import bottombar.BottomBarTab
import app.ticket.CitiesPanel
import dialog.ErrorDialogFragment
import ui.tooltip.BubbleDrawable
import app.util.android.getColor
import app.util.android.getDrawableWithBounds
import ui.fragment.BaseToastFragment
import ui.fragment.TabContent as RefreshableFragment
import links.ExternalIntents
import app.startup.StartupLauncher
import mvp.PresenterBinding
import net.zalrenia.core.domain.model.City
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.BottomBar
import app.account.MainTabsPresenter
import resources.AnimationIds
import resources.ColorIds
import resources.DrawableIds
import app.ids.LayoutIds
import resources.StringIds
import app.ids.ViewIds
import app.feed2.ActivityFeedFragment
import app.feed2.FilterMenuFragment
import app.feed2.NotificationsFragment
import tooltip.TooltipListener
import tooltip.TooltipView
import update.UpdateView
import app.ui.dialogs.ConfirmationDialogFragment
import app.util.TextFormats
import app.mvp.views.CitiesView

@PresenterBinding(MainTabsPresenter::class)
class MainActivity : PresenterActivity<MainTabsPresenter>(), UpdateView, CitiesView,
    ConfirmationDialogFragment.ConfirmationListener {

    private lateinit var toolbar: Toolbar
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Holds the city list panel; showCitiesPanel and hideCitiesPanel drive its reveal and hide,
     * and onCreate's setupCities wires its clicks to the presenter.
     */
    private var citiesPanel = CitiesPanel()

    /**
     * Set to true only by a successful login result (request 122) and cleared again in every
     * onPause, so it marks a login that finished since the activity last resumed.
     */
    var resultReceived: Boolean = false
    /**
     * Weak references let this list track attached fragments without keeping a fragment alive
     * after it is gone; fragmentCallbacks adds and removes the entries.
     */
    val fragmentRefs: MutableList<WeakReference<Fragment>> = ArrayList()

    private var tooltipView: TooltipView? = null
    /**
     * Name of the selected city, shown on the toolbar button whenever the feed fragment's toolbar
     * is in use.
     */
    private var toolbarTitle: String? = null
    /**
     * Scroll flags saved by showCitiesPanel while the panel is open, so hideCitiesPanel can put
     * them back.
     */
    private var toolbarScrollFlags: Int = 0

    /**
     * Registered in onCreate before super.onCreate, so fragments that the FragmentManager restores
     * during super.onCreate are also recorded.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
            super.onFragmentAttached(fm, fragment, context)
            fragmentRefs.add(WeakReference(fragment))
        }

        override fun onFragmentDetached(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentDetached(fm, fragment)
            for (reference in fragmentRefs) {
                if (reference.get() === fragment) {
                    fragmentRefs.remove(reference)
                    // The break is needed: removing from an ArrayList and then continuing the same
                    // for-loop would throw ConcurrentModificationException on the next step.
                    break
                }
            }
        }
    }

    private fun bringAppBarToFront() {
        // bringToFront raises the app bar above its siblings in the parent's drawing order, so the
        // feed's city button is not covered.
        if (toolbar.parent is AppBarLayout) {
            (toolbar.parent as AppBarLayout).bringToFront()
        }
    }

    private fun expandAppBar() {
        // Both calls animate, so the app bar and the bottom bar slide back in together whenever a
        // new tab is shown.
        appBarLayout.setExpanded(true, true)
        val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
        bottomBar.setBarVisible(true, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forward the result to every attached fragment
        for (ref in fragmentRefs) {
            ref?.get()?.onActivityResult(requestCode, resultCode, data)
        }

        // 122 is the request code used by selectTab when it starts the login screen, so a
        // successful login reloads the presenter's database.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            presenter.refreshDatabase()
            resultReceived = true
        }
    }

    private fun updateNotificationBadge(tag: String?, previousTag: String?) {
        if ("NotificationFragment" == previousTag && "NotificationFragment" != tag) {
            presenter.loadFollowersIfLoggedIn()
        }

        if ("NotificationFragment" == tag) {
            val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
            // Index 3 is the notifications tab, following the order in setupBottomBar. Leaving
            // that tab reloads followers. Entering it fades the badge out and then removes it from
            // layout.
            val tab = bottomBar.getTabAt(3)
            val textView = tab.findViewById<View>(ViewIds.tabBadge)
            if (textView.visibility == View.VISIBLE) {
                // Alpha is reset to 1 so the fade always starts from fully opaque, even if an
                // earlier animation left it partway.
                textView.alpha = 1f
                textView.animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        textView.visibility = View.GONE
                    }
                }).interpolator = AccelerateDecelerateInterpolator()
            }
        }
    }

    /**
     * Maps the bar's current position to a tag through the presenter's fragmentNames, so the bar
     * order and that list must match index for index.
     */
    private fun currentFragmentTag(): String {
        val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
        val index = bottomBar.currentItem
        return presenter.fragmentNames[index]
    }

    private fun findFragmentByTag(tag: String?): BaseToastFragment? {
        return supportFragmentManager.findFragmentByTag(tag) as? BaseToastFragment
    }

    private fun hideCitiesPanel(clickedView: View) {
        // Restores the scroll flags saved by the last showCitiesPanel call, letting the toolbar
        // scroll with content again.
        val params = toolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = toolbarScrollFlags
        toolbar.layoutParams = params

        val citiesPanelContainer = findViewById<FrameLayout>(ViewIds.citiesWrapper)
        citiesPanel.hide(citiesPanelContainer, toolbar, clickedView)
    }

    private fun updateToolbar(tag: String?) {
        val fragment = findFragmentByTag(tag)
        val toolbar = toolbar
        // Relies on initViews having added the city button and then the label as the toolbar's
        // first two children.
        val button = toolbar.getChildAt(0) as Button
        val label = toolbar.getChildAt(1) as TextView
        val actionBar = supportActionBar
        // The up arrow is shown for every tag except the feed and filter menu tags, because
        // shouldShowTitle is false only for those two.
        actionBar?.setDisplayHomeAsUpEnabled(shouldShowTitle(tag))
        // Clears any listener left by an earlier FilterMenuFragment toolbar, so only that branch
        // makes the whole toolbar clickable.
        toolbar.setOnClickListener(null)

        if (fragment is ActivityFeedFragment) {
            label.visibility = View.GONE
            button.visibility = View.VISIBLE
            button.text = toolbarTitle
            actionBar?.title = null
            button.setCompoundDrawables(null, null, this.getDrawableWithBounds(DrawableIds.cityArrow), null)
            bringAppBarToFront()
        } else if (fragment is FilterMenuFragment) {
            label.visibility = View.VISIBLE
            button.visibility = View.GONE
            actionBar?.title = fragment.toolbarTitle
            actionBar?.subtitle = null
            toolbar.setOnClickListener { launchSelectedActivity() }
        } else {
            button.visibility = View.GONE
            label.visibility = View.GONE
            actionBar?.title = fragment?.toolbarTitle
            actionBar?.subtitle = null
        }

        // Lets each tab's fragment rebuild the options menu for the newly shown toolbar.
        invalidateOptionsMenu()
    }

    private fun launchSelectedActivity() {
        val activity = presenter.createNotificationIntent(this)
        startActivity(activity)
        // Passing 0 for both resources turns off the window transition for the launched screen.
        overridePendingTransition(0, 0)
    }

    private fun setupBottomBar() {
        val feedTab = BottomBarTab(this, DrawableIds.tabFeed)
        val selectionTab = BottomBarTab(this, DrawableIds.tabSelection)
        val notificationsTab = BottomBarTab(this, DrawableIds.tabNotifications)
        val ticketsTab = BottomBarTab(this, DrawableIds.tabTickets)
        val profileTab = BottomBarTab(this, DrawableIds.tabProfile)

        val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
        // The bar order is feed, selection, tickets, notifications, profile, so position 3 is the
        // notifications tab used elsewhere in this class.
        bottomBar.setItems(
            listOf(
                feedTab, selectionTab, ticketsTab, notificationsTab, profileTab
            )
        )
        // Each tap is sent on to selectTab with the new position, the previous position and
        // whether the tab was already selected.
        bottomBar.setOnTabSelectedListener { position, oldPosition, wasSelected ->
            selectTab(
                position,
                oldPosition,
                wasSelected
            )
        }

        val tooltipView = findViewById<TextView>(ViewIds.tabBubble)
        tooltipView.background = BubbleDrawable(this, getColor(this, ColorIds.bubbleBackground))

        val matchingTab = bottomBar.viewTreeObserver

        // Centre the bubble above the fourth tab once the bar has been laid out
        matchingTab.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val bottomBarInner = findViewById<BottomBar>(ViewIds.bottomBar)
                bottomBarInner.viewTreeObserver.removeOnPreDrawListener(this)
                val matchingTab = bottomBarInner.getTabAt(3)
                val tooltipViewInner = findViewById<TextView>(ViewIds.tabBubble)
                // Worked example: a tab with left 300 and right 400 has centre 350; with a bubble
                // 80 wide, x becomes 350 - 40 = 310, centring the bubble on the tab.
                val location = (matchingTab.left + matchingTab.right) / 2
                val tooltipWidth = tooltipViewInner.measuredWidth
                tooltipViewInner.x = (location - tooltipWidth / 2).toFloat()
                // The listener removes itself first, so this placement runs only on the first draw
                // after setup.
                return true
            }
        })
    }

    /**
     * Every fragment from the presenter is added to the same container under its matching name and
     * hidden straight away, so selectTab only has to show or hide them.
     */
    private fun addFragments() {
        val fragments = presenter.fragments
        val fragmentNames = presenter.fragmentNames
        val transaction = supportFragmentManager.beginTransaction()
        for (index in fragments.indices) {
            val fragment = fragments[index]
            transaction.add(fragmentContainerId, fragment, fragmentNames[index])
            transaction.hide(fragment)
        }
        // commitNow, not commit, so the fragments can be found by tag in the selectTab call that
        // follows right after in onCreate.
        transaction.commitNow()
    }

    private fun initViews() {
        toolbar = findViewById(ViewIds.toolbar)
        appBarLayout = findViewById(ViewIds.appBarLayout)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        val inflater = LayoutInflater.from(this)
        // Inflating with the toolbar as parent but attachToRoot false gives the button toolbar
        // layout params, then addView attaches it as child 0.
        val button = inflater.inflate(LayoutIds.toolbarButton, toolbar, false) as Button
        button.id = ViewIds.cityButton
        button.setOnClickListener { view -> onCitiesButtonClick(this, view) }
        toolbar.addView(button)
        val inflater2 = layoutInflater
        val label = inflater2.inflate(LayoutIds.toolbarText, toolbar, false) as TextView
        label.isCursorVisible = false
        // The label is child 1; its right margin is 16 passed through TextFormats.dpToPx, and it
        // fills the toolbar.
        label.setOnClickListener { view -> onTitleClick(this, view) }
        val params = Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.rightMargin = TextFormats.dpToPx(this, 16f)
        toolbar.addView(label, params)
    }

    private fun showCitiesPanel(clickedView: View) {
        val params = toolbar.layoutParams as AppBarLayout.LayoutParams
        // The current flags are saved and then set to 0, so the toolbar stays in place while the
        // panel is open; hideCitiesPanel later writes the saved value back.
        toolbarScrollFlags = params.scrollFlags
        params.scrollFlags = 0
        toolbar.layoutParams = params
        val citiesPanelContainer = findViewById<FrameLayout>(ViewIds.citiesWrapper)
        citiesPanel.reveal(citiesPanelContainer, toolbar, clickedView)
    }

    /**
     * Returns true only when a different tab's fragment was shown; login redirects, a missing
     * fragment and reselecting the current tab all return false.
     */
    private fun selectTab(position: Int, oldPosition: Int, wasSelected: Boolean): Boolean {
        val tag = presenter.fragmentNames[position]
        if (!presenter.isUserLoggedIn) {
            // Logged-out users who pick the profile, tickets or notification tags are sent to the
            // startup screen with a matching message under request 122, and no fragment is
            // switched.
            val shouldLogin = tag == "ProfileFragment" || tag == "TicketsFragment"
            if (shouldLogin) {
                startActivityForResult(StartupLauncher.createIntent(this, StringIds.loginRequired), 122)

                return false
            } else {
                val notifications = tag == "NotificationFragment"
                if (notifications) {
                    startActivityForResult(StartupLauncher.createIntent(this, StringIds.loginForNotifications), 122)

                    return false
                }
            }
        }

        // A negative oldPosition, as passed from onCreate, means there is no previous tab, so
        // previousTag is null and no old fragment is hidden.
        val previousTag = if (oldPosition >= 0)
            presenter.fragmentNames[oldPosition]
        else
            null
        // Runs before the fragment lookup, so the badge and followers are updated even when the
        // fragment for the tag is missing.
        updateNotificationBadge(tag, previousTag)
        val fragment = findFragmentByTag(tag) ?: return false
        // Tapping the tab that is already shown scrolls a refreshable fragment to the top and
        // expands the app bar instead of switching.
        if (wasSelected) {
            (fragment as? RefreshableFragment)?.let {
                it.onScrollToTop()
                appBarLayout.setExpanded(true, true)
            }
            return false
        }

        updateToolbar(tag)
        expandAppBar()
        val transaction = supportFragmentManager.beginTransaction()
        // Animations must be set before hide and show are added for them to apply to this
        // transaction.
        transaction.setCustomAnimations(AnimationIds.enterAnim, AnimationIds.exitAnim)
        if (oldPosition >= 0) {
            val oldFragment = findFragmentByTag(previousTag)
            if (oldFragment != null) {
                transaction.hide(oldFragment)
            }
            (oldFragment as? RefreshableFragment)?.onTabChanged()
        }

        (fragment as? RefreshableFragment)?.onRefresh()

        if (fragment is NotificationsFragment) {
            presenter.trackScreenView()
        }
        transaction.show(fragment)
        // commit is asynchronous, unlike commitNow in addFragments, so the show and hide take
        // effect on a later main-thread pass.
        transaction.commit()
        return true
    }

    private fun selectCurrentTab(position: Int, wasSelected: Boolean): Boolean {
        val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
        // The bar's current item is passed as the old position, so callers must call this before
        // moving the bar's current item.
        return selectTab(position, bottomBar.currentItem, wasSelected)
    }

    private fun shouldShowTitle(tag: String?): Boolean {
        return tag != "ActivityFeedFragment" && tag != "FilterMenuFragment"
    }

    override fun hideCities() {
        val citiesRecycler = findViewById<RecyclerView>(ViewIds.citiesRecycler)
        hideCitiesPanel(citiesRecycler)
    }

    override fun showTooltip(text: Pair<View, CharSequence>) {
        val coordinatorLayout = findViewById<CoordinatorLayout>(ViewIds.coordinatorLayout)
        // A width above zero means the coordinator layout has been laid out, so the tooltip can be
        // placed at once.
        if (coordinatorLayout.width > 0) {
            tooltipView?.show(text.first, text.second)
        } else {
            // Wait for the first layout pass before showing the tooltip
            coordinatorLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val coordinatorLayoutInner = findViewById<CoordinatorLayout>(ViewIds.coordinatorLayout)
                    coordinatorLayoutInner.viewTreeObserver.removeOnPreDrawListener(this)
                    tooltipView?.show(text.first, text.second)
                    return true
                }
            })
        }
    }

    override fun showSelectedCity(name: String) {
        // Stored in every case so updateToolbar can show it later; the button is changed now only
        // when the bar is on position 0, the feed tab.
        toolbarTitle = name
        val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
        if (bottomBar.currentItem == 0) {
            val button = toolbar.getChildAt(0) as Button
            button.text = toolbarTitle
        }
    }

    override fun showCities(cities: List<City>?) {
        // A null list is ignored, so the panel keeps its previous cities.
        cities?.let {
            citiesPanel.setCities(cities)
        }
    }

    fun setTooltipListener(listener: TooltipListener) {
        tooltipView?.tooltipListener = listener
    }

    /**
     * Clears the listener before hiding, so the listener is not called for this hide.
     */
    fun releaseTooltip() {
        tooltipView?.tooltipListener = null
        tooltipView?.hide()
    }

    /**
     * The bubble text is set every time, but if the badge on tab 3 is already visible the method
     * stops there and no animation runs.
     */
    override fun showBadgeCount(count: Long) {
        val label = findViewById<TextView>(ViewIds.tabBubble)
        label.text = count.toString()
        val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
        val ticketsTab = bottomBar.getTabAt(3)
        val textView = ticketsTab.findViewById<View>(ViewIds.tabBadge)
        if (textView.visibility == View.VISIBLE) {
            return
        }
        textView.alpha = 0f
        textView.visibility = View.VISIBLE
        textView.animate().alpha(1f).setListener(null).interpolator = AccelerateDecelerateInterpolator()
        label.alpha = 1f
        label.visibility = View.VISIBLE
        // The alpha(1f) animation changes nothing visible; with its 500 ms start delay it serves
        // as a wait before the nested fade-out, which waits a further 3000 ms and then removes the
        // bubble from layout.
        label.animate().alpha(1f).setStartDelay(500).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<TextView>(ViewIds.tabBubble).animate().alpha(
                    0f
                ).setStartDelay(3000).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        findViewById<TextView>(ViewIds.tabBubble).visibility = View.GONE
                    }
                })
            }
        }).interpolator = AccelerateDecelerateInterpolator()
    }

    fun showTooltipFor(view: View, text: String) {
        // Goes through the presenter, which calls showTooltip back with the same view and text
        // pair.
        presenter.emitTooltip(Pair(view, text))
    }

    override fun isUpdateBlocked(): Boolean {
        return false
    }

    override fun showUpdateDialog() {
        val updateDialog = ConfirmationDialogFragment.newInstance()
        updateDialog.setListener(this)
        // Not cancelable, so the user must pick one of the dialog's buttons; only onConfirm acts.
        updateDialog.isCancelable = false
        updateDialog.show(supportFragmentManager, "UpdateAppDialogFragment")
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Do nothing
    }

    override fun onConfirm(dialog: DialogInterface) {
        // Opens the app store listing through ExternalIntents when the user confirms the update.
        val appIntent = ExternalIntents.playStoreIntent()
        startActivity(appIntent)
    }

    override fun onCitySelected(refreshFeed: Boolean) {
        if (refreshFeed) {
            // Each ActivityFeedFragment held by the FragmentManager is refreshed, not just the
            // visible one.
            for (fragment in supportFragmentManager.fragments.filterIsInstance(ActivityFeedFragment::class.java)) {
                fragment?.refreshFeed()
            }
        }
        // The recycler view is passed as the clicked view that the panel hides from.
        val citiesRecycler = findViewById<RecyclerView>(ViewIds.citiesRecycler)
        hideCitiesPanel(citiesRecycler)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
        // fragmentCallbacks is registered before this call so restored fragments reach
        // fragmentRefs.
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityMain)
        initViews()
        setupBottomBar()
        // Opening from a notification always selects tab 3 (notifications), overriding any saved
        // tab. If that tab cannot be shown yet on a fresh start, the feed tab is shown instead.
        val fromNotification = intent.getBooleanExtra("from_notification", false)
        val selectedTab: Int

        if (savedInstanceState == null) {
            // On a fresh start the fragments are added first, because selectTab finds them by tag.
            addFragments()
            selectedTab = if (fromNotification) 3 else 0
            val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
            bottomBar.currentItem = selectedTab
            // If the chosen tab cannot be shown, for example because login was started instead,
            // the bar and the content fall back to position 0.
            if (!selectTab(selectedTab, -1, false)) {
                bottomBar.currentItem = 0
                selectTab(0, -1, false)
            }
        } else {
            val savedTab = savedInstanceState.getInt("state_selected_tab")
            selectedTab = if (fromNotification) 3 else savedTab
            val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
            bottomBar.currentItem = selectedTab
            // Worked example: saved tab 1 opened from a notification selects 3 and passes 1 as
            // oldPosition, so tab 1's fragment is hidden; if the saved tab already equals the new
            // one, -1 is passed and nothing is hidden.
            selectTab(selectedTab, if (savedTab != selectedTab) savedTab else -1, false)
        }
        val citiesRecycler = findViewById<RecyclerView>(ViewIds.citiesRecycler)
        val citiesPanelContainer = findViewById<FrameLayout>(ViewIds.citiesWrapper)
        citiesPanel.setupCities(
            this,
            citiesRecycler,
            citiesPanelContainer,
            { city -> presenter.selectCity(city) }
        )
        if (intent.getBooleanExtra("logged_out", false)) {
            val dialog = ErrorDialogFragment.newInstance(
                StringIds.loggedOutMessage
            )
            dialog.show(supportFragmentManager, "ErrorDialogFragment")
            // The extra is reset because the activity keeps the same intent across recreation, so
            // the logged-out dialog would otherwise show again.
            intent.putExtra("logged_out", false)
        }

        tooltipView = TooltipView(this)
        // The tooltip is added to the coordinator layout's parent, not to the coordinator layout
        // itself.
        val coordinatorLayout = findViewById<ViewGroup>(ViewIds.coordinatorLayout).parent as ViewGroup
        coordinatorLayout.addView(tooltipView)
        // INVISIBLE keeps the tooltip in the first layout pass; the one-shot pre-draw listener
        // then switches it to GONE.
        tooltipView?.setVisibility(View.INVISIBLE)
        // Keep the tooltip hidden until it is explicitly shown
        tooltipView?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                tooltipView?.viewTreeObserver?.removeOnPreDrawListener(this)
                tooltipView?.setVisibility(View.GONE)
                return true
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here balances the registration in onCreate, so the callbacks do not
        // outlive this activity.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission result to whichever fragment the FragmentManager finds for the
        // shared container id.
        val fragment = supportFragmentManager.findFragmentById(fragmentContainerId)
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPause() {
        super.onPause()
        // Clearing here means resultReceived only reports a login result delivered since the last
        // pause.
        resultReceived = false
    }

    override fun onResume() {
        super.onResume()
        // No animation here, so the app bar and bottom bar are already fully shown when the screen
        // reappears.
        appBarLayout.setExpanded(true, false)
        val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
        bottomBar.setBarVisible(true, false)

        // The toolbar is rebuilt for the current tab, which also shows any city name set while the
        // activity was in the background.
        updateToolbar(currentFragmentTag())
    }

    override fun onBackPressed() {
        val citiesPanelContainer = findViewById<FrameLayout>(ViewIds.citiesWrapper)
        if (citiesPanelContainer.visibility == View.VISIBLE) {
            val button = toolbar.getChildAt(0)
            // Back first closes an open city panel, hiding it from the toolbar's city button at
            // child 0.
            hideCitiesPanel(button)
            return
        }
        val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)
        if (bottomBar.currentItem > 0) {
            // selectCurrentTab runs before currentItem changes, so it still reads the old tab as
            // oldPosition and hides that fragment.
            selectCurrentTab(0, false)
            bottomBar.currentItem = 0
            return
        }
        super.onBackPressed()
    }

    override fun allowsBack(): Boolean {
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow follows the same path as the back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val bottomBar = findViewById<BottomBar>(ViewIds.bottomBar)

        // Written under the key that onCreate reads to restore the tab.
        outState.putInt("state_selected_tab", bottomBar.currentItem)
        super.onSaveInstanceState(outState)
    }

    companion object {

        /**
         * All tab fragments share this one container, which addFragments fills and
         * onRequestPermissionsResult searches.
         */
        private val fragmentContainerId = ViewIds.fragmentContainer

        private fun onCitiesButtonClick(activity: MainActivity, view: View) {
            val citiesPanelContainer = activity.findViewById<FrameLayout>(ViewIds.citiesWrapper)

            // The city button toggles the panel; the analytics event is sent only when the panel
            // opens.
            if (citiesPanelContainer.visibility == View.VISIBLE) {
                activity.hideCitiesPanel(view)
            } else {
                activity.presenter.analytics.trackCitiesClick()
                activity.showCitiesPanel(view)
            }
        }

        private fun onTitleClick(activity: MainActivity, view: View) {
            // Tapping the toolbar label opens the same screen as tapping the filter menu's
            // toolbar.
            activity.launchSelectedActivity()
        }
    }
}
