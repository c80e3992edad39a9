/*
 * Predicate for filters and streams that is true when CollectionUtils.isEmpty reports videos
 * present.
 */
package app.config

import app.util.CollectionUtils
import net.zalrenia.core.domain.model.Video

object VideoListNonEmpty : (List<Video>) -> Boolean {

    override fun invoke(videos: List<Video>): Boolean {
        return !CollectionUtils.isEmpty(videos)
    }
}
