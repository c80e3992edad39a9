/*
 * Builds a fixed category list with localized names and shows it in the bound view. When a view
 * binds, loadCategories runs inside Single.fromCallable and passes through singleMain(). The list
 * then goes through onCategoriesLoaded and showCategories to the view, and errors are only
 * printed. The fields are injected in init, and loadCategories reads string resources through
 * context, so injection has to finish before bindView.
 */
package app.venue.presenter

import analytics.AnalyticsTracker
import android.content.Context
import app.config.ApiService
import app.deeplink.IntentFactory
import app.presenter.BasePresenter
import venue3.CategoryView
import io.reactivex.Single
import injection.EventBus
import javax.inject.Inject
import net.zalrenia.core.domain.model.Category
import res.R
import java.util.LinkedList

class CategoryPresenter:BasePresenter<CategoryView>() {

    @Inject
    lateinit var db: ApiService

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var context: Context

    init {
        // Fills db, analytics and context from the component, so each of them is ready by the time
        // bindView can run.
        EventBus.component().injectCategoryPresenter(this)
    }

    private fun onCategoriesError(error: Throwable) {
        error.printStackTrace()
    }

    private fun showCategories(view: CategoryView, categories: List<Category>) {
        view.showCategories(categories)
    }

    /**
     * Returns six entries in display order: "All" first with id 0, then five categories with the
     * fixed ids 17, 18, 19, 22 and 23. Each name comes from a string resource through the injected
     * context.
     */
    private fun loadCategories(): kotlin.collections.List<Category> {
        val categories = LinkedList<Category>()
        val all = Category()
        all.id = 0L
        all.name = context.getString(R.string.category_all)
        categories.add(all)
        val music = Category()
        music.id = 17
        music.name = context.getString(R.string.category_music)
        categories.add(music)
        val artAndScience = Category()
        artAndScience.id = 18
        artAndScience.name = context.getString(R.string.category_art_and_science)
        categories.add(artAndScience)
        val kidsAndFamily = Category()
        kidsAndFamily.id = 19
        kidsAndFamily.name = context.getString(R.string.category_kids_and_family)
        categories.add(kidsAndFamily)
        val sports = Category()
        sports.id = 22
        sports.name = context.getString(R.string.category_sports)
        categories.add(sports)
        val film = Category()
        film.id = 23
        film.name = context.getString(R.string.category_film)
        categories.add(film)
        return categories
    }

    private fun onCategoriesLoaded(view:CategoryView,categories: List<Category>) {
        showCategories(view, categories)
    }

    /**
     * Uses the context passed in, not the injected field, and gives IntentFactory.dataIntent the
     * fixed argument 2.
     */
    fun createCategoryIntent(context: Context) =IntentFactory.dataIntent(context, 2)

    override fun bindView(view: CategoryView) {
        super.bindView(view)
        // fromCallable defers loadCategories until subscription, and every bindView builds the
        // list again. The resulting disposable is passed to add.
        add(Single.fromCallable{loadCategories() }.compose(singleMain())
                .subscribe({onCategoriesLoaded(view, it)}, { onCategoriesError(it) }))
    }

}
