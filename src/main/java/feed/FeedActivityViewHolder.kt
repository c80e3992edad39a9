package feed

import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import app.R
import app.core.LikeRepository
import app.model.EventSummary
import app.ui.viewholder.BaseViewHolder
import app.util.android.createTypefaceSpan
import app.util.android.getColor
import app.util.android.toHtmlSpanned
import app.util.DateFormatter.formatTimeAgo as timeRelative
import io.reactivex.Observable
import com.fasterxml.jackson.databind.util.ISO8601Utils
import net.zalrenia.app.feature.all.ui.widget.MultipleAvatarImageView
import net.zalrenia.core.domain.model.FeedActivity
import net.zalrenia.core.domain.model.FeedActivityGroup
import net.zalrenia.core.domain.model.FeedActorType
import net.zalrenia.core.domain.model.FeedGroupType
import net.zalrenia.core.domain.model.FeedVerb
import net.zalrenia.core.domain.model.ObjectType
import java.text.ParsePosition

open class FeedActivityViewHolder : BaseViewHolder {

    /**
     * Read only while the text is built; changing it later leaves spans that are already set
     * untouched.
     */
    private var onLinkClick: ((UserListType, List<FeedActivity>) -> Unit)? = null

    constructor(itemView: View) : super(itemView)

    private fun buildActivityText(activity: FeedActivity, activityGroup: List<FeedActivity>, objectCount: Int, onLinkClick: ((UserListType, List<FeedActivity>) -> Unit)?): CharSequence? {
        // Verbs other than create, save, follow and share give null, and bindItems then shows only
        // the timestamp suffix.
        val result = when (activity.verb) {
            FeedVerb.CREATE -> buildActorText(activity, objectCount)
            FeedVerb.SAVE, FeedVerb.FOLLOW -> buildObjectText(activity, objectCount)
            FeedVerb.SHARE -> buildSubjectText(activity, objectCount)
            else -> null
        }

        return result?.let { text ->

            val spanned = text.toHtmlSpanned()
            // A mutable copy is needed because the URL spans from the HTML are replaced in place.
            val resultWithClickableLinks = SpannableStringBuilder(spanned)
            // getSpans returns an array up front, so removing and adding spans inside
            // attachLinkSpan does not disturb the loop.
            resultWithClickableLinks.getSpans(0, spanned.length, URLSpan::class.java)
                    .forEach { span -> attachLinkSpan(resultWithClickableLinks, span, activityGroup, activity, onLinkClick) }

            resultWithClickableLinks
        }
    }

    private fun attachLinkSpan(resultWithClickableLinks: SpannableStringBuilder, span: URLSpan, activityGroup: List<FeedActivity>, activity: FeedActivity, onLinkClick: ((UserListType, List<FeedActivity>) -> Unit)?) {
        val start = resultWithClickableLinks.getSpanStart(span)
        val end = resultWithClickableLinks.getSpanEnd(span)
        val flags = resultWithClickableLinks.getSpanFlags(span)
        // The clickable span reuses the original range and flags, so it covers exactly the same
        // link text.
        val clickable = UrlClickSpan(span, onLinkClick, activity, activityGroup, this)
        // If the URLSpan stayed, a tap would also fire its own view intent for the fragment-style
        // url.
        resultWithClickableLinks.removeSpan(span)
        resultWithClickableLinks.setSpan(clickable, start, end, flags)
        val boldTypefaceSpan = context.createTypefaceSpan(Typeface.BOLD)
        resultWithClickableLinks.setSpan(boldTypefaceSpan, start, end, flags)
    }

