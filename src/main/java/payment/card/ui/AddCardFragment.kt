/*
 * Collects a card number, expiry and CVV, hands them to the bound presenter to save, and reports
 * each outcome with a toast or by returning a chosen payment option to the host activity. The
 * three fields are written to the instance-state bundle and restored from it. Each field also
 * carries a text watcher that re-enables the confirm button. That button sits on a quick-menu
 * sheet owned by a CardActivity host; it is fetched and rebuilt on every resume and hidden on
 * pause. A tap first recomputes the button's enabled state from field validity and saves only if
 * it stays enabled, showing a non-cancelable progress dialog that the presenter callbacks dismiss.
 */
package payment.card.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import app.account.AddCardPresenter
import mvp.PresenterBinding
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.StyleIds
import app.ids.ViewIds
import app.mvp.views.PaymentView
import app.util.android.renderHtmlText
import net.zalrenia.app.feature.all.ui.activity.CardActivity
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.ui.widget.QuickMenuSheet
import net.zalrenia.payment.model.CardTokenizeRequest
import net.zalrenia.payment.model.PaymentDetailType
import net.zalrenia.payment.ui.widget.CardEditText
import net.zalrenia.payment.ui.widget.CreditCardExpirationEditText
import net.zalrenia.payment.ui.widget.CvvEditText
import ui.fragment.BaseMvpFragment
import java.util.BitSet

