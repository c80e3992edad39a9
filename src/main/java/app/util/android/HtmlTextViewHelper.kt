/*
 * Static entry point that renders a TextView's current text as HTML.
 */
package app.util.android

import android.widget.TextView

class HtmlTextViewHelper {

    companion object {

        fun applyHtml(tv: TextView) =
            tv.renderHtmlText()
    }
}