    private fun appendSuffix(text: CharSequence, suffix: String): CharSequence {

        val result = SpannableStringBuilder(text)
        result.append(suffix)

        val relativeSizeSpan = TextAppearanceSpan(context, R.style.TextAppearance_FeedTimestamp)
        // The style covers only the appended suffix: with a 20-char text and a 12-char suffix it
        // spans indices 20 to 32.
        result.setSpan(relativeSizeSpan, result.length - suffix.length, result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return result
    }

    /**
     * Builds the text of a created activity from the actor plurals.
     *
     * @param activity    feed activity
     * @param objectCount number of objects in summary
     */
    private fun buildActorText(activity: FeedActivity, objectCount: Int): CharSequence {
        val resId: Int
        // With object grouping and 3 objects, both the quantity and the shown number are 2,
        // counting the others beside the named actor; 1 object, or any other grouping, uses the
        // plain plural with the full count.
        if (activity.groupedBy == FeedGroupType.OBJECT && objectCount > 1) {
            resId = if (activity.actorType == FeedActorType.PERFORMER)
                R.plurals.actor_performer_grouped
            else
                R.plurals.actor_other_grouped
            return context.resources.getQuantityString(resId, objectCount - 1, objectCount - 1, activity.actorName)
        } else {
            resId = if (activity.actorType == FeedActorType.PERFORMER)
                R.plurals.actor_performer
            else
                R.plurals.actor_other
            return context.resources.getQuantityString(resId, objectCount, objectCount, activity.actorName)
        }
    }


    /**
     * Builds the text of a saved or followed activity from the object plurals.
     *
     * @param activity    feed activity
     * @param objectCount number of objects in summary
     */
    private fun buildObjectText(activity: FeedActivity, objectCount: Int): CharSequence {
        val resId: Int
        if (activity.groupedBy == FeedGroupType.OBJECT && objectCount > 1) {
            // Same count rule as buildActorText, but the plural is chosen by object type, schedule
            // or anything else.
            resId = if (activity.objectType == ObjectType.SCHEDULE)
                R.plurals.object_schedule_grouped
            else
                R.plurals.object_other_grouped
            return context.resources.getQuantityString(resId, objectCount - 1, objectCount - 1, activity.actorName)
        } else {
            resId = if (activity.objectType == ObjectType.SCHEDULE)
                R.plurals.object_schedule
            else
                R.plurals.object_other
            return context.resources.getQuantityString(resId, objectCount, objectCount, activity.actorName)
        }
    }


    /**
     * Builds the text of a shared activity from the subject plurals.
     *
     * @param activity    feed activity
     * @param objectCount number of objects in summary
     */
    private fun buildSubjectText(activity: FeedActivity, objectCount: Int): CharSequence {
        val resId: Int
        if (activity.groupedBy == FeedGroupType.OBJECT && objectCount > 1) {
            // Same count rule again, with the subject plurals chosen by object type.
            resId = if (activity.objectType == ObjectType.SCHEDULE)
                R.plurals.subject_schedule_grouped
            else
                R.plurals.subject_other_grouped
            return context.resources.getQuantityString(resId, objectCount - 1, objectCount - 1, activity.actorName)
        } else {
            resId = if (activity.objectType == ObjectType.SCHEDULE)
                R.plurals.subject_schedule
            else
                R.plurals.subject_other
            return context.resources.getQuantityString(resId, objectCount, objectCount, activity.actorName)
        }
    }


    private fun formatTimestamp(activity: FeedActivity): CharSequence {
        // The ISO 8601 timestamp is parsed from position 0; Jackson's parser throws on a malformed
        // value, which fails the bind.
        return timeRelative(context, ISO8601Utils.parse(activity.timestamp, ParsePosition(0)))
    }

    fun setOnLinkClick(onLinkClick: ((UserListType, List<FeedActivity>) -> Unit)?) {
        this.onLinkClick = onLinkClick
    }

    protected fun bindItems(items: List<FeedActivity>, objectCount: Int) {
        // One avatar per activity, so a subject-grouped row, which passes only its first activity,
        // shows a single avatar.
        val avatars = items.map { action -> action.actorImage }

        itemView.findViewById<MultipleAvatarImageView>(R.id.avatar_image).setAvatars(avatars)
        // Only several avatars overlap and need reordering; a single one is left as set.
        if (avatars.size > 1) {
            itemView.findViewById<MultipleAvatarImageView>(R.id.avatar_image).bringAvatarsToFront()
        }

        // items must not be empty, since first throws on an empty list.
        val activity = items.first()

        val activityText = buildActivityText(activity, items, objectCount, onLinkClick)
        // A non-breaking space, bullet and non-breaking space join the time to the text, so the
        // bullet never starts a new line on its own.
        val text = "\u00a0\u2022\u00a0${formatTimestamp(activity)}"

        // A null activity text still gets the timestamp suffix, so the row is never blank.
        itemView.findViewById<TextView>(R.id.activity_text).setText(appendSuffix(activityText
                ?: "", text))
        itemView.findViewById<TextView>(R.id.activity_text).linksClickable = true
        itemView.findViewById<TextView>(R.id.activity_text).isClickable = true
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the clickable flags
        // alone do not.
        itemView.findViewById<TextView>(R.id.activity_text).movementMethod = LinkMovementMethod.getInstance()
    }

    protected fun fetchItems(ids: List<Long>): Observable<List<EventSummary>> {
        return repository.loadEvents(ids)
    }

    protected fun bindActivity(item: FeedActivity) {
        // A single activity counts as one object, so the ungrouped plural is used.
        bindItems(listOf(item), 1)
    }

    protected fun bindGroup(item: FeedActivityGroup) {
        // Object grouping shows every actor; any other grouping shows only the first but keeps the
        // full size as the count. For 4 items that means one avatar with a count of 4. subList
        // throws on an empty group.
        if (item.groupedBy == FeedGroupType.OBJECT) {
            bindItems(item.items, item.items.size)
        } else {
            // Subject, bind only first subject
            bindItems(item.items.subList(0, 1), item.items.size)
        }
    }

    /**
     * Set by injection in subclasses such as EventGroupViewHolder; reading it earlier throws.
     */
    lateinit var repository: LikeRepository

    class UrlClickSpan(private val span: URLSpan, private val callback: ((UserListType, List<FeedActivity>) -> Unit)?, private val activity: FeedActivity, private val list: List<FeedActivity>, private val holder: FeedActivityViewHolder) : ClickableSpan() {

        override fun onClick(widget: View) {

            // Only the #profile and #others targets act: profile passes just this activity, others
            // passes the whole group, and any other url is ignored.
            when (span.url) {
                "#profile" -> callback?.invoke(UserListType.PROFILE, listOf(activity))
                "#others" -> callback?.invoke(UserListType.OTHERS, list)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)

            // Links drop the underline and take the feed link color; their bold comes from the
            // separate typeface span.
            ds.isUnderlineText = false
            ds.color = getColor(holder.context, R.color.feed_link)
        }
    }
}
