/*
 * Builds styled notification text from a kind's localized template. The template is first given
 * the placeholders its kind needs, then %%% is replaced with the localized thing and ### with the
 * localized item. Placeholder icons are applied, and each substituted term is then highlighted. A
 * null kind gives an empty builder.
 */
package links

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import net.zalrenia.core.domain.model.Notification
import app.ticket.PlaceholderSpans

object NotificationTextBuilder {
    /**
     * Replaces %%% and ###.
     */
    fun buildText(context: Context, notification: Notification): SpannableStringBuilder {
        val ts = notification.thingLocalized
        val its = notification.itemLocalized

        val result = SpannableStringBuilder()
        val kind = notification.kind
        if (kind != null) {
            // The result is null only when the template is null and the kind is none of the six
            // handled below, which leaves the builder empty.
            var text = decorateKindText(kind, notification.kindLocalized)
            if (text != null) {
                // A missing value becomes an empty string, so a placeholder never shows through.
                text = text.replace("%%%", ts ?: "")
                text = text.replace("###", its ?: "")

                result.append(PlaceholderSpans.applyPlaceholderIcons(context, text, notification.thingPromoted))

                // Highlighting runs after icons are applied, searching the final builder text.
                if (ts != null) {
                    highlightText(context, result, ts)
                }

                if (its != null) {
                    highlightText(context, result, its)
                }
            }
        }

        return result
    }

    private fun highlightText(context: Context, sb: SpannableStringBuilder, term: String) {
        // Only the first occurrence is styled; an absent term gives -1 and no span.
        val termBegin = sb.indexOf(term)
        val termEnd = termBegin + term.length
        if (termBegin >= 0) {
            sb.setSpan(TextAppearanceSpan(context, R.style.text_appearance_highlight), termBegin, termEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun decorateKindText(kind: Notification.Kind, text: String?): String? {
        var text = text
        // %%% is added only when the template lacks it, while ### is appended below for its four
        // kinds regardless.
        if (text == null || !text.contains("%%%")) {
            when (kind) {
                Notification.Kind.EVENT_SCHEDULE_CHANGED, Notification.Kind.NEW_EVENTS_OF_FOLLOWED -> text = (text ?: "") + " %%%"
                // For EVENT_INVITE with template "invited you", this gives "%%% invited you", and
                // the next step makes "%%% invited you ###".
                Notification.Kind.VENUE_INVITE, Notification.Kind.PERFORMER_INVITE, Notification.Kind.EVENT_INVITE -> text = "%%% " + (text ?: "")
                else -> {}
            }
        }

        when (kind) {
            Notification.Kind.VENUE_INVITE, Notification.Kind.PERFORMER_INVITE, Notification.Kind.EVENT_INVITE, Notification.Kind.EVENT_REMINDER_AT_EVENT_DAY -> text = (text ?: "") + " ###"
            else -> {}
        }

        return text
    }
}
