/*
 * Shows a web checkout page in a WebView and takes over when the page reaches the payment-end
 * address. The URL from the "param_url" argument gets fixed query parameters and is loaded behind
 * a ProgressDialog, which is dismissed when a page finishes loading. Every navigation goes through
 * handleUriSegments; a path with "tickets" and "end" at positions 1 and 2 is kept from the WebView
 * and sent to the presenter with its fourth segment. The presenter then drives the
 * PaymentErrorView methods: a status overlay, reloading the address on failure, or leaving for the
 * ticket list, sale details, the startup screen or an email dialog.
 */
package app.saleform

import app.account.TicketsPresenter as AccountTicketsPresenter
import app.account.TicketDetailPresenter
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bind.PurchaseChecker
import mvp.PresenterBinding
import dialog.ErrorDialogFragment
import app.util.android.createTypefaceSpan
import ui.fragment.BaseMvpFragment
import app.ids.LayoutIds
import app.ids.StringIds2
import ids.StyleIds
import app.ids.ViewIds
import logging.Logger
import payment.view.PaymentErrorView
import app.feature.purchase.TicketsPresenter
import app.startup.StartupLauncher

@PresenterBinding(TicketsPresenter::class)
public class TicketWebFragment : BaseMvpFragment<TicketsPresenter>(),
        PaymentErrorView {

    /**
     * Built anew in showProgress8 on each onViewCreated; onPageFinished dismisses it.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentTicketWeb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showProgress8()

        val ticketView = requireView().findViewById<WebView>(ViewIds.webView)
        // If the argument is missing, loadTicketUrl sets up the WebView but loads nothing.
        val url = arguments?.getString("param_url")
        loadTicketUrl(ticketView, url)
    }

    private fun showProgress8() {
        progressDialog = ProgressDialog(requireContext(), StyleIds.progressDialogTheme)
        this.progressDialog?.setMessage(getString(StringIds2.loading))
        this.progressDialog?.show()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadTicketUrl(v: WebView, url: String?) {
        // JavaScript, user agent, cookies and clients are all set before loadUrl so that the first
        // page already uses them.
        v.getSettings().javaScriptEnabled = true
        presenter.setUserAgent(v)
        presenter.syncCookies(requireContext())
        configureWebView(v)

        if (url != null) {
            // appendQueryParameter adds after any existing query without replacing it, so a URL
            // that already has "min" ends up with that key twice.
            val uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("lessContact", "0")
                .appendQueryParameter("min", "true")
                .appendQueryParameter("forceAllowVoucher", "true").build()
            v.loadUrl(uri.toString())
        }
    }

    private fun configureWebView(v: WebView) {
        v.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // dismiss() can throw IllegalArgumentException once the dialog's window is
                // detached from the window manager; that case is ignored.
                try {
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                    }
                } catch (e: IllegalArgumentException) {
                }
            }

            // Both overloads route through handleUriSegments; returning true stops the WebView
            // from loading that address.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    val uri = Uri.parse(url)
                    return handleUriSegments(uri)
                }

                // The cast to String? makes the call resolve to the String overload of super.
                return super.shouldOverrideUrlLoading(view, url as String?)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null) {
                    val uri = request.url
                    if (uri != null) {
                        return handleUriSegments(uri)
                    }
                }

                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        v.webChromeClient = WebChromeClient()
    }

    /**
     * Example: path /x/tickets/end/abc gives segments [x, tickets, end, abc]; that is 4 segments
     * with the right words, so "abc" goes to loadPaymentStatus and true is returned.
     * /x/tickets/end has only 3 segments and loads normally. Segment 0 and any segments after the
     * fourth are not checked.
     */
    private fun handleUriSegments(uri: Uri): Boolean {
        val segments = uri.pathSegments
        val enc = uri.encodedPath
        val path = uri.path

        Logger.log(uri.toString() +
                "\nSegments: " + segments +
                "\nEncoded: " + enc +
                "\nPath: " + path)

        // Fewer than 4 segments, or the wrong words, returns false so the WebView navigates as
        // usual.
        if (segments.size >= 4) {
            val accept = segments[1] == "tickets" && segments[2] == "end"
            if (accept) {
                (requireView().findViewById<View>(ViewIds.statusText) as TextView).setText(StringIds2.paymentVerifying)
                showLoading()
                presenter.loadPaymentStatus(uri, segments[3])
            }

            Logger.log("Segments: Handle app $accept")

            return accept
        }

        Logger.log("Segments: Pass")

        return false
    }

    override val toolbarTitle: CharSequence?
        get() = null

    /**
     * Dismissing the email dialog from showMessage ends the activity.
     */
    private fun onErrorDismissed(di: DialogInterface) {
        finishActivity()
    }

    /**
     * INVISIBLE keeps the overlay's layout space but shows the WebView underneath.
     */
    private fun hideContainer() {
        (requireView().findViewById<View>(ViewIds.statusLayout) as ConstraintLayout).visibility = View.INVISIBLE
    }

    /**
     * When the status check fails, the overlay is hidden and the intercepted end address is loaded
     * in the WebView itself.
     */
    override fun paymentStateFailed(uri: Uri, exception: Throwable?) {
        hideContainer()
        requireView().findViewById<WebView>(ViewIds.webView).loadUrl(uri.toString())
    }

    /**
     * Loading state: spinner and status text shown, error text hidden, overlay visible.
     */
    override fun showLoading() {
        (requireView().findViewById<View>(ViewIds.progressBar) as ProgressBar).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.statusText).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.errorText).visibility = View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(ViewIds.statusLayout).visibility = View.VISIBLE
    }

    override fun showThrowable(exception: Throwable?) {
        showError(PurchaseChecker.toErrorPair(exception))
    }

    /**
     * first is an optional title string resource; second is the message resource.
     */
    private fun showError(error: Pair<Int?, Int>) {
        val title = error.first
        val message = error.second
        val errorView = requireView().findViewById<TextView>(ViewIds.errorText)
        errorView.text = buildMessage(title, message)
        (requireView().findViewById<View>(ViewIds.progressBar) as ProgressBar).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(ViewIds.statusText).visibility = View.INVISIBLE
        errorView.visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(ViewIds.statusLayout).visibility = View.VISIBLE
    }

    /**
     * With a title the result is "Title\n\nMessage"; without one it is just the message.
     */
    private fun buildMessage(title: Int?, message: Int): CharSequence {
        return if (title != null)
            "${getString(title)}\n\n${getString(message)}"
        else getString(message)
    }

    private fun finishActivity() {
        val activity = activity
        activity?.finish()
    }

    /**
     * Opens the account ticket list, then finishes this activity.
     */
    override fun close() {
        val context = requireContext()
        startActivity(AccountTicketsPresenter.createIntent(context))
        finishActivity()
    }

    /**
     * Fills the tickets-sent string with the address and shows it in an error dialog whose
     * dismissal finishes the activity.
     */
    override fun showMessage(email: String) {
        val text = getString(StringIds2.ticketsSentToEmail,
                email)
        val spanString = SpannableString(text)
        var listPos = text.indexOf(email)
        if (listPos >= 0) {
            val context = requireContext()
            spanString.setSpan(
                context.createTypefaceSpan(Typeface.BOLD),
                listPos,
                listPos + email.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val dialog = ErrorDialogFragment.FACTORY.newInstanceWithString(text)
        dialog.setOnDismissListener { dialogInterface -> onErrorDismissed(dialogInterface) }
        dialog.show(requireFragmentManager(), "ErrorDialogFragment")
    }

    /**
     * Reuses the loading overlay with the payment-waiting text.
     */
    override fun showRetry4() {
        requireView().findViewById<TextView>(ViewIds.statusText).setText(StringIds2.paymentWaiting)
        showLoading()
    }

    /**
     * Sends the error title and message as a subtitle to the startup screen, then finishes.
     */
    override fun showError() {
        val text = getString(StringIds2.errorTitle) + "\n" +
                getString(StringIds2.errorMessage)
        val span = SpannableString(text)
        val context = requireContext()
        val intent = StartupLauncher.createSubtitledIntent(context, span)
        startActivity(intent)
        finishActivity()
    }

    /**
     * Opens ticket details for saleId with action "sale_form" and finishes this activity.
     */
    override fun showSaleDetails(saleId: Long) {
        val context = requireContext()
        val intent = TicketDetailPresenter.createIntentById(context, saleId)
            .setAction("sale_form")

        startActivity(intent)
        finishActivity()
    }
}
