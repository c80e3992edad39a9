/*
 * Keeps a fixed set of filter categories in the local database and exposes them as a tree.
 * fetchAndSave pulls a GenreResponse from the remote API and passes it to save, which writes
 * categories, genres and link rows in one transaction once the Single is subscribed.
 * observeCategories reads the stored rows for the fixed id list, nests children under their
 * parents, and orders the parents by their position in that list.
 */
package app.core

import api2.RemoteApi as RestApi
import app.storage.CategoryInCategoryTable
import app.storage.CategoryTable
import io.reactivex.Observable
import io.reactivex.Single
import com.hannesdorfmann.sqlbrite.dao.DaoManager
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.CategoryInCategory
import net.zalrenia.core.domain.response.GenreResponse

class FiltrationCategoryRepository(
    private val api: RestApi,
    private val daoManager: DaoManager,
    private val dao: CategoryTable,
    private val categoryLinkDao: CategoryInCategoryTable
) {

    /**
     * The order matters: sortByCategoryIds uses each id's index in this list as the sort key for
     * top-level categories.
     */
    private val filtrationCategoryIds = listOf(
        0L,
        29L,
        5L,
        6L,
        7L,
        8L,
        9L,
        10L,
        11L,
        16L,
        20L
    )

    fun observeCategories(): Observable<List<Category>> =
        dao.queryByCategoryIds(filtrationCategoryIds)
            .map { list -> attachChildren(list) }
            .map { list -> sortByCategoryIds(list) }


    fun save(response: GenreResponse): Single<GenreResponse> {
        // fromCallable defers the writes until subscription, and an exception thrown there becomes
        // the Single's error.
        return Single.fromCallable {
            saveGenres(response)
        }
    }


    fun fetchAndSave(): Single<GenreResponse> {
        return api.filtrationCategories()
            .flatMap { save(it) }
    }

    private fun saveGenres(response: GenreResponse): GenreResponse {
        // Categories, genres and links share one transaction. markSuccessful() is reached only
        // after every write returns, and end() runs on both the success and the failure path.
        val transaction = daoManager.database.newTransaction()
        try {
            // Categories and genres go into the same table; only the categories' genreIds produce
            // link rows.
            dao.insertAll(response.categories)
            dao.insertAll(response.genres)
            saveCategoryLinks(response.categories)
            transaction.markSuccessful()
            transaction.end()
            return response
        } catch (e: Exception) {
            transaction.end()
            throw e
        }
    }

    private fun saveCategoryLinks(list: List<Category>) {
        // All links are deleted before rewriting, so the table reflects only the latest response.
        // An exception here is printed and not rethrown, so saveGenres still marks the transaction
        // successful.
        try {
            categoryLinkDao.deleteAll()
            // The link's position is the genre's index in genreIds, and null genreIds adds
            // nothing. Example: genreIds [4, 9] on category 5 yields (5, 4, 0) and (5, 9, 1).
            list.forEach { category ->
                category.genreIds?.forEachIndexed { index, genreId ->
                    categoryLinkDao.insertSingle(
                        CategoryInCategory(
                            category.id,
                            genreId.toLong(),
                            index
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ids absent from filtrationCategoryIds get index -1 and so sort before all listed ones.
     * Example: ids 5 and 29 have indices 2 and 1, so 29 comes first.
     */
    private fun sortByCategoryIds(list: List<Category>): List<Category> {
        return list.sortedWith(object : Comparator<Category> {
            override fun compare(first: Category, second: Category): Int {
                val firstIndex = filtrationCategoryIds.indexOf(first.id)
                val secondIndex = filtrationCategoryIds.indexOf(second.id)
                return firstIndex.compareTo(secondIndex)
            }
        })
    }

    /**
     * Returns only rows with a null parent, each with its children replaced in place by the rows
     * whose parent equals its id, sorted by name. A child whose parent is not in the list is
     * dropped.
     */
    private fun attachChildren(list: List<Category>): MutableList<Category> {
        val parentList = mutableListOf<Category>()

        list.forEach { category ->
            if (category.parent == null) {
                parentList.add(category)
            }
        }

        parentList.forEach { category ->
            val children = mutableListOf<Category>()
            list.forEach { otherCategory ->
                if ((otherCategory.parent != null) && (otherCategory.parent == category.id)) {
                    children.add(otherCategory)
                }
            }
            category.children = children.sortedWith(CategoryNameComparator()).toList()
        }

        return parentList
    }

    /**
     * compareValues puts a null name before any non-null name.
     */
    private class CategoryNameComparator : Comparator<Category> {
        override fun compare(firstCategory: Category, secondCategory: Category): Int {
            val firstName = firstCategory.name
            val secondName = secondCategory.name
            return compareValues(firstName, secondName)
        }
    }
}