@PresenterBinding(AddCardPresenter::class)
class AddCardFragment :
    BaseMvpFragment<AddCardPresenter>(),
    PaymentView,
    CardEditText.OnCardTypeChangedListener {

    /**
     * Taken from the CardActivity host on resume; under any other host it stays null, so every
     * button access below does nothing.
     */
    private var quickMenuSheet: QuickMenuSheet? = null
    /**
     * Created on the first save tap and reused for later ones.
     */
    private var progressDialog: ProgressDialog? = null
    // Progress is dismissed once every flag is cleared
    private var validationState = BitSet().apply {
        set(0, true)
        set(1, true)
        set(2, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragmentAddCard, container, false)
    }

    override fun onActionBarReady(ab: ActionBar) {
        ab.setDisplayHomeAsUpEnabled(true)
    }

    override val toolbarTitle: CharSequence
        get() = getString(StringIds2.addCardTitle)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // Arguments must be non-null here, so newInstance has to be given a bundle; a null one
        // makes this line throw.
        val args = arguments!!
        presenter.onActivityReady(activity, savedInstanceState, args)
        setupListeners()
        setSaveCardIcon()
        // Text is restored after the listeners are attached, so restored values go through the
        // same watchers and card-type listener as typed text.
        if (savedInstanceState != null) restoreCardInput(savedInstanceState)
    }

    private fun restoreCardInput(savedInstanceState: Bundle) {
        requireView().findViewById<CardEditText>(ViewIds.cardIdView).setText(savedInstanceState.getCharSequence("extra_card_id"))
        requireView().findViewById<CreditCardExpirationEditText>(ViewIds.expirationView).setText(savedInstanceState.getCharSequence("extra_expiration"))
        requireView().findViewById<CvvEditText>(ViewIds.cvvView).setText(savedInstanceState.getCharSequence("extra_cvv"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is null once it has been destroyed; in that case no field text is written to
        // the bundle.
        val root = view
        if (root != null) {
            outState.putCharSequence("extra_card_id", root.findViewById<CardEditText>(ViewIds.cardIdView).text)
            outState.putCharSequence("extra_expiration", root.findViewById<CreditCardExpirationEditText>(ViewIds.expirationView).text)
            outState.putCharSequence("extra_cvv", root.findViewById<CvvEditText>(ViewIds.cvvView).text)
        }
        super.onSaveInstanceState(outState)
    }

    private fun setSaveCardIcon() {
        val drawable = ContextCompat.getDrawable(requireContext(), DrawableIds.cardIcon)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; a null drawable leaves the top slot empty.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        requireView().findViewById<TextView>(ViewIds.cardIconView).setCompoundDrawables(null, drawable, null, null)
    }

    override fun onResume() {
        super.onResume()
        val activity = activity
        // Only a CardActivity host provides the sheet, and it belongs to the activity rather than
        // this fragment, so the reference is refreshed on every resume.
        if (activity is CardActivity) {
            quickMenuSheet = activity.getQuickMenuSheet()
            showQuickMenu()
        }
    }

    override fun onPause() {
        super.onPause()
        // INVISIBLE hides the sheet but keeps its layout space; showQuickMenu makes it visible
        // again.
        quickMenuSheet?.visibility = View.INVISIBLE
    }

    private fun setupListeners() {
        // Card-type changes from the number field are reported back to this fragment.
        requireView().findViewById<CardEditText>(ViewIds.cardIdView).setOnCardTypeChangedListener(this)
        requireView().findViewById<TextView>(ViewIds.saveCardView).renderHtmlText()
        // Tapping the label flips the checkbox, so the text works as part of the checkbox's tap
        // target.
        requireView().findViewById<TextView>(ViewIds.saveCardView).setOnClickListener { v ->
            val c = requireView().findViewById<CheckBox>(ViewIds.saveCardCheckBox)
            c.isChecked = !c.isChecked
        }
        // A save button disabled by a tap on an invalid form takes taps again once a field changes.
        // The button is added on resume, so text restored before that finds none to enable.
        val enableSave = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (isResumed) quickMenuSheet?.getButton(0)?.isEnabled = true
            }
        }
        requireView().findViewById<CardEditText>(ViewIds.cardIdView).addTextChangedListener(enableSave)
        requireView().findViewById<CreditCardExpirationEditText>(ViewIds.expirationView).addTextChangedListener(enableSave)
        requireView().findViewById<CvvEditText>(ViewIds.cvvView).addTextChangedListener(enableSave)
    }

    private fun showQuickMenu() {
        quickMenuSheet?.visibility = View.VISIBLE
        // Clearing first keeps the sheet at a single button across repeated resumes, so
        // getButton(0) in this class refers to the button added here.
        quickMenuSheet?.removeAllViewsInLayout()

        quickMenuSheet?.addTextButton(getString(StringIds2.addCardConfirm)) { v ->
            onSaveClicked(v)
        }
    }

    private fun onSaveClicked(v: View) {
        // Validity is checked at tap time. For example, a valid number and expiry with an
        // incomplete CVV disables the button and skips the save until a text change re-enables it.
        updateSaveEnabled()
        if (v.isEnabled) {
            showSavingProgress()
            // Month and year come already split from the expiration field; the number text is
            // non-null-asserted, while the CVV text and the checkbox state pass through as they
            // are.
            presenter.saveCard(
                requireView().findViewById<CardEditText>(ViewIds.cardIdView).text!!.toString(),
                requireView().findViewById<CreditCardExpirationEditText>(ViewIds.expirationView).getMonth(),
                requireView().findViewById<CreditCardExpirationEditText>(ViewIds.expirationView).getYear(),
                requireView().findViewById<CvvEditText>(ViewIds.cvvView).text,
                requireView().findViewById<CheckBox>(ViewIds.saveCardCheckBox).isChecked
            )
        }
    }

    private fun showSavingProgress() {
        // The dialog is built once; because it is not cancelable, only dismissProgress hides it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context, StyleIds.progressDialogTheme).apply {
                setProgressStyle(ProgressDialog.STYLE_SPINNER)
            }
            progressDialog?.setMessage(getString(StringIds2.addCardProgress))
            progressDialog?.setCancelable(false)
        }
        progressDialog?.show()
    }

    override fun setCardType2(type: PaymentDetailType) {
        requireView().findViewById<CvvEditText>(ViewIds.cvvView).setCardType(type)
    }

    override fun onPaymentOptionSelected(option: PaymentOption) {
        returnSelectedCard(option)
    }

    private fun returnSelectedCard(paymentOption: PaymentOption) {
        // The option goes back under "extra_card" with result code 12, the same key and code
        // PaymentOptionsFragment uses for a picked option, and then the activity closes.
        val data = Intent().putExtra("extra_card", paymentOption)
        activity?.setResult(12, data)
        activity?.finish()
    }

    private fun updateSaveEnabled() {
        // All three isValid() calls must pass; && stops at the first invalid field.
        val isEnabled = requireView().findViewById<CardEditText>(ViewIds.cardIdView).isValid() && requireView().findViewById<CreditCardExpirationEditText>(ViewIds.expirationView).isValid() && requireView().findViewById<CvvEditText>(ViewIds.cvvView).isValid()

        quickMenuSheet?.getButton(0)?.isEnabled = isEnabled
        if (validationState.isEmpty) dismissProgress()
    }

    override fun showProgress() {
        // Each presenter outcome below first closes the saving dialog, then shows a long toast
        // with its own message.
        dismissProgress()
        Toast.makeText(requireContext(), StringIds2.progressNotice, Toast.LENGTH_LONG).show()
    }

    override fun showPaymentOptions() {
        dismissProgress()
        Toast.makeText(requireContext(), StringIds2.paymentOptionsNotice, Toast.LENGTH_LONG).show()
    }

    override fun showCardForm() {
        dismissProgress()
        Toast.makeText(requireContext(), StringIds2.cardFormNotice, Toast.LENGTH_LONG).show()
    }

    override fun submitCardTokenRequest(request: CardTokenizeRequest) {
        // The request is passed straight back to the presenter together with a Context.
        presenter.tokenizeCard(requireContext(), request)
    }

    override fun onCardSaved() {
        dismissProgress()
        Toast.makeText(requireContext(), StringIds2.cardSavedNotice, Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        // Dismissed here so a dialog still on screen does not outlive the fragment.
        dismissProgress()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow enabled in onActionBarReady acts like the back button.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
    }

    companion object {
        fun newInstance(arg: Bundle?): AddCardFragment {
            val fragment = AddCardFragment()
            val args = arg
            // The bundle becomes the arguments unchanged; PaymentOptionsFragment passes its own
            // arguments here.
            fragment.arguments = args
            return fragment
        }
    }
}
