/*
 * Runs a sale purchase screen driven by SalePresenter. On first creation the presenter loads from
 * the intent, then calls back into the SaleStateView methods to show loading, an error state, the
 * sale info or form fragments, or closing. Each step replaces the single fragment container
 * without a back-stack entry, while a WebViewCompat loads a frame page for the sale or purchase.
 * Google Pay readiness is checked at creation and reported to the presenter, and a payment's
 * result returns through onActivityResult to the stored listener. A context menu lists the sale's
 * terms pages and legal links.
 */
package net.zalrenia.app.feature.all.ui.activity.sale

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.TransactionInfo
import com.google.android.material.appbar.AppBarLayout
import dialog.ConfirmDialogFragment
import dialog.ErrorDialogFragment
import app.event.EventSaleInfo
import app.util.DateFormatter
import ui.fragment.BaseToastFragment
import googlepay.GooglePayHelper
import googlepay.GooglePayListener
import links.ExternalIntents
import logging.Logger
import mvp.PresenterBinding
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.SaleState
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.activity.WebViewActivity
import net.zalrenia.core.ui.widget.compat.WebViewCompat
import payment.view.SaleStateView
import app.feature.purchase.SalePresenter
import purchase.SaleScreenFactory
import res.R
import app.util.android.setTitleRes
import app.util.android.toLetterCode
import java.util.Date

/**
 * Activity that encapsulates all the steps when buying sale.
 */
@PresenterBinding(SalePresenter::class)
class SaleActivity : PresenterActivity<SalePresenter>(), SaleStateView, EventSaleInfo {

    /**
     * Shared by showProgress, hideProgress and showSaleClosed; null means no dialog has been built
     * since the last hideProgress.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Assigned in onCreate, before startGooglePayPurchase or onActivityResult read it.
     */
    private lateinit var googlePayHelper: GooglePayHelper
    /**
     * Set by startGooglePayPurchase and handed to the helper with each activity result; it is null
     * until the first payment request.
     */
    private var googlePayListener: GooglePayListener? = null

    override val sale: Sale?
        get() = presenter.sale

    /**
     * A URL ending exactly in ".pdf" goes out as ACTION_VIEW for any app that can view it. Any
     * other URL opens in WebViewActivity with the given title; "terms.PDF" counts as other,
     * because the check is case-sensitive.
     */
    private fun createUrlIntent(title: String, url: String): Intent {
        var openUrlIntent = Intent(Intent.ACTION_VIEW)
        if (url.endsWith(".pdf")) {
            openUrlIntent.setData(Uri.parse(url))
        } else {
            openUrlIntent = WebViewActivity.createIntent(this,
                        title, url)
        }
        return openUrlIntent
    }

    override val event: Event?
        get() = presenter.event

    /**
     * A null result counts as false. Only ApiException is caught; it is logged and setOptIn is not
     * called.
     */
    private fun checkGooglePayAvailability(activity: SaleActivity, task: Task<Boolean>) {
        try {
            val result = task.getResult(ApiException::class.java)
            val isCapableUseGooglePay: Boolean = (result != null && result)
            activity.presenter.setOptIn(isCapableUseGooglePay)
            Logger.log("isCapableUseGooglePay $isCapableUseGooglePay")
        } catch (exception: ApiException) {
            Logger.error(exception, "isCapableUseGooglePay")
        }
    }

