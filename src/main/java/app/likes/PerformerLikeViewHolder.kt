/*
 * Shows one performer row with an image, a name and a like toggle, and reports like changes
 * through an optional listener. The init block looks up the views once. bindPerformer stores the
 * performer and makes this holder the like button's listener, so onLikeChanged reports the most
 * recently bound performer.
 */
package app.likes

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.res.LayoutIdRes
import app.res.ViewIdRes
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.OnItemLikeListener
import com.bumptech.glide.Glide
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.ui.widget.LikeButton

class PerformerLikeViewHolder(itemView: View, private val listener: OnItemLikeListener<Performer>?) : BaseViewHolder(itemView), LikeButton.OnLikeListener {
    /**
     * This stays null until a non-null performer is bound, and onLikeChanged would pass that null
     * on.
     */
    private var performer: Performer? = null
    private var imageView: ImageView
    private var nameView: TextView
    private var likeButton: LikeButton

    fun bindPerformer(performer: Performer?, position: Int) {
        // A null performer leaves the row showing whatever was bound before.
        if (performer == null) {
            return
        }
        val context = itemView.context
        this.performer = performer
        // This cancels any load still pending for this recycled image view before the new image
        // starts loading.
        Glide.with(context).clear(imageView)
        Glide.with(context).load(performer.mainImage).into(imageView)
        nameView.text = performer.name
        likeButton.setLiked(performer.isLiked)
        likeButton.setOnLikeListener(this)
    }

    override fun onLikeChanged(liked: Boolean) {
        if (listener != null) {
            listener.onItemLikeChanged(performer, liked)
        }
    }

    companion object {
        private val layoutRes: Int = LayoutIdRes.item_performer_like

        /**
         * Adapters use this to inflate the row layout before constructing the holder.
         */
        fun getLayoutResId(): Int {
            return PerformerLikeViewHolder.layoutRes
        }
    }

    init {
        imageView = itemView.findViewById(ViewIdRes.img_main)
        nameView = itemView.findViewById(ViewIdRes.txt_name)
        likeButton = itemView.findViewById(ViewIdRes.btn_like)
    }
}
