/*
 * Binds a Venue into a list row that shows its image, name and like state, and forwards like
 * toggles to an optional listener. bind keeps the venue so onLikeChanged can report which item
 * changed. The row's layout id comes from getLayoutRes.
 */
package venue

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.R
import app.ui.types.ViewTypes
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.OnItemLikeListener
import com.bumptech.glide.Glide
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.ui.widget.LikeButton

/**
 * ViewHolder zajišťující zobrazení dat do UI.
 */
class VenueViewHolder(itemView: View, private val listener: OnItemLikeListener<Venue>?)
    : BaseViewHolder(itemView), LikeButton.OnLikeListener {
    /**
     * Views are looked up once at construction, so the layout must contain these ids with these
     * widget types or the casts fail.
     */
    private val mainImage: ImageView = itemView.findViewById(R.id.img_main) as ImageView
    private val nameText: TextView = itemView.findViewById(R.id.txt_name) as TextView
    private val likeButton: LikeButton = itemView.findViewById(R.id.btn_like) as LikeButton

    // reference na objekt
    private var currentVenue: Venue? = null

    /**
     * Nastav objekt do příslušného UI.
     */
    fun bind(venue: Venue?, position: Int) {
        // A null venue leaves the row and currentVenue as they were after the previous bind.
        venue?.let {
            val context = itemView.context
            currentVenue = venue
            // Clearing first cancels any load still pending for the venue this recycled row showed
            // before.
            Glide.with(context).clear(mainImage)
            Glide.with(context).load(venue.mainImage).into(mainImage)
            nameText.text = venue.name
            likeButton.setLiked(venue.isLiked)
            likeButton.setOnLikeListener(this)
        }
    }

    /**
     * Callback při kliknutí/změně na like tlačítku.
     * @param liked Zda se má oblíbit nebo ne
     */
    override fun onLikeChanged(liked: Boolean) {
        listener?.let {
            // currentVenue is still null if the like changes before any non-null bind, and it is
            // passed on as is.
            it.onItemLikeChanged(currentVenue, liked)
        }
    }

    companion object {
        /**
         * ViewTypes.VENUE serves both as the view type and as the layout resource id.
         */
        @LayoutRes
        // získej resId layoutu
        fun getLayoutRes(): Int = ViewTypes.VENUE
    }

}
