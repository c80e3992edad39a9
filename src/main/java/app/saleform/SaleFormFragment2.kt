/*
 * Runs the passcode step of a sale and lets the user pick one of the event's schedules from time
 * tabs. Once the activity exists, the presenter is set up from the host activity and the
 * quick-menu button and the keyboard's send action are wired to the passcode field. Both routes
 * show a progress dialog and hand the typed text to the presenter. The presenter answers through
 * onPasscodeVerified or onPasscodeError, and a verified passcode continues checkout on
 * SaleActivity. showEvent rebuilds the tabs, and a selected tab forwards its Schedule to
 * SaleActivity.selectSchedule.
 */
package app.saleform

import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import mvp.PresenterBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import dialog.ProgressDialogFragment
import app.util.android.scrollToSelectedTabOnPreDraw
import ui.fragment.CachedViewFragment
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import net.zalrenia.app.feature.all.ui.activity.sale.SaleActivity
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.ui.widget.NoChangingBackgroundTextInputLayout
import net.zalrenia.core.ui.widget.QuickMenuSheet
import payment.view.SaleCodeView
import app.feature.purchase.PasscodePresenter
import app.event.EventSaleInfo
import java.util.Comparator
import java.util.Date

@PresenterBinding(PasscodePresenter::class)
public class SaleFormFragment2: CachedViewFragment<PasscodePresenter>(), SaleCodeView,
    TabLayout.OnTabSelectedListener {

    /**
     * Created lazily by showProgress7 and reused on later submits; each presenter callback
     * dismisses it through dismissProgress.
     */
    private var progressDialog: ProgressDialogFragment? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = activity

        // presenter.init runs only when the host implements EventSaleInfo; with any other host it
        // is skipped.
        if (activity is EventSaleInfo) {
            presenter.init(savedInstanceState, activity)
        }

        setupQuickMenu()
        // Assigning the array replaces any filters the layout set, and AllCaps upper-cases typed
        // letters before the presenter sees them.
        requireView().findViewById<TextInputEditText>(ViewIds.passcodeInput)
            .filters = arrayOf(InputFilter.AllCaps())
        requireView().findViewById<TextInputEditText>(ViewIds.passcodeInput)
            .setOnEditorActionListener { v, actionId, event -> onPasscodeEditorAction(v, actionId, event) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentSaleCode, container, false)
    }

    /**
     * Only the null check matters: the fragment itself is always the listener that is added or
     * removed, whatever non-null listener is passed.
     */
    private fun updateTabListener(tabListener: TabLayout.OnTabSelectedListener?) {
        if (tabListener != null) {
            requireView().findViewById<TabLayout>(ViewIds.timeTabLayout).addOnTabSelectedListener(this)
        } else {
            requireView().findViewById<TabLayout>(ViewIds.timeTabLayout).removeOnTabSelectedListener(this)
        }
    }

    override fun showEvent(event: Event, idSchedule: Long) {
        requireView().findViewById<TextView>(ViewIds.eventName).text = event.name
        val now = Date()
        // The listener is detached first so that addTab(..., true) below does not fire
        // onTabSelected and open a schedule while the tabs are being built.
        updateTabListener(null)
        val schedules = event.schedules
        if (schedules != null) {
            val schedulesArray = schedules.toList()
            val tabArray = mutableListOf<Schedule>()
            for (iIt in schedulesArray.indices) {
                val schedule = schedulesArray[iIt]
                // A schedule is kept only if sale > 0 and at least one holds: it has not started,
                // has no end, has not ended, or is permanent. Example: sale 2, start and end both
                // past, not permanent gives dropped; sale 0 is always dropped.
                if (schedule.sale > 0 && (now.before(schedule.start) || schedule.end == null || now.before(schedule.end) || schedule.isPermanent)) {
                    tabArray.add(schedule)
                }
            }
            // DateComparator orders by start ascending, so the tabs run from earliest to latest.
            val sortedSchedules = tabArray.sortedWith(DateComparator())
            if (sortedSchedules != null) {
                for (schedule in sortedSchedules) {
                    val view =
                        createScheduleTab(schedule, requireView().findViewById(ViewIds.timeTabLayout))

                    // Only the tab whose id equals idSchedule is added as selected.
                    requireView().findViewById<TabLayout>(ViewIds.timeTabLayout)
                        .addTab(view, schedule.id == idSchedule)
                }
            }
        }
        // The listener is re-attached only in this callback, after the pre-draw scroll, so from
        // then on only user selections reach onTabSelected; the argument just has to be non-null.
        requireView().findViewById<TabLayout>(ViewIds.timeTabLayout).scrollToSelectedTabOnPreDraw {
            updateTabListener(this)
        }
    }

    private fun createScheduleTab(schedule: Schedule, tabs: TabLayout): TabLayout.Tab {
        val context = requireContext()
        val timeText =
            schedule.getTimestampFormatted(context, true)
        // The Schedule is stored as the tag so that onTabSelected can recover it.
        val view =
            tabs.newTab().setTag(schedule).setText(timeText).setCustomView(LayoutIds.itemSaleFormDate)

        // A click on the custom view selects its tab, and with the listener attached that reaches
        // openSchedule.
        view.customView?.setOnClickListener { v -> onTabClick(view, v) }

        if (timeText != null) {
            // The cast requires the item layout's root to be a Button, otherwise it throws
            // ClassCastException.
            val button = view.customView as Button
            button.text = timeText
        }
        return view
    }

    private fun onTabClick(view: TabLayout.Tab, v: View) {
        view.select()
    }

    /**
     * A null tab, or a tag that is not a Schedule, is ignored.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val schedule = tab?.tag
        if (schedule is Schedule) {
            openSchedule(schedule)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    private fun setupQuickMenu() {
        requireView().findViewById<QuickMenuSheet>(ViewIds.quickMenuSheet)
            .addTextButton(getString(StringIds2.passcodeSubmit)) { v -> onQuickMenuClick(v) }
    }

    private fun onQuickMenuClick(v: View) {
        submitPasscodeInput()
    }

    /**
     * Clears any earlier invalid-passcode error before checkout continues.
     */
    override fun onPasscodeVerified(passcode: String) {
        dismissProgress()
        requireView().findViewById<NoChangingBackgroundTextInputLayout>(ViewIds.passcodeInputLayout).error = null
        submitPasscode(passcode)
    }

    override fun onPasscodeError() {
        dismissProgress()
        requireView().findViewById<NoChangingBackgroundTextInputLayout>(ViewIds.passcodeInputLayout).error = getString(StringIds2.passcodeInvalid)
    }

    private fun openSchedule(schedule: Schedule) {
        (activity as? SaleActivity)?.selectSchedule(schedule)
    }

    private fun onPasscodeEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submitPasscodeInput()
            return true
        }
        return false
    }

    /**
     * A null Editable is sent as an empty string, so the presenter always receives text and
     * reports the outcome through one of the two callbacks.
     */
    private fun submitPasscodeInput() {
        showProgress7()
        hideKeyboard(requireView().findViewById<TextInputEditText>(ViewIds.passcodeInput))
        val text = requireView().findViewById<TextInputEditText>(ViewIds.passcodeInput).text ?: ""
        presenter.onPasscodeEntered(text)
    }

    private fun submitPasscode(passcode: String) {
        (activity as? SaleActivity)?.continueCheckout(false, passcode)
    }
    /**
     * Dismisses any dialog already showing, then shows the single cached instance again.
     */
    private fun showProgress7() {
        dismissProgress()
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialogFragment.newInstance(StringIds2.passcodeVerifying)
        }
        this.progressDialog?.show(childFragmentManager, "ProgressDialogFragment")
    }

    private fun dismissProgress() {
        progressDialog?.dismissAllowingStateLoss()
    }

    private class DateComparator : Comparator<Schedule> {

        /**
         * compareValues orders a null start before any date.
         */
        override fun compare(left: Schedule, right: Schedule): Int {
            return compareValues(left.start, right.start)
        }
    }
}
