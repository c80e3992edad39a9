/*
 * Loads the current follower and lets the user switch the marketing flag. Construction injects the
 * dependencies, then subscribes to the follower stream. Each emitted follower is cached, then
 * delivered to the attached view. setMarketingAgreed changes the cached follower and sends the new
 * value to the API. On success it first calls db.getItemCount with the value, then tells the view
 * whether saving worked.
 */
package app.login

import api.GooutApi as ApiInteractor
import app.config.ApiService
import app.di.component.AppComponent
import app.presenter.BasePresenter
import app.profile.contract.FollowView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import javax.inject.Inject
import nucleus5.presenter.delivery.Delivery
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

    /**
     * Null until the first follower arrives; setMarketingAgreed reads it.
     */
    private var follower: Follower? = null

    init {
        // Must run before the subscription below, because db is lateinit and would throw if read
        // uninjected.
        AppComponent.AppComponentHolder.instance().inject(this)

        // doOnNext sits upstream of deliverToView, so the follower is cached even while no view is
        // attached.
        addSubscription(db.currentFollower
            .doOnNext(this::onFollowerLoaded)
            .compose(applySchedulers())
            .compose(deliverToView())
            .subscribe(this::subscribeFollower, this::logError))
    }

    fun setMarketingAgreed(newValue: Boolean) {
        // With no follower loaded yet the call does nothing: the flag is not changed and no
        // request is sent.
        follower?.let {
            it.marketingAgreed = newValue
            updateMarketingAgreed(newValue)
        }
    }

    private fun updateMarketingAgreed(newValue: Boolean) {
        // doOnSuccess runs before the subscribers below, so the local write is done before the
        // view hears of success.
        addSubscription(api.setNotificationsEnabled(newValue)
            .doOnSuccess { saveMarketingAgreed(newValue, it) }
            .compose(singleMain())
            .subscribe({ notifyMarketingSaved(it) }, { onMarketingSaveFailed(it) }))
    }

    private fun saveMarketingAgreed(newValue: Boolean, it: SimpleResponse) {
        db.getItemCount(newValue)
    }

    private fun notifyMarketingSaved(it: SimpleResponse) {
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { it.showMarketingSaved() }, Consumer<Throwable> { this.logError(it) }))
    }

    private fun onMarketingSaveFailed(e: Throwable) {
        // A failed request leaves the cached follower with the new value already set.
        e.printStackTrace()
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { it.showMarketingSaveError() }, Consumer<Throwable> { this.logError(it) }))
    }

    private fun onFollowerLoaded(it: Follower) {
        follower = it
    }

    private fun subscribeFollower(it: Delivery<FollowView, Follower>) {
        // split routes a value to showFollower and an error to logFollowerError.
        it.split(this::showFollower, this::logFollowerError)
    }

    private fun showFollower(d: FollowView, follower: Follower) {
        d.showFollower(follower)
    }


    private fun logFollowerError(d: FollowView, e: Throwable) {
        e.printStackTrace()
    }
}
