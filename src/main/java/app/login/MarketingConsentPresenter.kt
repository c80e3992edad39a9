package app.login

import api.ApiInteractor
import app.config.ApiService
import app.di.component.AppComponent
import app.presenter.BasePresenter
import app.profile.contract.FollowView
import ec.a_2
import hc.f_2
import javax.inject.Inject
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.response.SimpleResponse
import storage.UserStore

/**
 * Presenter, který umožní uživateli zvolit, zda souhlasí s marketingovými sděleními
 */
class MarketingConsentPresenter : BasePresenter<FollowView>() {

    @Inject
    lateinit var userInteractor: UserStore

    @Inject
    lateinit var db: ApiService

    @Inject
    lateinit var api: ApiInteractor

    private var follower: Follower? = null

    init {
        // Injection must come before the subscription below, which reads db.
        AppComponent.AppComponentHolder.instance().inject(this)

        addSubscription(db.currentFollower
            .z(this::onFollowerLoaded)
            .l(applySchedulers())
            .l(deliverToView())
            .i0(this::subscribeFollower, this::logError))
    }

    fun setMarketingAgreed(newValue: Boolean) {
        // follower is null until the current follower has loaded. Calls before that change nothing
        // and send no request.
        follower?.let {
            // The cached follower is updated before the server call, and the call's result does
            // not change it.
            it.marketingAgreed = newValue
            updateMarketingAgreed(newValue)
        }
    }

    private fun updateMarketingAgreed(newValue: Boolean) {
        addSubscription(api.setNotificationsEnabled(newValue)
            .g { saveMarketingAgreed(newValue, it) }
            .e(observableMain())
            .y({ notifyMarketingSaved(it) }, { onMarketingSaveFailed(it) }))
    }

    private fun saveMarketingAgreed(newValue: Boolean, it: SimpleResponse) {
        // Runs with the server response, keeping the stored flag in step with the value that was
        // sent.
        db.setMarketingAgreed(newValue)
    }

    private fun notifyMarketingSaved(it: SimpleResponse) {
        addSubscription(viewChain(this)
            .f(a_2.a())
            .h(f_2 { it.showFollowError() }, f_2<Throwable> { this.logError(it) }))
    }

    private fun onMarketingSaveFailed(e: Throwable) {
        e.printStackTrace()
        addSubscription(viewChain(this)
            .f(a_2.a())
            .h(f_2 { it.showFollowLoading() }, f_2<Throwable> { this.logError(it) }))
    }

    private fun onFollowerLoaded(it: Follower) {
        follower = it
    }

    private fun subscribeFollower(it: ak.b_2<FollowView, Follower>) {
        it.b(this::showFollower, this::logFollowerError)
    }

    private fun showFollower(d: FollowView, follower: Follower) {
        d.showFollower(follower)
    }


    private fun logFollowerError(d: FollowView, e: Throwable) {
        e.printStackTrace()
    }
}
