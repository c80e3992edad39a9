/*
 * Gives a presenter an injected analytics tracker, filled by the app component as soon as an
 * instance is constructed.
 */
package login

import analytics.AnalyticsTracker
import app.di.component.AppComponent
import app.mvp.view.BaseView
import app.presenter.BasePresenter
import javax.inject.Inject

class AnalyticsPresenter : BasePresenter<BaseView>() {

    @Inject
    lateinit var analytics: AnalyticsTracker

    init {
        AppComponent.AppComponentHolder.get().inject(this)
    }
}
