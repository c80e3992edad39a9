/*
 * Binds a search result row: it picks an avatar view or a plain image view by item type, loads the
 * item's avatar into that view with Glide, and fills the title and subtitle. The Factory only
 * exposes the two layout ids. bind looks up every view by id on each call, so the inflated layout
 * must contain the views for the item's type.
 */
package app.list.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ids.LayoutIds
import app.ids.ViewIds
import app.ui.viewholder.BaseViewHolder
import app.util.TextFormats
import app.util.android.defaultAvatarOptions
import com.bumptech.glide.Glide
import net.zalrenia.core.domain.model.SearchItem
import net.zalrenia.core.ui.widget.AvatarView

class SearchItemHolder(itemView: View) : BaseViewHolder(itemView) {

    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView

    /**
     * A null item leaves the row untouched, including any earlier click listener and image.
     */
    fun bind(item: SearchItem?, onClick: ((SearchItem) -> Unit)?) {
        titleView = itemView.findViewById(ViewIds.nameView)
        subtitleView = itemView.findViewById(ViewIds.subtitleView)

        if (item != null) {
            val target: ImageView
            // items of type 8 are shown with an avatar and an ambassador badge
            if (item.type == 8) {
                target = itemView.findViewById<AvatarView>(ViewIds.avatarView).apply {
                    ambassadorIconSize = TextFormats.dpToPx(context, 12.0f)
                    ambassador = item.promoted
                }
            } else {
                target = itemView.findViewById(ViewIds.imageView)
            }

            itemView.setOnClickListener { onClick?.invoke(item) }
            // Clearing first cancels any pending load on a recycled view, so an older image cannot
            // land after this one.
            Glide.with(context).clear(target)
            Glide.with(context)
                    .load(item.avatar)
                    .apply(defaultAvatarOptions())
                    .into(target)

            titleView.text = item.title
            subtitleView.run {
                // A null subtitle collapses the view with GONE instead of leaving empty text.
                item.subtitle?.let {
                    text = it
                    visibility = View.VISIBLE
                } ?: run { visibility = View.GONE }
            }
        }
    }

    companion object Factory {
        private val avatarLayoutRes = LayoutIds.itemSearchAvatar

        private val imageLayoutRes = LayoutIds.itemSearchImage

        fun getAvatarLayoutRes(): Int {
            return avatarLayoutRes
        }

        fun getImageLayoutRes(): Int {
            return imageLayoutRes
        }
    }

}
