/*
 * A view holder for schedule rows: create inflates item_schedule into the parent and passes the
 * view to BaseNotificationViewHolder.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView
import common.R

class ScheduleViewHolder : BaseNotificationViewHolder {

    constructor(itemView: View) : super(itemView)

    companion object {

        fun create(parent: ViewGroup): ScheduleViewHolder {
            return ScheduleViewHolder(BaseViewHolder.inflateItemView(parent, R.layout.item_schedule))
        }
    }
}
