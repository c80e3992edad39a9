/*
 * View extensions for tab centering, RecyclerView decorations and children, HTML rendering of
 * text, and compound drawables. HTML text is passed through the markup formatter, then through
 * Html.fromHtml, then trimmed.
 */
package app.util.android

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.TextFormats
import com.google.android.material.tabs.TabLayout
import java.io.StringWriter
import markup.HtmlFormatter
import markup.MarkupOptions
import markup.MarkupWriter

/**
 * Centers the selected tab just before the next draw: a tab with left 300 and width 200 in a
 * 400-wide layout scrolls to 300 + 100 - 200 = 200.
 */
fun TabLayout.scrollToSelectedTabOnPreDraw(action: (() -> Unit)? = null) {
	viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
		override fun onPreDraw(): Boolean {
			// Removing the listener first makes it run only once.
			viewTreeObserver.removeOnPreDrawListener(this)

			(getChildAt(0) as? ViewGroup)?.let { tabStripGroup ->
				tabStripGroup.getChildAt(selectedTabPosition)?.also { selectedTab ->
					scrollTo(selectedTab.left + selectedTab.width / 2 - width / 2, 0)
				}
			}
			// The action runs even when no tab strip or selected tab is found.
			action?.invoke()

			// Returning true lets the frame draw.
			return true
		}
	})
}

fun RecyclerView.removeAllItemDecorations() {
	// Removing from the end keeps the remaining indices valid
	for (i in itemDecorationCount - 1 downTo 0) {
		removeItemDecorationAt(i)
	}
}

inline fun RecyclerView.getChildViews(): Collection<View> =
	(0 until childCount).map { getChildAt(it) }

/**
 * Uses toString, so spans on the current text are lost before re-rendering.
 */
inline fun TextView.renderHtmlText() {
	text = text.toHtmlSpanned()
}

/* Runs the text through the markup processor, then renders the written result as HTML */
inline fun CharSequence.toHtmlSpanned(): CharSequence {
	val raw = toString()
	val formatter = HtmlFormatter(MarkupOptions())
	val writer = StringWriter()
	val markupWriter = MarkupWriter(writer)

	// Pretty printing is off so no extra whitespace gets into the HTML.
	markupWriter.setPrettyPrint(false)
	formatter.setWriter(markupWriter)
	formatter.parse(raw)

	val html = writer.toString()
	// Devices on API 24 or later use legacy mode; older devices use the one-argument call.
	val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)

	// trim removes whitespace at both ends, such as newlines that block tags leave.
	return spanned.trim()
}

/**
 * Keeps the top, right and bottom drawables; the new drawable needs bounds, as
 * getDrawableWithBounds sets.
 */
inline fun TextView.setLeftDrawable(value: Drawable?) {
	compoundDrawables.let {
		setCompoundDrawables(value, it[1], it[2], it[3])
	}
}

/**
 * Start-relative form of setLeftDrawable, keeping the other three relative drawables.
 */
inline fun TextView.setStartDrawable(value: Drawable?) {
	compoundDrawablesRelative.let {
		setCompoundDrawablesRelative(value, it[1], it[2], it[3])
	}
}

fun View.getThemeColor(value: Int): Int =
	TextFormats.pxToDp(context, value.toFloat())

/**
 * Shows the given text rendered the same way as renderHtmlText.
 */
fun TextView.setHtml(html: String) {
	text = html.toHtmlSpanned()
}
