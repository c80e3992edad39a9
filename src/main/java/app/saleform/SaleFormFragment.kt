/*
 * Runs the ticket purchase form for one sale: it shows the event's schedules as tabs, the deal
 * list, buyer fields, custom sale fields, promo and voucher codes and the chosen payment option.
 * It also sends user actions to PurchasePresenter and renders the presenter's callbacks as
 * dialogs, toasts and navigation. A buy tap builds a Follower from the inputs, runs validateForm,
 * asks for confirmation and then creates an order by card or hands off to Google Pay through
 * SaleActivity. Payment screens come back through onActivityResult under request codes 100 and
 * 101. Every view lookup goes through a per-view cache that onDestroyView clears, so lookups must
 * only happen while the view exists.
 */
package app.saleform

import app.account.TicketDetailPresenter
import app.account.TicketsPresenter
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import ui.fragment.BaseMvpFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import app.adapter.DealListAdapter
import app.adapter.DealListener
import app.deeplink.IntentFactory
import dialog.ConfirmDialogFragment
import dialog.ErrorDialogFragment
import divider.DividerDecoration
import app.ticket.DrawableCache
import app.event.EventSaleInfo
import app.util.text.LinkTextHelper
import app.util.android.centsToDecimal
import app.util.android.createTypefaceSpan
import app.util.android.doAfterLayout
import app.util.android.formatCents
import app.util.android.formatDecimal as formatPrice
import app.util.android.hasNonZeroValue
import app.util.android.setStartDrawable
import app.sale.view.FieldHeaderView
import app.sale.view.SaleFieldView
import app.startup.StartupLauncher
import links.ExternalIntents
import logging.Logger
import app.ui.dialogs.MarketingInfoDialogFragment
import mvp.PresenterBinding
import net.zalrenia.app.feature.all.ui.activity.sale.SaleActivity
import net.zalrenia.app.feature.all.ui.widget.CustomFieldView
import net.zalrenia.app.feature.all.ui.widget.ErrorEditText
import net.zalrenia.app.feature.all.ui.widget.compat.EditTextCompat
import net.zalrenia.core.domain.exception.InvalidUserException
import net.zalrenia.core.domain.exception.InvalidUserType
import net.zalrenia.core.domain.exception.TicketEmptyCustomFieldException
import net.zalrenia.core.domain.exception.TicketInvalidException
import net.zalrenia.core.domain.exception.UserNotCompletedException
import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Discount
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.SaleField
import net.zalrenia.core.domain.model.SaleFieldOption
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.payment.Card
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.domain.model.payment.PaymentType
import net.zalrenia.core.domain.response.PurchaseCompletedResponse
import net.zalrenia.core.domain.response.sale.PurchaseStateResponse
import net.zalrenia.core.ui.widget.QuickMenuSheet
import net.zalrenia.core.ui.widget.VectorDrawableButton
import net.zalrenia.payment.model.GooglePayResult
import net.zalrenia.payment.model.GooglePayResultState
import net.zalrenia.payment.model.PaymentDetailType
import net.zalrenia.payment.ui.ThreeDSecureActivity
import network.ApiError
import app.feature.purchase.PurchasePresenter
import payment.view.PaymentView
import app.mvp.views.StatusView
import googlepay.GooglePayListener
import app.util.DisplayUtils as Dimensions
import app.util.PaymentIcons
import java.util.Date
import java.util.Locale

/**
 * The annotation names PurchasePresenter as the presenter type, and BaseMvpFragment exposes it as
 * presenter. Every view callback below reaches the presenter through that property.
 */
