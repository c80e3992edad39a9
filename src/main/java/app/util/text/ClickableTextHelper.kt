/*
 * Lets the app handle a link tap in a TextView before the default link opening. attach installs a
 * new instance as the view's movement method, and setOnLinkClickListener returns the helper so the
 * two calls can be chained.
 */
package app.util.text

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Movement method that hands link taps in a TextView to a listener. When the listener returns
 * true the tap counts as handled and the link is not opened; otherwise the link opens as usual.
 */
class ClickableTextHelper private constructor() : LinkMovementMethod() {

    fun interface OnLinkClickListener {
        fun onClick(view: TextView, url: String): Boolean
    }

    /**
     * While this is null, every tap falls through to the default link handling.
     */
    private var onLinkClickListener: OnLinkClickListener? = null

    fun setOnLinkClickListener(listener: OnLinkClickListener?): ClickableTextHelper {
        onLinkClickListener = listener
        return this
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Only the finger lift is offered to the listener; down and move events always go to
        // LinkMovementMethod.
        if (event.action == MotionEvent.ACTION_UP) {
            val span = findUrlSpan(widget, buffer, event)
            // Read once into a local, so the null check and the call see the same listener.
            val listener = onLinkClickListener
            if (span != null && listener != null && listener.onClick(widget, span.url)) {
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    /**
     * The URLSpan under the touch point, or null when the touch is not on a link.
     */
    private fun findUrlSpan(widget: TextView, buffer: Spannable, event: MotionEvent): URLSpan? {
        // Before the first layout the view has no Layout, so no link can be found.
        val layout = widget.layout ?: return null
        // Touch coordinates become text coordinates by removing padding and adding scroll: x 120
        // with 16 px left padding and no scroll gives 104.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
    }

    companion object {

        /**
         * Sets a new helper as the view's movement method and returns it.
         */
        fun attach(view: TextView): ClickableTextHelper =
            ClickableTextHelper().also { view.movementMethod = it }
    }
}
