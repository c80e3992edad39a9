/*
 * Adapts a mixed list of notification components, where each notification's kind selects its row
 * layout. setComponents turns components into diff items. getModelViewType encodes a
 * notification's kind as its enum ordinal, and createModelHolder decodes that ordinal to pick a
 * holder, so both depend on the same Kind order. Header text is stored separately and shown by the
 * loader text holder when it is bound.
 */
package app.notification

import app.adapter.NotificationListener
import android.view.ViewGroup
import app.R
import app.diff.DiffItem
import app.viewholder.FollowViewHolder
import app.viewholder.LikeButtonViewHolder
import app.viewholder.ReminderViewHolder
import app.viewholder.ScheduleViewHolder
import app.viewholder.TextViewHolder as TitleViewHolder
import app.listitems.NotificationListItem
import app.listitems.NotificationTextItem
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.NotificationUIComponent
import ui.ModelAdapter
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.TextViewHolder

open class NotificationComponentAdapter(private val clickListener: NotificationListener?) : ModelAdapter<Notification>() {

    private var headerText: CharSequence? = null

    /**
     * Notifications are wrapped first, so the Notification branch wins over DiffItem. Anything
     * else yields null and is dropped by setComponents.
     */
    private fun NotificationUIComponent.toItem(): DiffItem<*>? {
        return when(this) {
            is Notification -> NotificationListItem(this)
            is DiffItem<*> -> this
            else -> null
        }
    }

    /**
     * For example, a NEW_FOLLOWER notification returns NEW_FOLLOWER.ordinal, which
     * createModelHolder maps back to a FollowViewHolder. Models that are not notifications, or
     * have no kind, use the base type.
     */
    override fun getModelViewType(position: Int): Int {
        val model = models[position].value
        return if (model is Notification) {
            model.kind?.ordinal ?: super.getModelViewType(position)
        } else {
            super.getModelViewType(position)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = models[position]
        // Only NotificationListItem rows carry a notification, so other rows pass null to the
        // notification holders.
        val modelValue = (item as? NotificationListItem)?.value
        // The unaliased TextViewHolder is the loader holder and gets the header text.
        // TitleViewHolder comes from createPlaceholderHolder and shows the item value only when it
        // is a String.
        when (holder) {
            is TextViewHolder -> holder.setTextValue(headerText)
            is TitleViewHolder -> holder.setTitle(item.value as? String)
            is LikeButtonViewHolder -> holder.bindNotification(modelValue, clickListener)
            is FollowViewHolder -> holder.bindNotification(modelValue, clickListener)
            is ReminderViewHolder -> holder.bindReminder(modelValue, clickListener)
            is ScheduleViewHolder -> holder.bindNotification(modelValue, clickListener)
        }
    }

    override fun createModelHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val type = Notification.Kind.values()[viewType]
        return when (type) {
            Notification.Kind.USER_FOLLOW_REQUEST -> ReminderViewHolder.createHolder(parent)
            Notification.Kind.NEW_FOLLOWER -> FollowViewHolder.createHolder(parent)
            Notification.Kind.EVENT_INVITE,
            Notification.Kind.PERFORMER_INVITE,
            Notification.Kind.VENUE_INVITE -> LikeButtonViewHolder.createHolder(parent)
            else -> ScheduleViewHolder.create(parent)
        }
    }

    override fun createLoaderHolder(parent: ViewGroup): BaseViewHolder {
        return TextViewHolder.create(parent, R.layout.text_view_layout)
    }

    override fun createFooterHolder(parent: ViewGroup): BaseViewHolder {
        return LayoutViewHolder.create(parent, R.layout.layout_view_layout)
    }

    fun setHeader(text: CharSequence?) {
        headerText = text
    }

    fun setComponents(newData: List<NotificationUIComponent>) {
        updateModels(newData.map { it.toItem() }.filterNotNull())
    }

    /**
     * For models text, notification, notification with itemCount 3: position 0 gives false,
     * position 1 gives true because a notification follows, and position 2 gives true because the
     * end is reached.
     */
    fun isLastInGroup(position: Int): Boolean {
        if (position < 0) return false
        // A text item never closes a group; otherwise the group ends at the list end or before the next notification
        return models[position] !is NotificationTextItem && (itemCount <= position + 1 || models[position + 1] is NotificationListItem)
    }

    override fun createPlaceholderHolder(parent: ViewGroup) = TitleViewHolder.createHolder(parent)

}
