/*
 * Handles "%i%" markers in text: it checks for them, cuts the text at the first one, or covers
 * each one with a centered icon span.
 */
package app.ticket

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import app.typeface.CenteredImageSpan
import app.util.android.getDrawableWithBounds
import links.LinkIcons

object PlaceholderSpans {
    fun hasPlaceholder(name: CharSequence): Boolean = name.contains("%i%")

    fun stripPlaceholder(name: CharSequence): CharSequence {
        val index = name.indexOf("%i%")
        // A found index is always below the length, so charIndex equals index. A missing marker
        // gives -1, which fails the range check and returns the name unchanged; "Foo %i% bar"
        // becomes "Foo".
        val charIndex = Math.min(index, name.length)
        return if (index in 0..charIndex) name.subSequence(0, charIndex).trim() else name
    }

    fun applyPlaceholderIcons(context: Context, name: CharSequence, showIcons: Boolean): CharSequence {
        if (!showIcons) return name
        val span = SpannableString(name)
        var index = 0
        while (true) {
            val index2 = span.indexOf("%i%", index)
            if (index2 < 0) return span
            // The span hides the marker's three characters without removing them, and the search
            // resumes right after the marker, so back-to-back markers each get an icon.
            span.setSpan(CenteredImageSpan(context.getDrawableWithBounds(LinkIcons.icon), 1999), index2, index2 + "%i%".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = index2 + "%i%".length
        }
    }
}
