/*
 * Contract for a view that displays a performer's list of tags.
 */
package app.performer2

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Tag

interface PerformerTagsView : BaseView {

    fun showTags(tags: List<Tag>)
}
