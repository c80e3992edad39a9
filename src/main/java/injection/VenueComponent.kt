/*
 * Declares one inject method per venue screen type, and CoreVenueComponent implements each by
 * plain field assignment from an AppComponent; EventBus.component() builds and caches the
 * instance. Nothing is scoped here, so whether two presenters share a service depends only on
 * AppComponent's own getters. A member added to a presenter needs its own line in the matching
 * method, because only the fields named here get set.
 */
package injection

import app.di.AppComponent
import app.venue.presenter.CategoryPresenter
import app.venue.presenter.CategoryVenueFragment
import app.venue.presenter.LikedVenuesPresenter
import app.venue.presenter.VenueDetailPresenter

/**
 * Fills the injected members of the venue presenters, each inject method for one presenter type.
 */
interface VenueComponent {
    fun injectCategoryPresenter(presenter: CategoryPresenter)
    fun injectLikedVenuesPresenter(presenter: LikedVenuesPresenter)
    fun injectVenueDetailPresenter(presenter: VenueDetailPresenter)
    fun injectCategoryVenueFragment(presenter: CategoryVenueFragment)
}

/**
 * Takes every member from the core component, asking it again on each injection. Inherited
 * members (those of VenueBaseFragment) are filled too.
 */
class CoreVenueComponent(private val core: AppComponent) : VenueComponent {

    /**
     * This is the smallest set: no api, settings, likes or user store.
     */
    override fun injectCategoryPresenter(presenter: CategoryPresenter) {
        presenter.db = core.apiService()
        presenter.analytics = core.analyticsTracker()
        presenter.context = core.context()
    }

    override fun injectLikedVenuesPresenter(presenter: LikedVenuesPresenter) {
        presenter.api = core.backendApi()
        presenter.db = core.apiService()
        presenter.analytics = core.analyticsTracker()
        presenter.settings = core.settingsStore()
        presenter.followRepository = core.likeService()
        presenter.userInteractor = core.userStore()
    }

    override fun injectVenueDetailPresenter(presenter: VenueDetailPresenter) {
        presenter.db = core.apiService()
        presenter.api = core.backendApi()
        // apiDescription comes from the second API getter, backendApi2, while api uses backendApi.
        presenter.apiDescription = core.backendApi2()
        presenter.userInteractor = core.userStore()
        presenter.analytics = core.analyticsTracker()
        presenter.settings = core.settingsStore()
        presenter.followRepository = core.likeService()
    }

    /**
     * Same members as the liked-venues presenter except userInteractor, which this target does not
     * get.
     */
    override fun injectCategoryVenueFragment(presenter: CategoryVenueFragment) {
        presenter.api = core.backendApi()
        presenter.db = core.apiService()
        presenter.analytics = core.analyticsTracker()
        presenter.settings = core.settingsStore()
        presenter.followRepository = core.likeService()
    }
}
