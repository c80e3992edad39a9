/*
 * WebView built on the context that ContextUtils.webViewContext returns for the given one, and
 * made focusable, also in touch mode.
 */
package net.zalrenia.core.ui.widget.compat

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import util.ContextUtils

class WebViewCompat(context: Context, attributeSet: AttributeSet?)
    : WebView(ContextUtils.webViewContext(context), attributeSet) {

    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }
}
