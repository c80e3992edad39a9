/*
 * Imports bundled category and city lists: each private loader parses a raw resource with the
 * injected ObjectMapper, and each import method wraps that in a Single and saves the result,
 * genres through the category repository and cities through the ApiService.
 */
package app.ticket

import android.content.Context
import app.config.ApiService
import app.core.FiltrationCategoryRepository
import io.reactivex.Single
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import links.R
import net.zalrenia.core.domain.response.BaseResponse
import net.zalrenia.core.domain.response.CitiesResponse
import net.zalrenia.core.domain.response.GenreResponse

class CategoryDataLoader(
        private val objectMapper: ObjectMapper,
        private val db: ApiService,
        private val categoryRepository: FiltrationCategoryRepository
) {

    /**
     * Reads the categories bundled as a raw resource.
     *
     * @param context Context for resources access
     * @return GenreResponse object
     */
    @Throws(IOException::class)
    private fun loadGenres(context: Context): GenreResponse {
        val categoriesResStream = context.resources.openRawResource(R.raw.categories)
        return objectMapper.readValue(categoriesResStream, GenreResponse::class.java)
    }

    @Throws(IOException::class)
    private fun loadCities(context: Context): CitiesResponse {
        val citiesResStream = context.resources.openRawResource(R.raw.cities)
        return objectMapper.readValue(citiesResStream, CitiesResponse::class.java)
    }

    fun importGenres(context: Context): Single<GenreResponse> {
        // fromCallable defers reading the resource until subscription, and an IOException from
        // parsing reaches the subscriber as an error instead of being thrown here.
        return Single.fromCallable { loadGenres(context) }
                .flatMap { categoryRepository.save(it) }
    }

    fun importCities(context: Context): Single<BaseResponse> {
        return Single.fromCallable { loadCities(context) }
                .flatMap { db.saveCities(it) }
    }
}
