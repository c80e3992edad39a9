/*
 * Predicate for filters and streams that is true when CollectionUtils.isEmpty reports images
 * present.
 */
package app.config

import app.util.CollectionUtils
import net.zalrenia.core.domain.model.Image

object ImageListNonEmpty : (List<Image>) -> Boolean {

    override fun invoke(images: List<Image>): Boolean {
        return !CollectionUtils.isEmpty(images)
    }
}
