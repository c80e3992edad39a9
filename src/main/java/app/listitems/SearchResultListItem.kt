/*
 * Wraps a SearchItem for list diffing, treating equal values as the same item and matching ids as
 * unchanged content.
 */
package app.listitems

import app.diff.DiffItem
import app.diff.ObjectItem
import net.zalrenia.core.domain.model.SearchItem

class SearchResultListItem(data: SearchItem) : ObjectItem<SearchItem>(data) {

    override fun isSameItem(new: DiffItem<*>): Boolean {
        return (new as? SearchResultListItem)?.let { value == it.value } ?: false
    }

    /**
     * Other fields are ignored here, and input that is not a SearchResultListItem gives false.
     */
    override fun isSameContent(new: DiffItem<*>): Boolean {
        return (new as? SearchResultListItem)?.let { value?.id == it.value?.id } ?: false
    }
}
