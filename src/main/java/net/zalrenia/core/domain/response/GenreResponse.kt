package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.Category

/**
 * A response representation, holds genre data.
 *
 * @property categories loaded categories
 * @property genres     loaded genres
 */
class GenreResponse : BaseResponse() {

    /**
     * Both lists default to empty, never null, when absent.
     */
    var categories: List<Category> = emptyList()
    var genres: List<Category> = emptyList()
}
