/*
 * Mapper that passes performer.images through unchanged, including null, for use in map chains.
 */
package app.config

import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.Performer

object ImagesOfPerformer : (Performer) -> List<Image>? {

    override fun invoke(performer: Performer): List<Image>? {
        return performer.images
    }
}