    /**
     * The replace adds no back-stack entry, so Back does not step through earlier sale screens.
     */
    private fun showFragment(fragment: BaseToastFragment, tag: String) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit
        )
        transaction.replace(R.id.fragmentContainer, fragment, tag)
        transaction.commit()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val layoutParams = toolbar.layoutParams as AppBarLayout.LayoutParams
        // Zero scroll flags keep the toolbar fixed instead of scrolling away inside the
        // AppBarLayout.
        layoutParams.scrollFlags = 0
        toolbar.layoutParams = layoutParams
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitleRes(R.string.sale_title)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // The presenter applies its cookie sync and user agent to the webView before JavaScript is
        // switched on.
        presenter.syncCookies(this)
        presenter.setUserAgent(findViewById(R.id.webView))
        val settings = findViewById<WebViewCompat>(R.id.webView).settings
        settings.javaScriptEnabled = true
    }

    private fun loadSaleFrame(sale: Sale) {
        // only in the production flavor
        if ("prod" == "prod") {
            // The letter code of the sale id replaces the %%% placeholder before the page loads
            // into the webView.
            val frameUrl = "https://shop.example/services/saleform/conversion/v1/frame?type=sale&hash=%%%&utm_source=&utm_medium=&utm_campaing=&referer="
                    .replace("%%%", sale.id.toLetterCode())
            findViewById<WebViewCompat>(R.id.webView).loadUrl(frameUrl)
        }
    }

    private fun finishOnDismiss(activity: SaleActivity, dialog: DialogInterface?) {
        activity.finish()
    }

    private fun showSaleForm(sale: Sale) {
        showFragment(
                SaleScreenFactory.saleUrlFragment(sale),
                "web_view_sale_form"
        )
    }

    /**
     * Called from the confirm dialog's listener in showSaleStatus with the dialog's result; it
     * shows the sale form fragment.
     */
    private fun onPurchaseConfirmed(activity: SaleActivity, sale: Sale, confirmed: Boolean) {
        activity.showSaleForm(sale)
    }

    /**
     * A null url, as when the sale has no contact terms, opens nothing.
     */
    private fun openTermsUrl(title: String, url: String?) {
        url?.let {
            startActivity(createUrlIntent(title, it))
        }
    }

    /**
     * Dismisses the dialog without clearing progressDialog, then shows a success toast and
     * finishes.
     */
    override fun showSaleClosed() {
        progressDialog?.dismiss()
        Toast.makeText(this, R.string.purchase_success, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showSaleOpen() {
        hideProgress()
    }

    /**
     * GooglePay
     */
    fun startGooglePayPurchase(merchantId: String, transactionInfo: TransactionInfo, listener: GooglePayListener) {
        googlePayHelper.requestPayment(this, merchantId, transactionInfo)
        googlePayListener = listener
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Loads the purchase-type frame into the webView, with the letter code of id in place of the
     * placeholder.
     */
    fun loadPurchaseFrame(id: Long) {
        // only in the production flavor
        if ("prod" == "prod") {
            val frameUrl = "https://shop.example/services/saleform/conversion/v1/frame?type=purchase&hash=%%%&utm_campaign=&utm_medium=&utm_source="
                    .replace("%%%", id.toLetterCode())
            findViewById<WebViewCompat>(R.id.webView).loadUrl(frameUrl)
        }
    }

    override fun showState(saleState: SaleState?, saleFrom: Date?, isInvoice: Boolean) {
        // A null state gives the generic sale error. SCHEDULED requires a non-null saleFrom for
        // the date range text. Any state not listed falls back to the hidden text.
        val message = when (saleState) {
            null ->
                getString(R.string.event_detail_sale_error)
            SaleState.SCHEDULED ->
                getString(R.string.sale_scheduled, DateFormatter.formatDateRange(this, isInvoice, saleFrom!!, null, false, false))
            SaleState.ENDED ->
                getString(R.string.sale_ended)
            SaleState.SOLD_OUT ->
                getString(R.string.sale_sold_out)
            SaleState.HIDDEN ->
                getString(R.string.sale_hidden)
            else ->
                getString(R.string.sale_hidden)
        }
        // show error dialog
        val errorFragment = ErrorDialogFragment.FACTORY.newInstanceWithString(message)
        // The dialog cannot be cancelled, and dismissing it finishes the activity, so every error
        // state ends the screen.
        errorFragment.isCancelable = false
        errorFragment.setOnDismissListener { dialog -> finishOnDismiss(this, dialog) }
        errorFragment.show(supportFragmentManager, "ErrorDialogFragment")
    }

    /**
     * Requires presenter.sale and presenter.event to be non-null, or the !! throws.
     */
    fun continueCheckout(isPro: Boolean, pinCode: String?) {
        showSaleInfo(
                presenter.sale!!,
                presenter.event!!,
                pinCode
        )
    }

    override fun allowsBack(): Boolean {
        return false
    }

    /**
     * The dialog is built once, and its message is set only then. A later call before hideProgress
     * reuses it, so showSaleLoading's text stays even when another resource is passed.
     */
    fun showProgress(@StringRes stringRes: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this, R.style.ProgressDialogTheme)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setMessage(getText(stringRes))
        }
        progressDialog!!.show()
    }

    fun selectSchedule(schedule: Schedule?) {
        schedule?.let {
            presenter.loadSaleForSchedule(it)
        }
    }

    /**
     * Sale flow
     */
    override fun showSaleInfo(sale: Sale, event: Event, pinCode: String?) {
        presenter.passcode = pinCode
        // The sale frame loads into the webView whichever fragment follows.
        loadSaleFrame(sale)
        // When the presenter says a passcode is needed, an empty fragment is shown under the
        // password tag. Otherwise the factory's passcodeFragment built from pinCode is shown under
        // the in-app sale tag.
        if (presenter.needsPasscode(sale)) {
            showFragment(
                    SaleScreenFactory.createEmptyFragment(),
                    "password_protect_fragment_tag"
            )
        } else {
            showFragment(
                    SaleScreenFactory.passcodeFragment(pinCode),
                    "in_app_sale_fragment"
            )
        }
    }

    override fun showSaleLoading() {
        showProgress(R.string.loading_sale)
    }

    override fun showSaleStatus(sale: Sale, isPro: Boolean) {
        // Pro users confirm in a dialog first; everyone else gets the sale form directly.
        if (isPro) {
            val confirmDialog = ConfirmDialogFragment.FACTORY.newInstance(
                    getText(R.string.warning),
                    getText(R.string.sale_form_webview_purchase),
                    getText(R.string.sale_form_webview_confirm)
            )
            confirmDialog.setOnConfirmDialogListener { isConfirm ->
                onPurchaseConfirmed(this@SaleActivity, sale, isConfirm)
            }
            confirmDialog.show(supportFragmentManager, "ConfirmDialogFragment")
        } else {
            showSaleForm(sale)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its requestCode, goes to the helper together with the current
        // listener.
        googlePayHelper.handleActivityResult(requestCode, resultCode, data, googlePayListener)

    }

    /**
     * Activity menu
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val sale = sale
        // Every selection records a terms-shown analytics event, including the legal items.
        presenter.analytics.trackTermsShown()
        when {
            // Legal items map id 1 to the cookie policy and id 2 to the privacy policy. This
            // branch returns true; the others fall through to the superclass result.
            item.groupId == LEGAL_GROUP -> {
                when (item.itemId) {
                    1 -> startActivity(ExternalIntents.cookiePolicyIntent(this))
                    2 -> startActivity(ExternalIntents.privacyPolicyIntent(this))
                }
                return true
            }
            item.groupId == 1 -> if (item.itemId == 1) {
                openTermsUrl(item.title.toString(), sale?.contactTermsAndConditions)
            }
            item.groupId == 0 && sale != null -> {
                val terms = sale.baseTermsOfUse
                if (terms != null) {
                    for (title in terms.keys) {
                        // Base-term items use the title's hashCode as their id, so every title
                        // whose hash matches opens its own URL.
                        if (title.hashCode() == item.itemId) {
                            openTermsUrl(title, terms[title])
                        }
                    }
                }
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale)
        if (savedInstanceState == null) {
            // After recreation the intent is not loaded again; savedInstanceState is always null
            // in this call.
            presenter.loadFromIntent(savedInstanceState, intent)
        }
        setupToolbar()
        setupWebView()
        googlePayHelper = GooglePayHelper(this, isGooglePayEnabled = true)
        // If isReadyToPay returns null, no readiness result reaches the presenter.
        googlePayHelper.isReadyToPay()?.addOnCompleteListener { task ->
            checkGooglePayAvailability(this, task)
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val sale = sale
        if (sale != null) {
            val terms = sale.baseTermsOfUse
            if (terms != null) {
                for (title in terms.keys) {
                    // Each terms title becomes an item in group 0 with its hashCode as id, which
                    // onContextItemSelected matches back.
                    menu.add(BASE_GROUP, title.hashCode(), 1, title)
                }
            }
        }
        // Contact terms appear only when non-blank, while the legal item is always added with the
        // last order value.
        if (sale?.contactTermsAndConditions != null && !sale.contactTermsAndConditions.isNullOrBlank()) {
            menu.add(CONTACT_GROUP, CONTACT_ID, 2, R.string.contact_terms)
        }
        menu.add(LEGAL_GROUP, LEGAL_ID, 3, R.string.legal_menu_title)
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Up finishes the activity directly instead of stepping back through fragments.
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * These group and item ids are shared with onContextItemSelected, which compares the
         * literals 0 and 1 against the same values.
         */
        private const val BASE_GROUP = 0
        private const val CONTACT_GROUP = 1
        private const val CONTACT_ID = 1
        private const val LEGAL_GROUP = 2
        private const val LEGAL_ID = 2
    }

}