@PresenterBinding(PurchasePresenter::class)
class SaleFormFragment : BaseMvpFragment<PurchasePresenter>(),
    PaymentView,
    DealListener,
    TabLayout.OnTabSelectedListener, StatusView, GooglePayListener {

    /**
     * Custom field answers restored from the saved state in onViewCreated. populateCustomFields
     * later feeds them back by field index.
     */
    private var customFieldValues: Array<String>? = null
    /**
     * Created lazily by showProgress and reused for every later progress message. dismissProgress
     * only hides it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the deals and the per-deal ticket counts. Its totalTickets drives validation and the
     * visibility of the promo and voucher fields.
     */
    private var scheduleAdapter: DealListAdapter = DealListAdapter()
    /**
     * Icon cache that setupPaymentButton preloads. applyPaymentIcon reads from it when decorating
     * the payment button.
     */
    private val iconDrawer = DrawableCache()
    /**
     * Maps view ids to views already found in the current view hierarchy. It is insertion ordered,
     * and clearFindViewByIdCache empties it when the view is destroyed.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private fun showCheckingPaymentStatus() {
        showProgress(getString(R.string.checking_payment_status))
    }

    /**
     * With showProblem true it also shows a blocking dialog and scrolls to the email field; with
     * false only the inline message changes. A blank errorMsg gives the generic invalid-email
     * warning. A non-blank one is shown as a suggestion, and its callback copies the suggestion
     * into the field and hides the message.
     */
    private fun showEmailError(errorMsg: String? = null, showProblem: Boolean = true) {
        if (showProblem) {
            showErrorDialog(R.string.email_invalid)
            scrollToView(findViewById<ErrorEditText>(R.id.yourEmailEdit))
        }

        if (errorMsg.isNullOrBlank()) {
            findViewById<ErrorEditText>(R.id.yourEmailEdit).showWarningResource(
                R.string.email_invalid, null
            )
        } else {
            findViewById<ErrorEditText>(R.id.yourEmailEdit).showError(
                requireContext().getString(R.string.email_suggestion, errorMsg)
            ) {
                findViewById<ErrorEditText>(R.id.yourEmailEdit).text = errorMsg
                findViewById<ErrorEditText>(R.id.yourEmailEdit).hideMessage()
            }
        }
    }

    /**
     * Returns null when the additional information section is hidden, so callers send no custom
     * values at all. Otherwise it returns one string per CustomFieldView or SaleFieldView child,
     * in layout order, and children of other types add nothing. A select field with no chosen
     * SaleFieldOption contributes an empty string rather than being skipped, which keeps positions
     * aligned.
     */
    private fun collectCustomFieldValues(): List<String>? {
        if (findViewById<LinearLayout>(R.id.additionalInformationLayout).visibility == View.VISIBLE) {
            val values = ArrayList<String>()
            for (i in 0 until findViewById<LinearLayout>(R.id.additionalInformationLayout).childCount) {
                val view = findViewById<LinearLayout>(R.id.additionalInformationLayout).getChildAt(i)
                when (view) {
                    is CustomFieldView -> {
                        values.add(view.getInputText().toString())
                    }

                    is SaleFieldView -> {
                        val option = view.inputView.selectedItem as? SaleFieldOption
                        val value = option?.key ?: ""
                        values.add(value)
                    }
                }
            }
            return values
        }

        return null
    }

    private fun createFieldView(field: SaleField): FieldHeaderView {
        // A field typed "select" gets a dropdown-style SaleFieldView. Every other type, including
        // null, gets a free-text CustomFieldView.
        return if (field.type == "select") {
            SaleFieldView(requireContext())
        } else {
            CustomFieldView(requireContext())
        }
    }

    private fun showTicketSelectionError() {
        val tickets = findViewById<TextView>(R.id.ticketSelectionHeader)
        scrollToView(tickets)

        showErrorDialog(R.string.error_no_ticket_selected)
    }

    /**
     * The tab carries its Schedule as its tag, which is how onTabSelected knows which schedule was
     * picked. The custom view is inflated from item_sale_form_date and is cast to Button, so that
     * layout's root must be a Button.
     */
    private fun addScheduleTab(schedule: Schedule, tabLayout: TabLayout): TabLayout.Tab {
        val context = requireContext()
        val label = schedule.getTimestampFormatted(context, true)

        val tab = tabLayout
            .newTab()
            .setTag(schedule)
            .setText(label)
            .setCustomView(R.layout.item_sale_form_date)

        // Clicks on the custom view would otherwise be consumed by the button, so they are routed
        // back into tab selection.
        tab.customView?.setOnClickListener {
            selectTab(tab, it)
        }

        if (label != null) {
            (tab.customView as Button).text = label
        }

        return tab
    }

    /**
     * With cancelable true the dismiss listener first closes the sale via closeSale(false) and
     * then runs action, and the dialog cannot be dismissed by back or outside taps. With
     * cancelable false, dismissal only runs action. Every dialog uses the same tag in the child
     * fragment manager.
     */
    private fun showErrorDialog(message: Int, cancelable: Boolean = false, action: (() -> Unit)? = null) {
        val errorDialogFragment = ErrorDialogFragment.newInstance(message)

        if (cancelable) {
            errorDialogFragment.setOnDismissListener(
                DialogInterface.OnDismissListener {
                    onErrorDialogDismissed(action, it)
                }
            )
            errorDialogFragment.isCancelable = false
        } else {
            errorDialogFragment.setOnDismissListener(
                DialogInterface.OnDismissListener {
                    onCancelDialog(action, it)
                }
            )
        }

        errorDialogFragment.show(
            childFragmentManager,
            "ErrorDialogFragment"
        )
    }

    private fun selectTab(tab: TabLayout.Tab, all: View) {
        tab.select()
    }

    /**
     * Trims surrounding whitespace from each of the four buyer inputs. validateForm later compares
     * the trimmed email with the presenter's checked email.
     */
    private fun buildFollower(): Follower {
        val follower = Follower()
        follower.firstName = findViewById<EditTextCompat>(R.id.firstNameEdit).text?.trim().toString()
        follower.lastName = findViewById<EditTextCompat>(R.id.lastNameEdit).text?.trim().toString()
        follower.email = findViewById<ErrorEditText>(R.id.yourEmailEdit).text?.trim().toString()
        follower.phone = findViewById<ErrorEditText>(R.id.phoneEdit).text?.trim().toString()
        return follower
    }

    /**
     * Reached only from dialogs shown with cancelable true, so dismissing such a dialog always
     * leaves the sale before any extra action runs.
     */
    private fun onErrorDialogDismissed(action: (() -> Unit)?, it: DialogInterface) {
        closeSale(false)
        action?.invoke()
    }

    /**
     * Builds two lines: the card title, then the card type name and masked number. Only the second
     * line gets the CardTypeTextAppearance span. For example, if the title is 10 characters,
     * cardStart is 11 after the newline, and the span runs from 11 to the final length.
     */
    private fun buildCardLabel(card: Card): CharSequence {
        val label = SpannableStringBuilder(getString(R.string.saleForm_card_title))
        label.append("\n")

        val cardStart = label.length
        label.append(
            getString(R.string.saleForm_card_type, cardTypeName(card.type)).trim().toString()
        )
        label.append(" ")
            .append(PaymentIcons.maskCardNumber(card))
        label.setSpan(
            TextAppearanceSpan(requireContext(), R.style.CardTypeTextAppearance),
            cardStart,
            label.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return label
    }

    private fun onCancelDialog(action: (() -> Unit)?, it: DialogInterface) {
        action?.invoke()
    }

    /**
     * Returns null for a card option without card data and for any other type. showPaymentOption
     * then falls back to the add-card text.
     */
    private fun paymentOptionLabel(option: PaymentOption): CharSequence? {
        val card = option.card

        return if (option.type == PaymentType.CARD && card != null) {
            buildCardLabel(card)
        } else if (option.type == PaymentType.GOOGLE_PAY) {
            getString(R.string.payment_google_pay)
        } else {
            null
        }
    }

    /**
     * Records the analytics event first and then opens the terms intent. Both the marketing dialog
     * and showTermsDialog reach it.
     */
    private fun openSupportScreen() {
        presenter.analytics.trackTermsShown()
        val intent = ExternalIntents.termsIntent(requireContext())
        startActivity(intent)
    }

    /**
     * Returns true for request codes 100 and 101 whatever the result code, so onActivityResult
     * never passes those to super. Any other request code returns false.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            // Request 100 is the payment screen started from the add-card button. Each result code
            // calls a different combination of savePaymentOption and subscribeFollowerSelection,
            // and unknown codes do nothing.
            100 -> {
                when (resultCode) {
                    12 -> {
                        // The option arrives as the "extra_card" parcelable. A missing extra saves
                        // null, just as result code 15 does.
                        val option = data?.getParcelableExtra<PaymentOption>("extra_card")
                        presenter.savePaymentOption(option)
                    }
                    13 -> {
                        presenter.subscribeFollowerSelection()
                    }
                    14 -> {
                        presenter.savePaymentOption(null)
                        presenter.subscribeFollowerSelection()
                    }
                    15 -> {
                        presenter.savePaymentOption(null)
                    }
                }
                return true
            }
            // Request 101 is the ThreeDSecureActivity screen started by showPurchaseCompleted.
            101 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Success does not finish the purchase here. It shows the status spinner
                        // and lets the presenter check the payment state; onRetryClick repeats
                        // these same two calls.
                        showCheckingPaymentStatus()
                        presenter.resetPromoRetry()
                    }
                    Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER -> {
                        // Both cancel and first-user results show a non-cancelable dialog, whose
                        // only button leaves the sale through onRetryPayment.
                        val dialog = AlertDialog.Builder(requireContext(), R.style.DialogTheme)
                            .setTitle(R.string.payment_failed_title)
                            .setCancelable(false)
                            .setMessage(R.string.payment_failed_message)
                            .setPositiveButton(R.string.button_ok) { dialogInterface, which ->
                                this.onRetryPayment(dialogInterface, which)
                            }
                            .create()
                        dialog.show()
                    }
                }
                return true
            }
        }

        return false
    }

    private fun showMarketingInfo(v: View) {
        // The dialog is named with the sale's contact. Agreeing ticks the marketing box, and the
        // info action opens the terms screen.
        val dialog = MarketingInfoDialogFragment.newInstance(presenter.sale?.contact?.name)
        dialog.setOnAgreeListener {
            findViewById<CheckBox>(R.id.marketingCheckBox).isChecked = true
        }
        dialog.setOnInfoClickListener {
            openSupportScreen()
        }
        dialog.show(childFragmentManager, "MarketingInfoDialogFragment")
    }

    private fun onRetryPayment(dialog: DialogInterface, which: Int) {
        // Passes true to closeSale, which SaleActivity.continueCheckout receives along with the
        // passcode.
        closeSale(true)
    }

    private fun showPaymentSelectionError() {
        val payments = findViewById<TextView>(R.id.paymentSelectionHeader)
        scrollToView(payments)

        showErrorDialog(R.string.error_no_payment_selected)
    }

    /**
     * Dismisses current progress dialog
     */
    private fun dismissProgress() {
        // The dialog object is kept, so the next showProgress reuses it with its last message.
        progressDialog?.dismiss()
    }

    private fun updatePaymentIcon(view: TextView, option: PaymentOption?) {
        // Posting defers the icon until the view's queued work has run. The option passed in is
        // captured, so it is the option applied even if the tag changes before then.
        view.post {
            applyPaymentIcon(option, this, view)
        }
    }

    /**
     * Despite its name, visible is true when there are no overrides or all of them are zero. In
     * that case the normal field rules decide. For example, {1: 0, 2: 0} defers to
     * updateFieldVisibility, while {1: 500} hides the promo code field.
     */
    private fun updateDiscountVisibility(discounts: Map<Long, Long>?) {
        val visible = discounts.isNullOrEmpty() || !discounts.hasNonZeroValue()

        if (visible) {
            updateFieldVisibility()
        } else {
            findViewById<CustomFieldView>(R.id.promoCodeField).setVisibility(View.GONE)
        }
    }

    private fun applyPaymentIcon(option: PaymentOption?, fragment: SaleFormFragment, view: TextView) {
        // A null option falls back to CARD, so only GOOGLE_PAY gets its own icon. Cards and a
        // missing option both get the UNKNOWN icon.
        val icon = when (option?.type ?: PaymentType.CARD) {
            PaymentType.GOOGLE_PAY -> {
                PaymentIcons.getIconForType(PaymentDetailType.GOOGLE_PAY)
            }
            else -> {
                PaymentIcons.getIconForType(PaymentDetailType.UNKNOWN)
            }
        }

        val drawable = fragment.iconDrawer.getDrawable(icon)
        // A cache miss leaves the button's current drawable in place.
        if (drawable != null) {
            view.setStartDrawable(drawable)
        }
    }

    /**
     * Reads the payment option from the button's tag, so showPaymentOption must set the tag before
     * calling this. With no known type the buy button keeps its text. When the presenter reports
     * the purchase ready, the label is get-tickets whatever the payment type.
     */
    private fun updateCardButtonLabel() {
        val string = when ((findViewById<VectorDrawableButton>(R.id.addCardButton).getTag() as? PaymentOption)?.type) {
            PaymentType.CARD -> R.string.button_buy
            PaymentType.GOOGLE_PAY -> R.string.buy_with_google_pay
            else -> null
        }

        if (string != null) {
            val act = findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(0)

            if (presenter.isPurchaseReady()) {
                act.setText(R.string.button_get_tickets)
            } else {
                act.setText(string)
            }
        }
    }

    private fun showPhoneError() {
        scrollToView(findViewById<ErrorEditText>(R.id.phoneEdit))
        showErrorDialog(R.string.phone_invalid)
    }

    private fun isValidPhone(text: CharSequence?): Boolean {
        // Blank text fails before the pattern is tried. matches() requires the whole text to fit
        // Patterns.PHONE, not just a substring.
        return !text.isNullOrBlank() && Patterns.PHONE.matcher(text).matches()
    }

    /**
     * Opened from a custom field's clear action. A required field gets the required title and
     * message, an optional field the optional ones.
     */
    private fun showPaymentMethodError(empty: Boolean) {
        val errorMsg = if (empty) {
            ErrorDialogFragment.newInstanceWithTitle(R.string.field_required_title, R.string.field_required_message)
        }
        else {
            ErrorDialogFragment.newInstanceWithTitle(R.string.field_optional_title, R.string.field_optional_message)
        }

        errorMsg.show(childFragmentManager, "ErrorDialogFragment")
    }

    /**
     * A declined confirmation does nothing further, so the tab stays selected while the form keeps
     * the old schedule.
     */
    private fun onScheduleChangeConfirmed(tag: Any, which: Boolean) {
        if (which) {
            showSchedule(tag as? Schedule)
        }
    }

    private fun showUserInputError() {
        scrollToView(findViewById<TextView>(R.id.userInputHeader))
        showErrorDialog(R.string.error_user_not_completed)
    }

    /**
     * With a loaded sale it opens the event's item view and copies this activity's intent action
     * onto it; without one it opens the launcher. In both cases the current activity finishes.
     */
    private fun navigateAfterClose() {
        val intent: Intent

        val sale = presenter.sale
        if (sale != null) {
            intent = IntentFactory.itemViewIntent(requireContext(), sale.eventId)
            intent.action = activity?.intent?.action
        }
        else {
            intent = launcherIntent()
        }

        startActivity(intent)
        activity?.finish()
    }

    private fun launcherIntent(): Intent {
        return StartupLauncher.createLauncherIntent(requireContext())
    }

    /**
     * Schedule switching is owned by SaleActivity. In any other host the call does nothing.
     */
    private fun showSchedule(schedule: Schedule?) {
        val saleActivity = activity as? SaleActivity
        saleActivity?.selectSchedule(schedule)
    }

    /**
     * Tags that are not a Schedule are ignored. When a promo code is present, changing the date
     * first asks for confirmation in a non-cancelable dialog; otherwise the schedule switches at
     * once.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val schedule = tab?.tag ?: return

        if (schedule is Schedule) {
            if (presenter.hasPromoCode()) {
                val message = getText(R.string.sale_form_change_date_title)
                val confirmText = getText(R.string.sale_form_change_date_message)
                val cancelText = getText(R.string.sale_form_change_date_positive)

                val dialog = ConfirmDialogFragment.newInstance(message, confirmText, cancelText)
                dialog.setOnConfirmDialogListener { confirmed ->
                    onScheduleChangeConfirmed(schedule, confirmed)
                }
                dialog.isCancelable = false

                dialog.show(
                    requireFragmentManager(),
                    "ConfirmDialogFragment"
                )
            } else {
                showSchedule(schedule)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) { }
    override fun onTabReselected(tab: TabLayout.Tab?) { }

    private fun onFinishDialogDismissed(it: DialogInterface) {
        this.activity?.finish()
    }

    private fun onRetryDialogDismissed(it: DialogInterface) {
        navigateAfterClose()
    }

    /**
     * The presenter is initialized only when the host activity implements EventSaleInfo. The saved
     * state and arguments go with it so the presenter can restore itself.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? EventSaleInfo)?.let { eventSaleInfo ->
            presenter.initialize(savedInstanceState, eventSaleInfo, arguments)
        }
    }

    /**
     * Only results that handleActivityResult does not claim reach the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sale_form, container, false)
        return view
    }

    /**
     * The listener is detached while the cached TabLayout is still reachable. The cache is cleared
     * afterwards so the next view does not reuse views from this one.
     */
    override fun onDestroyView() {
        findViewById<TabLayout>(R.id.timeTabLayout).removeOnTabSelectedListener(this)
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    /**
     * Custom answers are saved only while the section is visible. onViewCreated reads them back
     * under the same "custom_fields" key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val values = collectCustomFieldValues()
        if (values != null) {
            outState.putStringArray("custom_fields", values.toTypedArray())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restored before any setup runs, so populateCustomFields can use the values once showSale
        // arrives.
        if (savedInstanceState != null) {
            customFieldValues = savedInstanceState.getStringArray("custom_fields")
        }

        setupLinks()
        // Starts the price at zero and sets the discount label before the presenter reports
        // anything.
        showSaleId(0L)
        setupCustomFields()
        setupEmailField()
        setupPhoneField()
        setupQuickMenu()
        setupTicketList()
        setupPaymentButton()
    }

    override fun onDiscountSelected(deal: Deal, discount: Discount) {
        Logger.log("$discount selected for $deal")
        presenter.selectDiscount(deal, discount)
    }

    /**
     * Both the keyboard's next action and losing focus trigger the account check. The action
     * listener returns true, so it consumes the event and hides the keyboard itself.
     */
    private fun setupEmailField() {
        val emailView = findViewById<ErrorEditText>(R.id.yourEmailEdit)

        with(emailView.inputView) {
            hint = this@SaleFormFragment.context?.getString(R.string.hint_email)
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            imeOptions = EditorInfo.IME_ACTION_NEXT
            setOnEditorActionListener { v, actionId, event ->
                onEmailSubmitted(emailView.text ?: "")
                hideKeyboard(v)
                true
            }
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    onEmailSubmitted(emailView.text ?: "")
                }
            }
        }
    }

    /**
     * Mirrors the email setup, but validation is local: the warning toggles on the phone pattern
     * without asking the presenter.
     */
    private fun setupPhoneField() {
        val phoneView = findViewById<ErrorEditText>(R.id.phoneEdit)

        with(phoneView.inputView) {
            hint = this@SaleFormFragment.context?.getString(R.string.hint_phone)
            inputType = InputType.TYPE_CLASS_PHONE
            imeOptions = EditorInfo.IME_ACTION_NEXT
            setOnEditorActionListener { v, actionId, event ->
                validatePhoneField()
                hideKeyboard(v)
                true
            }
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    validatePhoneField()
                }
            }
        }
    }

    private fun validatePhoneField() {
        val phone = findViewById<ErrorEditText>(R.id.phoneEdit).inputView.text

        if (isValidPhone(phone)) {
            findViewById<ErrorEditText>(R.id.phoneEdit).hideMessage()
        } else {
            findViewById<ErrorEditText>(R.id.phoneEdit).showWarningResource(R.string.phone_invalid, null)
        }
    }

    /**
     * Tapping the legal text opens the activity's context menu registered for it. The marketing
     * text's parent container, not the text itself, opens the marketing dialog.
     */
    private fun setupLinks() {
        val termsView = findViewById<TextView>(R.id.legalView)
        LinkTextHelper.setup(termsView)
        activity?.registerForContextMenu(termsView)

        termsView.setOnClickListener {
            activity?.openContextMenu(it)
        }

        val marketingView = findViewById<TextView>(R.id.marketingView)
        LinkTextHelper.setup(marketingView)
        (marketingView.parent as ViewGroup).setOnClickListener {
            showMarketingInfo(it)
        }
    }

    /**
     * Icons are preloaded and set to start gravity before any payment option can be shown. The
     * button passes its current tag to the presenter, so the payment screen can start from the
     * option already chosen.
     */
    private fun setupPaymentButton() {
        PaymentIcons.preloadIcons(requireContext(), iconDrawer)
        iconDrawer.applyGravity(Gravity.START)

        findViewById<VectorDrawableButton>(R.id.addCardButton).setOnClickListener {
            startActivityForResult(
                presenter.createPaymentIntent(requireContext(),
                    it.tag as? PaymentOption),
                100)
        }
    }

    /**
     * Each code field needs at least one selected ticket plus its own presenter flag. For example,
     * with two tickets, promo sales on and vouchers off, only the promo field shows.
     */
    private fun updateFieldVisibility() {
        if (scheduleAdapter.totalTickets > 0 && presenter.hasPromoSale()) {
            findViewById<CustomFieldView>(R.id.promoCodeField).visibility = View.VISIBLE
        } else {
            findViewById<CustomFieldView>(R.id.promoCodeField).visibility = View.GONE
        }

        if (scheduleAdapter.totalTickets > 0 && presenter.hasVouchersEnabled()) {
            findViewById<CustomFieldView>(R.id.voucherField).visibility = View.VISIBLE
        } else {
            findViewById<CustomFieldView>(R.id.voucherField).visibility = View.GONE
        }
    }

    private fun setupCustomFields() {
        // Both code fields start hidden once laid out; their visibility follows the ticket selection
        findViewById<CustomFieldView>(R.id.promoCodeField).viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                // The listener removes itself so it runs only on the first draw. Returning true
                // lets that frame draw with both fields already gone.
                override fun onPreDraw(): Boolean {
                    findViewById<CustomFieldView>(R.id.promoCodeField).viewTreeObserver.removeOnPreDrawListener(this)
                    findViewById<CustomFieldView>(R.id.promoCodeField).setVisibility(View.GONE)
                    findViewById<CustomFieldView>(R.id.voucherField).setVisibility(View.GONE)
                    return true
                }
            })

        // Every scroll pushes both code inputs to the presenter, so a code typed and then scrolled
        // past is still submitted.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                saveCustomFieldInput()
                saveDiscountInput()
            }
        )

        findViewById<CustomFieldView>(R.id.promoCodeField).input.imeOptions = EditorInfo.IME_ACTION_SEND
        // Only the send action submits the promo code. Returning false for other actions leaves
        // them to the default handling.
        findViewById<CustomFieldView>(R.id.promoCodeField).input.setOnEditorActionListener { v, id, event ->
            if (id == EditorInfo.IME_ACTION_SEND) {
                saveCustomFieldInput()
                hideKeyboard(v)
                true
            }
            else {
                false
            }
        }

        // AllCaps upper-cases typed letters, so voucher codes always reach the presenter in
        // capitals.
        findViewById<CustomFieldView>(R.id.voucherField).input.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        findViewById<CustomFieldView>(R.id.voucherField).input.imeOptions = EditorInfo.IME_ACTION_SEND
        findViewById<CustomFieldView>(R.id.voucherField).input.setOnEditorActionListener { v, id, event ->
            if (id == EditorInfo.IME_ACTION_SEND) {
                saveDiscountInput()
                hideKeyboard(v)
                true
            } else {
                false
            }
        }
    }

    override fun showPaymentMethods() {
        showErrorDialog(R.string.error_payment_methods)
    }

    override fun showNoTickets() {
        showErrorDialog(R.string.error_no_tickets, false)
        setPaymentEnabled(true)
    }

    /**
     * The deal's ticket is removed from the adapter before the presenter updates its selection.
     * refreshPriceSection then recomputes the totals from the adapter's new count.
     */
    override fun onDealClicked(deal: Deal, position: Int) {
        scheduleAdapter.removeTicket(position)
        presenter.selectDealWithState(deal)
        refreshPriceSection()
    }

    /**
     * The overrides go into the adapter first, since the visibility checks that follow read its
     * state.
     */
    override fun showQuantities(discounts: Map<Long, Long>) {
        scheduleAdapter.setPriceOverrides(discounts)
        updateDiscountVisibility(discounts)
        updateFieldVisibility()
    }

    override fun showCounts(state: Map<Long, Int>) {
        scheduleAdapter.restoreState(state)
    }

    /**
     * Button index 0 is the buy action, and updateCardButtonLabel and setPaymentEnabled address it
     * by that index. It starts disabled. Each validation exception maps to one error view that
     * scrolls to the offending section, and InvalidUserType values without a case are ignored.
     */
    private fun setupQuickMenu() {
        findViewById<QuickMenuSheet>(R.id.quickMenu)
            .addIconButton(getString(R.string.button_buy), 0) {
                try {
                    val follower = buildFollower()
                    validateForm(follower)
                    showConfirmDialog(follower)
                } catch (e: UserNotCompletedException) {
                    showUserInputError()
                } catch (e: TicketInvalidException) {
                    showTicketSelectionError()
                } catch (e: TicketEmptyCustomFieldException) {
                    showAdditionalInfoError()
                } catch (e: InvalidUserException) {
                    when (e.type) {
                        InvalidUserType.EMAIL -> showEmailError()
                        InvalidUserType.PHONE -> showPhoneError()
                        InvalidUserType.PAYMENT_CARD -> showPaymentSelectionError()
                        else -> { }
                    }
                }
            }

        findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(0).setEnabled(false)
    }

    /**
     * The checks run in a fixed order and the first failure throws. For example, an empty last
     * name together with zero tickets reports only the incomplete user data.
     */
    private fun validateForm(follower: Follower) {
        if (TextUtils.isEmpty(findViewById<EditTextCompat>(R.id.firstNameEdit).text)
            || TextUtils.isEmpty(findViewById<EditTextCompat>(R.id.lastNameEdit).text)
            || TextUtils.isEmpty(findViewById<ErrorEditText>(R.id.yourEmailEdit).text)
            || TextUtils.isEmpty(findViewById<ErrorEditText>(R.id.phoneEdit).text)
        ) {
            throw UserNotCompletedException()
        }

        if (scheduleAdapter.totalTickets <= 0) {
            throw TicketInvalidException()
        }

        // Every child is cast to SaleField through its tag, which addFieldView sets on each field
        // view it adds. Hidden fields are checked too.
        if (findViewById<LinearLayout>(R.id.additionalInformationLayout).visibility == View.VISIBLE &&
            findViewById<LinearLayout>(R.id.additionalInformationLayout).childCount > 0
        ) {
            for (i in 0 until findViewById<LinearLayout>(R.id.additionalInformationLayout).childCount) {
                val view = findViewById<LinearLayout>(R.id.additionalInformationLayout).getChildAt(i)
                val field = view.tag as SaleField
                // A select counts as filled only when a SaleFieldOption with a non-null key is
                // chosen. Optional fields always pass.
                val filled = if (field.required) {
                    when (view) {
                        is CustomFieldView -> !view.getInputText().isBlank()
                        is SaleFieldView -> (view.inputView.selectedItem as? SaleFieldOption)?.key != null
                        else -> true
                    }
                } else {
                    true
                }
                if (!filled) {
                    throw TicketEmptyCustomFieldException()
                }
            }
        }

        // The typed email must equal the address the presenter last checked. Changing the text
        // after the check fails here even if the new address is well formed.
        if (presenter.getEmailText().isNullOrBlank() || follower.email != presenter.getEmailText()) {
            throw InvalidUserException(InvalidUserType.EMAIL)
        }

        if (!isValidPhone(follower.phone)) {
            throw InvalidUserException(InvalidUserType.PHONE)
        }

        // A missing payment option is accepted only when the presenter reports the purchase ready.
        if (presenter.getPaymentOption() == null && !presenter.isPurchaseReady()) {
            throw InvalidUserException(InvalidUserType.PAYMENT_CARD)
        }
    }

    /**
     * Fields with a null or blank name are never shown and never collected.
     */
    private fun addFieldIfNamed(field: SaleField, value: String?) {
        val name = field.name

        if (!name.isNullOrBlank()) {
            addFieldView(field, value)
        }
    }

    private fun addFieldView(field: SaleField, value: String?) {
        val saleFieldView = createFieldView(field)
        // addFieldIfNamed only calls this with a non-blank name, so the !! on the name holds.
        // Required fields get the required mark appended after the name.
        val label = if (field.required) {
            "${field.name} ${getString(R.string.field_required_mark)}"
        } else {
            field.name!!
        }
        saleFieldView.setHeader(label)
        // The clear action shows the required or optional explanation dialog for this field.
        saleFieldView.setClearAction(true) {
            onFieldInfoClick(this, field, it)
        }

        // Hidden fields are still added with their tag. collectCustomFieldValues and validateForm
        // therefore include them.
        if (field.hidden) {
            (saleFieldView as View).setTag(field)
            (saleFieldView as View).setVisibility(View.GONE)
        } else {
            (saleFieldView as View).setTag(field)
            (saleFieldView as View).setVisibility(View.VISIBLE)
        }

        if (saleFieldView is CustomFieldView) {
            saleFieldView.input.setText(value)
        } else if (saleFieldView is SaleFieldView) {
            saleFieldView.setSelectedOption(value)
        }

        findViewById<LinearLayout>(R.id.additionalInformationLayout).addView(
            saleFieldView as View,
            LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * Nested scrolling is off so the list scrolls with the outer NestedScrollView instead of on
     * its own. The divider width is 40 dp converted to pixels.
     */
    private fun setupTicketList() {
        findViewById<RecyclerView>(R.id.ticketsRecycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.ticketsRecycler).setLayoutManager(LinearLayoutManager(context))
        findViewById<RecyclerView>(R.id.ticketsRecycler).addItemDecoration(
            DividerDecoration.Builder(requireContext())
                     .width(Dimensions.dpToPx(requireContext(), 40f))
                     .color(R.color.divider)
                     .build()
        )
    }

    private fun showAdditionalInfoError() {
        scrollToView(findViewById<LinearLayout>(R.id.additionalInformationLayout))
        showErrorDialog(R.string.error_custom_field_empty)
    }

    companion object

    private fun saveCustomFieldInput() {
        // Submits only while the promo field has focus and no check is already running. This keeps
        // scroll events from resending the same code.
        if (findViewById<CustomFieldView>(R.id.promoCodeField).input.hasFocus() && !presenter.isPromoCheckActive()) {
            val text = findViewById<CustomFieldView>(R.id.promoCodeField).getInputText()
            val code = if (text.isNullOrBlank()) null else text
            presenter.validatePromoCode(code)
        }
    }

    private fun onFieldInfoClick(
        saleFormFragment: SaleFormFragment,
        field: SaleField,
        it: View
    ) {
        saleFormFragment.showPaymentMethodError(field.required)
    }

    /**
     * The confirm button's text follows the payment type, and null means no payment is needed. The
     * message quotes the event name and the price text currently shown on screen.
     */
    private fun showConfirmDialog(follower: Follower) {
        val positiveLabel = when (presenter.getPaymentOption()?.type) {
            PaymentType.CARD -> R.string.button_pay
            PaymentType.GOOGLE_PAY -> R.string.buy_with_google_pay
            null -> R.string.button_get_tickets
        }

        val confirmDialog = ConfirmDialogFragment.newInstance(
            getString(R.string.alert_buy_title),
            getString(R.string.alert_buy_message,
                findViewById<TextView>(R.id.eventNameView).text,
                findViewById<TextView>(R.id.priceView).text
            ),
            getString(positiveLabel)
        )
        confirmDialog.setOnConfirmDialogListener { which ->
            onConfirmPayment(which, follower)
        }

        confirmDialog.show(
            childFragmentManager,
            "ConfirmDialogFragment"
        )
    }

    private fun cardTypeName(type: PaymentDetailType?): String {
        return when (type) {
            PaymentDetailType.VISA -> getString(R.string.paymentMethod_visa)
            PaymentDetailType.MASTERCARD -> getString(R.string.paymentMethod_mastercard)
            else -> ""
        }
    }

    /**
     * Unlike the promo code, the voucher is sent on every call. Blank text becomes null.
     */
    private fun saveDiscountInput() {
        val text = findViewById<CustomFieldView>(R.id.voucherField).getInputText()
        val code = if (text.isNullOrBlank()) null else text

        presenter.applyVoucher(code)
    }

    /**
     * Only the null check on the argument matters; a non-null value always attaches this fragment
     * itself.
     */
    private fun setTabListener(listener: TabLayout.OnTabSelectedListener?) {
        if (listener != null) {
            findViewById<TabLayout>(R.id.timeTabLayout).addOnTabSelectedListener(this)
        } else {
            findViewById<TabLayout>(R.id.timeTabLayout).removeOnTabSelectedListener(this)
        }
    }

    private fun onEmailSubmitted(text: CharSequence) {
        // A status of 4 from the check shows nothing. Every other status goes to showStatusMessage
        // with no suggestion.
        when (val status = presenter.checkAccount(text)) {
            4 -> return
            else -> showStatusMessage(status, null)
        }
    }

    /**
     * Status 0 shows the inline email problem without a dialog, and status 1 clears it. Any other
     * status changes nothing.
     */
    override fun showStatusMessage(status: Int, email: String?) {
        when (status) {
            0 -> showEmailError(email, false)
            1 -> clearEmailError()
        }
    }

    /**
     * Clear any error state and remove message
     */
    private fun clearEmailError() {
        findViewById<ErrorEditText>(R.id.yourEmailEdit).hideMessage()
    }

    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Shows the download progress and notifies the activity before assigning the purchase.
     */
    override fun refreshComplete() {
        showProgress(getString(R.string.downloading_ticket))
        presenter.notifyPurchaseActivity(activity)
        presenter.assignPurchase()
    }

    override fun setPaymentEnabled(enable: Boolean) {
        findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(0).isEnabled = !enable
    }

    /**
     * Sets the label and icon, then stores the option as the button's tag before
     * updateCardButtonLabel reads it.
     */
    override fun showPaymentOption(option: PaymentOption?) {
        findViewById<VectorDrawableButton>(R.id.addCardButton).text =
            option?.let { paymentOptionLabel(it) } ?: getString(R.string.add_payment_card)
        updatePaymentIcon(findViewById<VectorDrawableButton>(R.id.addCardButton), option)
        findViewById<VectorDrawableButton>(R.id.addCardButton).tag = option
        updateCardButtonLabel()
    }

    /**
     * With closeOnDismiss true, dismissing the error leaves the sale. With false, the form stays
     * and the purchase is refreshed at once.
     */
    fun showPaymentError(closeOnDismiss: Boolean) {
        dismissProgress()
        showErrorDialog(R.string.payment_failed_message, closeOnDismiss)
        if (!closeOnDismiss) {
            presenter.refreshPurchase()
        }
    }

    override fun showPurchaseFailed() {
        showPaymentError(false)
    }

    /**
     * Arrives after SaleActivity finishes the Google Pay flow started in onConfirmPayment. OK
     * creates the order with the Google Pay token and current form values. Cancel and error only
     * hide the progress opened before the hand-off.
     */
    override fun showSuccess(paymentResult: GooglePayResult) {
        val follower = buildFollower()
        when (paymentResult.result) {
            GooglePayResultState.OK -> {
                presenter.createOrder(
                    follower,
                    collectCustomFieldValues(),
                    findViewById<CheckBox>(R.id.marketingCheckBox).isChecked,
                    paymentResult.token
                )
            }
            GooglePayResultState.CANCELLED -> {
                dismissProgress()

                Logger.log("Google Pay was cancelled")
            }
            GooglePayResultState.ERROR -> {
                dismissProgress()

                Logger.log("Google Pay with error ${paymentResult.error}")
            }
            else -> { }
        }
    }

    override fun showConfirm() {
        showErrorDialog(R.string.error_confirm)
    }

    /**
     * Dismissing this dialog sends a back press to the activity, just as showOffline and showEmpty
     * do.
     */
    override fun showBack() {
        val errorDialog = ErrorDialogFragment.newInstance(R.string.error_back)
        errorDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            onBackPressedAfterInfo(it)
        })
        errorDialog.show(childFragmentManager, "ErrorDialogFragment")
    }

    override fun showSaleError() {
        showErrorDialog(R.string.error_sale)
    }

    override fun showWarning() {
        showErrorDialog(R.string.error_warning)
    }

    /**
     * SaleActivity decides how checkout continues, using the presenter's passcode. Any other host
     * simply finishes.
     */
    private fun closeSale(cancelable: Boolean) {
        if (activity is SaleActivity) {
            (activity as SaleActivity).continueCheckout(
                cancelable,
                presenter.getPasscode()
            )
        } else {
            activity?.finish()
        }
    }

    /**
     * The amount is converted from cents and formatted with the presenter's currency format. The
     * discount label is then rebuilt beside it.
     */
    override fun showSaleId(saleId: Long) {
        findViewById<TextView>(R.id.priceView).text =
            presenter.getCurrencyFormatValue().formatPrice(saleId.centsToDecimal())

        updateTotalPrice()
    }

    /**
     * The discount check runs last. So non-zero overrides hide the promo field even if
     * updateFieldVisibility just showed it.
     */
    private fun refreshPriceSection() {
        updateTotalPrice()
        updateFieldVisibility()
        updateDiscountVisibility(scheduleAdapter.getPriceOverrides())
    }

    /**
     * Only a promo response with status 200 produces a discount label, and its method must then be
     * non-null, because !! throws otherwise. A positive voucher discount is appended after
     * whichever label was chosen.
     */
    private fun updateTotalPrice() {
        val response = presenter.getPromoCodeResponse()

        val label = if (response != null && response.status == 200) {
            discountLabel(response.valueCents, response.method!!)
        } else {
            defaultDiscountLabel()
        }
        findViewById<TextView>(R.id.discountView).text = label

        val priceVoucherApplied = presenter.getVoucherDiscountCents()
        if (priceVoucherApplied > 0) {
            findViewById<TextView>(R.id.discountView).append(getString(R.string.price_voucher_applied,
                presenter.getCurrencyFormatValue().formatCents(priceVoucherApplied)))
        }
    }

    private fun onBackPressedAfterError(it: DialogInterface) {
        activity?.onBackPressed()
    }

    private fun onBackPressedAfterWarning(it: DialogInterface) {
        activity?.onBackPressed()
    }

    private fun onBackPressedAfterInfo(it: DialogInterface) {
        activity?.onBackPressed()
    }

    private fun defaultDiscountLabel(): String {
        return discountLabel(0, null)
    }

    /**
     * ABSOLUTE formats the amount in the sale currency. RELATIVE converts the value with
     * centsToDecimal, truncates it to an Int and appends a percent sign. A null or other method
     * gives the plain total label.
     */
    private fun discountLabel(discount: Long, method: net.zalrenia.core.domain.model.Discount.Method?): String {
        val message = when (method) {
            net.zalrenia.core.domain.model.Discount.Method.ABSOLUTE -> {
                getString(
                    R.string.price_total_discount,
                    presenter.getCurrencyFormatValue().formatPrice(discount.centsToDecimal())
                )
            }
            net.zalrenia.core.domain.model.Discount.Method.RELATIVE -> {
                getString(
                    R.string.price_total_discount,
                    String.format(
                        Locale.getDefault(),
                        "%d%%",
                        discount.centsToDecimal().toInt()
                    )
                )
            }
            else -> getString(R.string.price_total)
        }

        return message
    }

    override fun showFailure(
        error: ApiError
    ) {
        // Only these six codes have their own message; every other code falls back to the generic
        // sale error.
        val errorRes = when (error.code()) {
            405 -> R.string.error_not_allowed
            406 -> R.string.error_not_acceptable
            409 -> R.string.error_conflict
            410 -> R.string.error_gone
            403 -> R.string.error_forbidden
            404 -> R.string.error_not_found
            else -> R.string.error_sale
        }
        Toast.makeText(requireContext(), errorRes, Toast.LENGTH_LONG).show()
    }

    /**
     * The dialog cannot be cancelled, and dismissing it finishes the activity.
     */
    override fun showSaleUnavailable() {
        dismissProgress()

        val retryDialog = ErrorDialogFragment.newInstanceWithTitle(
            R.string.sale_unavailable_title,
            R.string.sale_unavailable_message
        )
        retryDialog.isCancelable = false
        retryDialog.setOnDismissListener(DialogInterface.OnDismissListener {
           onFinishDialogDismissed(it)
        })
        retryDialog.showDialog(
            fragmentManager
        )
    }

    override fun showFollower(user: Follower) {
        findViewById<EditTextCompat>(R.id.firstNameEdit).setText(user.firstName)
        findViewById<EditTextCompat>(R.id.lastNameEdit).setText(user.lastName)
        findViewById<ErrorEditText>(R.id.yourEmailEdit).text = user.email
        findViewById<ErrorEditText>(R.id.phoneEdit).text = user.phone
    }

    /**
     * Scrolls to the view's top offset, which is measured within its direct parent.
     */
    private fun scrollToView(view: View) {
        findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, view.top)
    }

    override fun showCardForm() {
        showErrorDialog(R.string.error_card_form)
    }

    override fun showTickets() {
        dismissProgress()

        startActivity(TicketsPresenter.createIntent(requireContext()))
        activity?.finish()
    }

    /**
     * The "sale_form" action tells the detail screen where it was opened from. The form then
     * finishes.
     */
    override fun showSaleDetails(ticketId: Long) {
        dismissProgress()

        startActivity(
            TicketDetailPresenter
                .createIntentById(requireContext(), ticketId)
                .setAction("sale_form")
        )
        activity?.finish()
    }

    /**
     * The result of this screen comes back as request 101 in handleActivityResult.
     */
    override fun showPurchaseCompleted(response: PurchaseCompletedResponse) {
        dismissProgress()

        val intent = ThreeDSecureActivity.createIntent(
            requireContext(),
            response.url,
            "tickets.example"
        )
        startActivityForResult(intent, 101)
    }

    override fun showPurchaseState(response: PurchaseStateResponse) {
        Toast.makeText(
            requireContext(),
            R.string.promo_code_applied,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Dismissing this dialog leaves the form through navigateAfterClose.
     */
    override fun showMessage(email: String) {
        dismissProgress()
        val content = getString(
            R.string.buy_tickets_to_email,
            email
        )
        val styledContent = SpannableString(content)
        val start = content.indexOf(email)
        if (start >= 0) {
            styledContent.setSpan(
                requireContext().createTypefaceSpan(1),
                start,
                email.length + start,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val dialog = ErrorDialogFragment.newInstanceWithString(content)
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            onRetryDialogDismissed(it)
        })
        dialog.show(
            requireFragmentManager(),
            "ErrorDialogFragment"
        )
    }

    override fun showSaleClosed() {
        dismissProgress()

        // Title and message are joined with a newline into one subtitle for the launcher screen.
        val content = "${getString(R.string.sale_closed_title)}\n${getString(R.string.sale_closed_message)}"
        val styledContent = SpannableString(content)

        val intent = StartupLauncher.createSubtitledIntent(requireContext(), styledContent)
        startActivity(intent)
        activity?.finish()
    }

    override fun showRetryButton() {
        dismissProgress()
        showErrorDialog(R.string.payment_retry)
    }

    override fun showPaymentDeclined() {
        dismissProgress()
        showErrorDialog(R.string.payment_declined)
    }

    override fun showFailure() {
        Toast.makeText(
            requireContext(),
            R.string.promo_code_failed,
            Toast.LENGTH_SHORT
        ).show()

        updateTotalPrice()
    }

    override fun showCancel() {
        Toast.makeText(
            requireContext(),
            R.string.promo_code_not_found,
            Toast.LENGTH_SHORT
        ).show()

        updateTotalPrice()
    }

    override fun showPromoCodeUsed() {
        Toast.makeText(
            requireContext(),
            R.string.promo_code_used,
            Toast.LENGTH_SHORT
        ).show()

        updateTotalPrice()
    }

    override fun showPromoCodeNotValid() {
        Toast.makeText(
            requireContext(),
            R.string.promo_code_not_valid,
            Toast.LENGTH_SHORT
        ).show()

        updateTotalPrice()
    }

    /**
     * Prices in the deal list show only when the text is non-blank. The total is then recomputed
     * for the applied code.
     */
    override fun showText(text: CharSequence?) {
        scheduleAdapter.setShowPrices(!text.isNullOrBlank())
        findViewById<CustomFieldView>(R.id.promoCodeField).invalidate()
        Toast.makeText(
            requireContext(),
            R.string.promo_code_applied,
            Toast.LENGTH_SHORT
        ).show()

        updateTotalPrice()
    }

    override fun showUnavailableError() {
        showErrorDialog(R.string.error_unavailable)
    }

    /**
     * Unlike showPurchaseFailed, dismissing the dialog leaves the sale.
     */
    override fun showPaymentFailed() {
        // Passing true makes dismissal close the sale instead of refreshing the purchase.
        showPaymentError(true)
    }

    override fun showPaymentCancelled() {
        dismissProgress()
        showErrorDialog(R.string.payment_cancelled)
    }

    override fun showPaymentPending() {
        showCheckingPaymentStatus()
    }

    /**
     * The tickets stay held, so the form stays open for another payment attempt.
     */
    override fun showReserved() {
        dismissProgress()
    }

    override fun showInvalidEmail() {
        showEmailError()
    }

    /**
     * Only the inline warning is shown; no dialog interrupts the user.
     */
    override fun showEmailCheckFailed() {
        showEmailError(showProblem = false)
    }

    /**
     * Dismissing the dialog leaves the sale.
     */
    override fun showLoginRequired() {
        dismissProgress()
        showErrorDialog(R.string.login_required, true)
    }

    override fun showTermsDialog() {
        openSupportScreen()
    }

    override fun hideKeyboard() {
        hideKeyboard(view)
    }

    override fun showRetry3() {
        showRetry()
    }

    override fun showContent3() {
        showContent()
    }

    override fun showProgress6() {
        showProgress(null)
    }

    override fun hideProgress7() {
        dismissProgress()
    }

    override fun showSuccess() {
        dismissProgress()
        Toast.makeText(requireContext(), R.string.purchase_success, Toast.LENGTH_SHORT).show()
    }

    /**
     * Empties the buyer fields that showFollower fills.
     */
    override fun clearForm() {
        showFollower(Follower())
    }

    override fun close() {
        closeSale(false)
    }

    /**
     * The buy sheet's progress indicator shows while sale requests are running.
     */
    override fun showLoading() {
        findViewById<QuickMenuSheet>(R.id.quickMenu).showProgress()
    }

    override fun hideLoading() {
        findViewById<QuickMenuSheet>(R.id.quickMenu).hideProgress()
    }

    override fun showFailure(t: Throwable) {
        Logger.error(t)
        showError()
    }

    override fun showRetry2() {
        showRetry()
    }

    /**
     * The message is an email suggestion, shown inline without a dialog.
     */
    override fun showStatusMessage(str: String?) {
        showStatusMessage(0, str)
    }

    /**
     * Retrying checks the payment state again, as after the 3-D Secure screen.
     */
    override fun onRetryClick() {
        showCheckingPaymentStatus()
        presenter.resetPromoRetry()
    }

    override fun showOfflineBanner() {
        view?.let { makeSnackbar(it, R.string.error_offline, Snackbar.LENGTH_LONG).show() }
    }

    /**
     * A single dialog is created once, with a spinner, and cannot be cancelled. A null or empty
     * message keeps the previous text. For example, showProgress6 after a paying message still
     * shows the paying text.
     */
    private fun showProgress(message: CharSequence?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(
                requireContext(),
                R.style.DialogTheme
            )
            progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog?.setCancelable(false)
        }
        if (!TextUtils.isEmpty(message)) {
            progressDialog?.setMessage(message)
        }
        progressDialog?.show()
    }

    override fun showOffline() {
        val errorDialog = ErrorDialogFragment.newInstance(R.string.error_offline)
        errorDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            onBackPressedAfterWarning(it)
        })
        errorDialog.show(childFragmentManager, "ErrorDialogFragment")
    }

    override fun showError() {
        showErrorDialog(R.string.error_generic)
    }

    override fun showEmpty() {
        val errorDialog = ErrorDialogFragment.newInstance(R.string.error_empty)
        errorDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            onBackPressedAfterError(it)
        })
        errorDialog.show(childFragmentManager, "ErrorDialogFragment")
    }

    override fun onDealFavoriteChanged(deal: Deal, position: Int) {
        // The presenter deselects the deal only when the adapter returns a non-null result from
        // addTicket.
        if (scheduleAdapter.addTicket(position) != null) {
            presenter.deselectDeal(deal)
        }

        refreshPriceSection()
    }

    override fun showSale(sale: Sale) {
        // When discounts exist, a "none" Discount is placed first. For example, two discounts give
        // three options. Null discounts pass null through.
        val discounts = sale.discounts
        scheduleAdapter.setDiscounts(
            if (discounts != null) {
                val options = ArrayList<Discount>()
                val noDiscount = Discount()
                noDiscount.name = getString(R.string.discount_none)
                options.add(noDiscount)
                options.addAll(discounts)
                options
            } else {
                null
            }
        )

        val formMessage = sale.formMessage
        if (formMessage != null) {
            // HTML is parsed only on API 24 and later; older versions show the raw text. The view
            // appears only when a message exists.
            findViewById<TextView>(R.id.formMessageView).text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(formMessage, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    formMessage
                }
            findViewById<TextView>(R.id.formMessageView).visibility = View.VISIBLE
        }

        // Deals, price format and listener are set before the adapter is attached to the list.
        scheduleAdapter.setDeals(presenter.getSaleDeals().toList())
        scheduleAdapter.priceFormat = presenter.getCurrencyFormatValue()
        scheduleAdapter.setListener(this)
        findViewById<RecyclerView>(R.id.ticketsRecycler).adapter = scheduleAdapter

        populateCustomFields(sale)
    }

    /**
     * The tab listener is detached while tabs are added, so selecting the initial tab does not
     * trigger onTabSelected. It is reattached once doAfterLayout runs its block.
     */
    override fun showEvent(event: Event, selectedScheduleId: Long) {
        findViewById<TextView>(R.id.eventNameView).text = event.name
        val now = Date()
        setTabListener(null)

        // Only schedules that are on sale and not over yet, ordered by start
        event.schedules
            ?.asSequence()
            ?.filter {
                // A schedule needs a positive sale value, and it must not be over: not yet
                // started, open-ended, still before its end, or permanent. For example, a schedule
                // that started yesterday and ends tomorrow passes through the end check.
                it.sale > 0L && (now.before(it.start) || it.end == null || now.before(it.end) || it.isPermanent)
            }
            ?.sortedWith(compareBy { it.start })
            ?.toList()
            ?.forEach { schedule ->
                val tab = addScheduleTab(schedule, findViewById<TabLayout>(R.id.timeTabLayout))
                findViewById<TabLayout>(R.id.timeTabLayout).addTab(tab, schedule.id == selectedScheduleId)
            }

        findViewById<TabLayout>(R.id.timeTabLayout).doAfterLayout {
            setTabListener(this@SaleFormFragment)
        }
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    override val toolbarTitle: CharSequence?
        get() = null

    /**
     * Returns a cached view when present. Otherwise it searches the current view and caches the
     * result. Before onCreateView or after onDestroyView it returns null without caching.
     */
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    /**
     * The cast is unchecked, so asking for the wrong type throws ClassCastException where the
     * result is first used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T = findCachedViewById(id) as T

    /**
     * Earlier field views are removed first, so repeated showSale calls do not duplicate fields.
     * For example, with three fields and two saved values, fields 0 and 1 get the saved answers
     * and field 2 gets null.
     */
    private fun populateCustomFields(sale: Sale) {
        findViewById<LinearLayout>(R.id.additionalInformationLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.additionalInformationLayout).removeAllViewsInLayout()

        sale.fields?.forEachIndexed { index, field ->
            val values = if ((customFieldValues?.size ?: 0) > index) customFieldValues else null
            addFieldIfNamed(field, values?.get(index))
        }
    }

    /**
     * Card and no-payment purchases create the order directly, without a token. Google Pay is
     * handed to SaleActivity with this fragment as listener, and its result returns through
     * showSuccess(GooglePayResult).
     */
    private fun onConfirmPayment(which: Boolean, follower: Follower) {
        if (which) {
            showProgress(getString(R.string.paying))
            when (presenter.getPaymentOption()?.type) {
                PaymentType.CARD -> {
                    presenter.createOrder(
                        follower,
                        collectCustomFieldValues(),
                        findViewById<CheckBox>(R.id.marketingCheckBox).isChecked
                    )
                }
                PaymentType.GOOGLE_PAY -> {
                    (activity as? SaleActivity)?.startGooglePayPurchase(presenter.posIdText, presenter.createTransactionInfo(), this)
                }
                null -> {
                    presenter.createOrder(
                        follower,
                        collectCustomFieldValues(),
                        findViewById<CheckBox>(R.id.marketingCheckBox).isChecked
                    )
                }
            }
        }
    }
}
