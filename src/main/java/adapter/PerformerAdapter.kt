/*
 * Shows performers from a nullable list, and every assignment to performers rebinds all rows. The
 * count comes from CollectionUtils.size, and binding uses !! on the list, so rows can only be
 * bound while it is non-null.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.CollectionUtils
import net.zalrenia.core.domain.model.Performer
import ui.lists.PerformerViewHolder

class PerformerAdapter : RecyclerView.Adapter<PerformerViewHolder>() {
    var performers: List<Performer>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return CollectionUtils.size(performers)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PerformerViewHolder {
        return PerformerViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: PerformerViewHolder, position: Int) {
        holder.bind(performers!![position])
    }
}
