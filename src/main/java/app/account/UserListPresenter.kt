/*
 * Holds two injected members and nothing else; both are lateinit, so reading one before it is set
 * throws UninitializedPropertyAccessException.
 */
package app.account

import analytics.AnalyticsTracker
import app.core.FiltrationCategoryRepository
import javax.inject.Inject

/**
 * The members the injector component (app.di.component.AppComponent.inject) sets on a user list
 * screen's presenter: the analytics tracker and the category repository.
 */
class UserListPresenter {
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var userRepository: FiltrationCategoryRepository
}
