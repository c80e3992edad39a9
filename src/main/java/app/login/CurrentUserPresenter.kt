/*
 * Exposes one user-store value to views, reading it fresh from the injected store on each access.
 */
package app.login

import app.di.component.AppComponent
import app.mvp.view.BaseView
import app.presenter.BasePresenter
import javax.inject.Inject
import storage.UserStore

class CurrentUserPresenter : BasePresenter<BaseView>() {

    @Inject
    lateinit var user: UserStore

    init {
        AppComponent.AppComponentHolder.instance().inject(this)
    }

    /**
     * Nothing is cached, so each read goes back to the store.
     */
    val userName: String?
        get() = user.getCalendar()
}
