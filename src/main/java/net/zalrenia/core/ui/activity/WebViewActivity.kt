/*
 * Shows a web page inside the app, using the presenter's cookies and user agent. onCreate reads
 * the page title and address from the intent's data bundle through WebViewPresenter, and closes at
 * once when the bundle is absent or empty. Otherwise it configures the WebView, shows a progress
 * dialog and loads the page, and the dialog is dismissed when a page finishes. The back key and
 * the toolbar's up arrow share the same handling.
 */
package net.zalrenia.core.ui.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import app.deeplink.IntentFactory
import app.presenter.WebViewPresenter
import app.util.android.dataBundle
import mvp.PresenterBinding
import links.ErrorKind
import links.IdRes
import links.LayoutIds
import links.StyleIds
import net.zalrenia.core.ui.widget.compat.WebViewCompat

@PresenterBinding(WebViewPresenter::class)
class WebViewActivity() : PresenterActivity<WebViewPresenter>() {

    companion object {
        fun createIntent(context: Context, title: String, url: String): Intent {
            // The !! turns a null result from IntentFactory.linkIntent into a NullPointerException
            // for the caller.
            return IntentFactory.linkIntent(context, title, Uri.parse(url))!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityWebView)
        val args = intent.dataBundle
        if (args == null || args.isEmpty()) {
            // The return matters because finish() only schedules closing; without it the toolbar
            // and web view would still be set up with no data.
            finish()
            return
        }
        setupToolbar(presenter.getSubtitle(args))
        setupWebView()
        val uri = presenter.getCustomUri(args)
        findViewById<WebViewCompat>(IdRes.webView).loadUrl(uri?.toString() ?: "")
    }

    private fun setupToolbar(title: String?) {
        setSupportActionBar(findViewById<View>(IdRes.toolbar) as Toolbar?)
        val toolbar = supportActionBar
        if (toolbar != null) {
            toolbar.setTitle(title)
        }
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(true)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        findViewById<WebViewCompat>(IdRes.webView).settings.javaScriptEnabled = true
        findViewById<WebViewCompat>(IdRes.webView).settings.userAgentString = presenter.userAgent
        val cookieManager = CookieManager.getInstance()
        // Cookies are synced before loadUrl in onCreate, so they are in place before the first
        // request.
        presenter.syncCookies(this, cookieManager)
        val progressDialog = ProgressDialog(this, StyleIds.progressDialog)
        progressDialog.setMessage(getString(ErrorKind.loading))
        progressDialog.show()
        // The client dismisses the dialog on every onPageFinished. The first finished page closes
        // it, and later calls change nothing.
        findViewById<WebViewCompat>(IdRes.webView).setWebViewClient(DismissOnFinishClient(progressDialog))
        findViewById<WebViewCompat>(IdRes.webView).setWebChromeClient(WebChromeClient())
    }

    override fun onBackPressed() {
        // When isLaunchedFromIntent holds, back opens the screen from IntentFactory.baseIntent and
        // closes this one, instead of the default back handling.
        if (isLaunchedFromIntent(this)) {
            startActivity(IntentFactory.baseIntent(this))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in setupToolbar goes through onBackPressed, so it behaves like the
        // back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private class DismissOnFinishClient(private val dialog: ProgressDialog) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            dialog.dismiss()
        }
    }
}
