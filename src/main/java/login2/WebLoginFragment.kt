/*
 * Shows a full-screen WebView that logs the user in through a web page and passes the resulting
 * cookies to the app's cookie store. onCreate injects the store. onViewCreated installs a client
 * that reports each finished page, then clears all WebView cookies and loads the site only after
 * that clearing completes. When a finished page's URL starts with the site address, its cookies
 * are copied into the store and the hosting activity is finished.
 */
package login2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.ActionBar
import app.di.component.AppComponentHolder
import app.ticket.CookieStore
import logging.Logger
import ui.fragment.BaseToastFragment
import javax.inject.Inject

class WebLoginFragment : BaseToastFragment() {

    @Inject
    lateinit var cookieJar: CookieStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before any page finishes, since checkLoginComplete writes to
        // cookieJar.
        AppComponentHolder.component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The whole view is a WebView built in code with no layout, which the cast in
        // onViewCreated relies on.
        return WebView(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast holds because onCreateView always returns a WebView.
        val webView = view as WebView

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // A null URL becomes an empty string, which fails the prefix check in
                // checkLoginComplete, so nothing happens.
                onPageLoadedUrl(url ?: "")
            }
        }

        // Loading waits for the removal callback, so cookies read after login come from this
        // session and not an earlier one.
        CookieManager.getInstance().removeAllCookies { loadAfterCookiesCleared(webView) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val toolbarTitle: CharSequence? get() {
        return null
    }

    override fun onActionBarReady(ab: ActionBar) {
        super.onActionBarReady(ab)
        ab.setDisplayHomeAsUpEnabled(true)
    }

    private fun onPageLoadedUrl(url: String) {
        checkLoginComplete(url)
    }

    private fun checkLoginComplete(url: String) {
        // Any page under this address counts as a completed login, and the activity closes even
        // when no cookie string is found.
        if (url.startsWith("https://dev.app.example")) {
            val cookieString = CookieManager.getInstance().getCookie(url)
            if (cookieString != null) {
                Logger.log(url)
                cookieJar.addCookies(cookieString)
            }

            activity?.finish()
        }

    }

    private fun loadDevSite(webView: android.webkit.WebView) {
        // This is the same value AuthHeaderInterceptor sends as PARAM_USERAGENT_USER.
        webView.settings.userAgentString = "net.sample.app/Android"
        webView.loadUrl("https://dev.app.example")
    }

    private fun loadAfterCookiesCleared(webView: android.webkit.WebView) {
        loadDevSite(webView)
    }
}
