package app.ui.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.R
import links.LayoutIds
import net.zalrenia.core.domain.model.Video

/**
 * View holder for the event video information.
 */
class VideoViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
    companion object {
        val TITLE_MAX_LINES = LayoutIds.videoTitleMaxLines
        /** The row layout; its root is the Button that bindVideo fills. */
        val layout = R.layout.item_video
    }

    /**
     * The item view must be a Button and video.name non-null, otherwise this throws.
     */
    fun bindVideo(video: Video, leftDrawable: Drawable?, rightDrawable: Drawable?) {
        (itemView as Button).let { v ->
            v.text = video.name!!.trim()
            // Both drawables are needed. setCompoundDrawables uses their existing bounds, so
            // callers must set them.
            if(leftDrawable!=null && rightDrawable!=null)
                v.setCompoundDrawables(leftDrawable,null,rightDrawable,null)
        }


    }

}
