/*
 * Builds the network, storage and preference objects by plain constructor calls and keeps no
 * state, so each call returns a new instance. The local store from createDatabaseInteractor and
 * the stores from createUserInteractor and createSettingsInteractor are inputs to
 * createApiInteractor, so callers must create those first. createCategoryCache also needs that
 * local store.
 */
package app.di2

import android.content.Context
import analytics.AnalyticsTracker
import api2.RemoteApi
import app.config.ApiService
import app.config.LocalRepository as GooutRepository
import api.ApiRepository
import app.core.FiltrationCategoryRepository
import app.ticket.CategoryDataLoader
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.OkHttpClient
import storage.SettingsPreferences
import storage.SettingsStore
import storage.UserPreferences
import storage.UserStore

class NetworkModule2 {
    companion object

    /**
     * Returns ApiRepository as api.GooutApi, a different type from the RemoteApi passed in as
     * description.
     */
    fun createApiInteractor(
            description: RemoteApi, analytics: AnalyticsTracker,
            userInteractor: UserStore, db: ApiService,
            okHttpClient: OkHttpClient, settingsInteractor: SettingsStore): api.GooutApi {
        return ApiRepository(description, analytics, userInteractor, db,
                okHttpClient, settingsInteractor)
    }

    fun createDatabaseInteractor(): ApiService {
        return GooutRepository()
    }

    fun createCategoryCache(objectMapper: ObjectMapper,
                            databaseInteractor: ApiService,
                            categoryRepository: FiltrationCategoryRepository)
            = CategoryDataLoader(objectMapper, databaseInteractor, categoryRepository)

    fun createSettingsInteractor(context: Context): SettingsStore {
        return SettingsPreferences(context)
    }

    fun createUserInteractor(context: Context): UserStore {
        return UserPreferences(context)
    }

}
