/*
 * Mapper that passes performer.videos through unchanged, including null, for use in map chains.
 */
package app.config

import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Video

object VideosOfPerformer : (Performer) -> List<Video>? {

    override fun invoke(performer: Performer): List<Video>? {
        return performer.videos
    }
}
