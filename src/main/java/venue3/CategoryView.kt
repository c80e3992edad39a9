/*
 * View that shows a list of categories, along with the base progress states.
 */
package venue3

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Category

interface CategoryView : BaseView {
    fun showCategories(categories: List<Category>)
}
