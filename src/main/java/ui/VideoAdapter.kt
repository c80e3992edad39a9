/*
 * Lists videos in a RecyclerView. Each row is bound with its video plus a thumbnail and play icon
 * shared by all rows. Setting the list or either drawable redraws every row.
 */
package ui

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.VideoViewHolder
import app.util.CollectionUtils
import app.util.ViewInflater
import net.zalrenia.core.domain.model.Video

class VideoAdapter : RecyclerView.Adapter<VideoViewHolder>() {
    var videos: List<Video>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * One drawable is handed to every row, not one per video.
     */
    private var thumbnail: Drawable? = null

    private var playIcon: Drawable? = null

    fun setPlayIcon(playIcon: Drawable?) {
        this.playIcon = playIcon
        notifyDataSetChanged()
    }

    fun setThumbnail(thumbnail: Drawable?) {
        this.thumbnail = thumbnail
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder
            = VideoViewHolder(ViewInflater.getItemLayout(parent, VideoViewHolder.layout))

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // Reads the list directly, so binding relies on positions staying below getItemCount.
        val video = videos!![position]
        holder.bindVideo(video, thumbnail, playIcon)
    }

    override fun getItemCount(): Int = CollectionUtils.size(videos)
}
