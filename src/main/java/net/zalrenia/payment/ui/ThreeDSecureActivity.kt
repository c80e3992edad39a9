/*
 * Loads a verification page in a WebView and checks every navigation against the return host, and
 * the first outcome decides the result the caller gets. The intent carries both the page url and
 * the return host. A recreated screen resumes the saved page instead of loading it again, and the
 * web view is released when the screen is destroyed.
 */
package net.zalrenia.payment.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import logging.Logger
import net.zalrenia.core.domain.exception.NoThreeDSecureUrlException

/**
 * Runs the card issuer's 3-D Secure page in a web view. Reaching a page on the return host ends
 * the screen with RESULT_OK (the caller then asks the server for the payment state); a missing
 * url or a failed page load ends it with RESULT_FIRST_USER; leaving with back gives
 * RESULT_CANCELED.
 */
class ThreeDSecureActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that any exit not handled below, such as the back button or the system
        // closing the screen, reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)

        val url = intent.getStringExtra(EXTRA_URL)
        val returnHost = intent.getStringExtra(EXTRA_RETURN_HOST)
        // A null or blank url finishes before webView is assigned, which is why
        // onSaveInstanceState and onDestroy check isInitialized.
        if (url.isNullOrBlank()) {
            Logger.error(NoThreeDSecureUrlException(), "3-D Secure started without a url")
            finishWith(Activity.RESULT_FIRST_USER)
            return
        }

        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {

            // Newer platform versions call this overload and older ones call the String overload
            // below; both hand the decision to handleUrl.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return handleUrl(request.url, returnHost)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUrl(Uri.parse(url), returnHost)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Failed sub-resources (images, scripts) do not end the verification.
                if (request.isForMainFrame) {
                    Logger.log("3-D Secure page failed: ${error.description}")
                    finishWith(Activity.RESULT_FIRST_USER)
                }
            }
        }
        setContentView(webView)

        // A fresh start loads the url; after recreation the history and page come back from the
        // bundle, so the verification does not start over.
        if (savedInstanceState == null) {
            webView.loadUrl(url)
        } else {
            webView.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::webView.isInitialized) {
            webView.saveState(outState)
        }
    }

    override fun onDestroy() {
        if (::webView.isInitialized) {
            webView.destroy()
        }
        super.onDestroy()
    }

    /**
     * True (the page is not loaded) once the flow has come back to the return host.
     */
    private fun handleUrl(uri: Uri, returnHost: String?): Boolean {
        // A url without a host, such as an opaque one like about:blank, loads as usual.
        val host = uri.host ?: return false
        // Matches the host itself or any subdomain of it; the dot keeps a host that merely ends in
        // the same letters from matching. With no return host nothing ever matches, so only an
        // error or back ends the page.
        if (returnHost != null && (host == returnHost || host.endsWith(".$returnHost"))) {
            finishWith(Activity.RESULT_OK)
            return true
        }
        return false
    }

    private fun finishWith(resultCode: Int) {
        // Only the first outcome counts: a main-frame error that arrives after the return host was
        // reached cannot overwrite RESULT_OK.
        if (isFinishing) return
        setResult(resultCode)
        finish()
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_RETURN_HOST = "extra_return_host"

        /**
         * returnHost is the host the payment gateway redirects to when the verification is over.
         */
        fun createIntent(context: Context, url: String?, returnHost: String): Intent {
            return Intent(context, ThreeDSecureActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_RETURN_HOST, returnHost)
        }
    }
}
