/*
 * Supports a web view screen by copying stored cookies into the platform CookieManager and reading
 * a subtitle and a custom URI from the screen's extras. Its stores are injected at construction.
 */
package app.presenter

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import app.mvp.view.BaseView
import app.ticket.CookieStore
import javax.inject.Inject
import net.zalrenia.core.CoreApp
import storage.UserStore

class WebViewPresenter : BasePresenter<BaseView>() {
    @Inject lateinit var cookieJar: CookieStore
    @Inject lateinit var webSession: UserStore
    val userAgent = "net.example.app/Android"

    init {
        CoreApp.getComponent().inject(this)
    }

    fun syncCookies(context: Context, cookieManager: CookieManager) {
        // Session cookies are removed asynchronously and the callback's result is ignored.
        cookieManager.removeSessionCookies { _ -> }
        cookieManager.setAcceptCookie(true)
        cookieJar.cookies.forEach {
            // Each stored cookie string is set for the same domain.
            cookieManager.setCookie(".site.example", it)
        }
        // Writes the cookies to persistent storage.
        cookieManager.flush()
    }

    fun getSubtitle(extras: Bundle): String? {
        return extras.getString("subtitle")
    }

    fun getCustomUri(extras: Bundle): Uri? {
        return extras.getParcelable("custom")
    }
}
