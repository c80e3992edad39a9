/*
 * Formats display text: event titles from query parts, filter labels, URL hosts and dp/px
 * conversions. joinTitle, fed by buildQueryTitle, lowercases and trims each part through
 * normalizeText, joins the parts with spaces and capitalizes the first letter. getFilterLabelPair
 * falls back to a calendar range printed with a shared DateFormat that has no year.
 */
package app.util

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.ActionBar
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.EventQuery

object TextFormats
{
    // Built once at object init from the default locale's medium date pattern with every y and Y
    // removed, so later locale changes are not picked up. Removing the year can leave trailing
    // spaces, which is why formatted values are trimmed below.
    private val dateFormat: DateFormat = run {
        val local = DateFormat.getDateInstance(DateFormat.MEDIUM)
        val pattern = (local as? SimpleDateFormat)?.toPattern()
        val modifiedPattern = pattern?.replace("y", "", ignoreCase = true)
        if (modifiedPattern != null) (local as SimpleDateFormat).applyPattern(modifiedPattern)
        local
    }

    // Returns null when the category is null or blank. Example: category "Music", date "Today ",
    // preposition "In" give "music", " in", " today", and the result is "Music in today".
    private fun joinTitle(categoryName: CharSequence?,
                          date: CharSequence?,
                          preposition: CharSequence?): CharSequence?
    {
        val category = normalizeText(categoryName)
        if (category == null || category.isBlank())
            return null

        val cb = StringBuilder(category)

        if (preposition != null)
            cb.append(" ").append(normalizeText(preposition))

        if (date != null)
            cb.append(" ").append(normalizeText(date))

        // uppercase first letter of first word
        cb.setCharAt(0, cb[0].uppercaseChar())

        return cb
    }

    private fun buildQueryTitle(query: EventQuery): CharSequence?
    {
        // Throws if categoryTitle is null; date and preposition may be null and are then skipped.
        val categoryName = query.categoryTitle!!
        val date = query.dateTitle
        val preposition = query.targetTitle

        return joinTitle(categoryName, date, preposition)
    }

    private fun getCategoryName(filter: DataFilter?): String?
    {
        return filter?.category?.name
    }

    private fun normalizeText(`in`: CharSequence?): CharSequence?
    {
        return if (`in` is String)
        {
            `in`.lowercase(Locale.getDefault()).trim()
        }
        else
        {
            `in`?.toString()?.lowercase(Locale.getDefault())?.trim()
        }
    }

    fun extractHost(sourceUrl: String): String?
    {
        // url prefix: when not starting with http, add "http://" so that Uri extracts the host correctly
        if (!sourceUrl.isBlank())
        {
            val normalizedUrl = if (!sourceUrl.startsWith("http")) "http://$sourceUrl" else sourceUrl
            val uri = Uri.parse(normalizedUrl)
            return uri?.host
        }
        else
        {
            return null
        }
    }

    fun dpToPx(context: Context, dp: Float): Int
    {
        val density = context.resources.displayMetrics.densityDpi
        // Scales by densityDpi/160 and truncates: 10 dp at 480 dpi gives 10 × 3 = 30 px.
        return (dp * (density / 160f)).toInt()
    }

    fun pxToDp(context: Context, px: Float): Int
    {
        val density = context.resources.displayMetrics.densityDpi
        return (px / (density / 160f)).toInt()
    }

    fun getFilterLabelPair(context: Context,
                           filter: DataFilter?): Pair<CharSequence?, CharSequence?>
    {
        var categoryName = getCategoryName(filter)
        var dateText = filter?.getDateTitle(context)

        // calendar - non standard
        if (dateText == null && filter?.time == "SCHEDULE_CALENDAR" && filter.pickedDate != null)
        {
            val sb = StringBuilder()
            val from = filter.pickedDate.lower
            val to = filter.pickedDate.upper
            if (from != null)
                sb.append(dateFormat.format(from).trim())

            if (to != null)
            {
                if (sb.isNotEmpty())
                    sb.append(" \u2013 ")
                sb.append(dateFormat.format(to).trim())
            }

            dateText = sb
        }

        return Pair(categoryName, dateText)
    }

    fun setTitleFromQuery(context: Context, ab: ActionBar, query: EventQuery)
    {
        // Throws when joinTitle returns null, which happens for a blank category.
        ab.title = buildQueryTitle(query)!!
        ab.subtitle = null
    }

    fun getDateFormat(): DateFormat
    {
        return dateFormat
    }
}
