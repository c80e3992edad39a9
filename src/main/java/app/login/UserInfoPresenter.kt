/*
 * Drives the edit-profile screen: it loads the stored follower into the view, saves edits through
 * the API and turns failures into view states. On creation the presenter injects its dependencies
 * and restarts the follower loader, whose result is kept in currentFollower and shown.
 * loadFollower and loadUserInfo refresh the profile from the repository and then restart that
 * loader, so the view shows the stored data again. View calls go through viewChain or view() and
 * are observed on the main thread, and each subscription is passed to subscribeRequest.
 */
package app.login

import analytics.AnalyticsTracker
import android.app.Activity
import android.os.Bundle
import api.GooutApi as RestApi
import app.config.ApiService
import app.core.FollowerRepository
import app.di.component.AppComponentHolder
import app.mvp.view.BaseView
import app.presenter.BasePresenter
import app.profile.contract.EditProfileView
import app.rx.ResultData
import app.profile.edit.EditProfileFragment
import app.response.UpdateUserErrorResponse
import app.util.android.ResponseException
import storage.UserStore
import errors.apiError
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import nucleus5.presenter.delivery.Delivery
import retrofit2.HttpException
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.User
import net.zalrenia.core.domain.response.FollowerResponse
import java.net.UnknownHostException
import javax.inject.Inject

class UserInfoPresenter : BasePresenter<EditProfileView>() {

    /**
     * All five fields are filled by inject in onCreate, so no method that uses them may run before
     * it.
     */
    @Inject lateinit var userInteractor: UserStore
    @Inject lateinit var db: ApiService
    @Inject lateinit var api: RestApi
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var repository: FollowerRepository

    /**
     * Last follower delivered by the loader; saveUser takes its email when the edited follower has
     * none. It stays null until the first load finishes.
     */
    private var currentFollower: Follower? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before the loader is registered and restarted because the loader task
        // reads db.
        AppComponentHolder.get().inject(this)
        registerLoader(LOADER_FOLLOWER, { createFollowerTask() })
        restartLoader(LOADER_FOLLOWER)
    }

    fun trackScreenOpened(activity: Activity, savedInstanceState: Bundle?) {
        // Tracked only on a fresh start; a restore from saved state passes a bundle and is not
        // counted again.
        if (savedInstanceState == null) {
            analytics.trackScreenView(EditProfileFragment::class.java)
            analytics.trackUserVisit(activity, "Settings", "UserInformation", 0L)
        }
    }

    private fun createFollowerTask(): Disposable {
        // Takes the first stored follower, or a blank Follower() if the source completes without
        // one, so the Single always has a value; errors go to handleError.
        return db.currentFollower
                .first(Follower())
                .compose(singleMain<Follower>())
                .subscribe({ this.onFollowerLoaded(it) }
                ) { this.handleError(it) }
    }

    fun loadUserInfo() {
        // On success the follower loader is restarted; failures here are only logged and change
        // nothing on the view.
        subscribeRequest(
                repository.loadCurrentUserProfile()
                        .compose(singleMain<FollowerResponse>())
                        .subscribe({ this.onFollowerResponse(it) }) { this.logError(it) }
        )
    }

    fun saveUser(user: Follower) {
        // The id always comes from userInteractor and overwrites any id already on the given
        // follower.
        user.id = userInteractor.getUserId()
        // Keeps the current email when the form left it null; it stays null if the loader has not
        // yet delivered a follower.
        if (user.email == null) {
            user.email = currentFollower?.email
        }

        // buildUser runs inside fromCallable so its exceptions reach handleError. The update is
        // sent, the profile reloaded, and errors mapped with UpdateUserErrorResponse, which
        // handleValidationError later casts back from ResponseException.response.
        subscribeRequest(
                Single.fromCallable { buildUser(user) }
                        .flatMap(api::updateUser)
                        .flatMap({ this.updateCurrentUser(it) })
                        .apiError(UpdateUserErrorResponse::class.java)
                        .compose(singleMain<FollowerResponse>())
                        .subscribe({ this.onFollowerSent(it) }) { this.handleError(it) }
        )
    }

    private fun buildUser(user: Follower): User {
        val resultUser = User.fromFollower(user)
        resultUser.id = userInteractor.getUserId()
        return resultUser
    }

    /**
     * Chained after updateUser, so save success is reported only once the profile has also been
     * reloaded.
     */
    private fun updateCurrentUser(user: User): SingleSource<FollowerResponse> {
        return repository.loadCurrentUserProfile()
    }

    private fun onFollowerResponse(response: FollowerResponse) {
        // Restarting the loader rereads the stored follower and shows it through onFollowerLoaded.
        restartLoader(LOADER_FOLLOWER)
    }

    private fun onFollowerLoaded(follower: Follower) {
        // Stored before the view is updated, so a later saveUser can fall back to this email.
        currentFollower = follower

        subscribeRequest(
                viewChain<EditProfileView>(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<EditProfileView> { t -> t.showProfile(follower) }, ::logError)
        )
    }

    private fun onFollowerSent(response: FollowerResponse) {
        // Reached only after both the update and the profile reload that follows it succeeded.
        subscribeRequest(
                viewChain<EditProfileView>(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<EditProfileView> { it.showSaveSuccess() }, ::logError)
        )
    }
    /**
     * The follower count is fetched first; only when that completes is the profile loaded.
     * Failures go to onLoadError, not handleError.
     */
    fun loadFollower(){
        subscribeRequest(
                repository.getFollowerCount()
                        .compose(completableMain())
                        .subscribe(::loadUserInfo, ::onLoadError)
        )
    }

    private fun onLoadError(it: Throwable) {
        it.printStackTrace()
        logError(it)
        // An unknown host shows progress on the view, HttpException shows retry, and any other error
        // shows content.
        if(it is UnknownHostException){
            // Takes the first delivery from the view stream and hands it to SubscribeAction, which
            // shows progress on success and only prints on error.
            subscribeRequest(
                    view().observeOn(AndroidSchedulers.mainThread())
                            .compose(deliverToView())
                            .firstOrError()
                            .subscribe(SubscribeAction(), ::logError)
            )
        } else if(it is HttpException){
            subscribeRequest(viewChain<EditProfileView>(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<EditProfileView> { it.showRetry() }, ::logError))
        } else {
            subscribeRequest((viewChain<EditProfileView>(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<EditProfileView> { it.showContent() }, ::logError)))
        }
    }

    /**
     * Shared by the loader and saveUser: validation errors get field-specific handling, an
     * InvalidLoginException only hides progress, and anything else shows the save-failed state.
     */
    private fun handleError(it: Throwable) {
        it.printStackTrace()

        if (it is ResponseException) {
            handleValidationError(it)
        } else if (it is InvalidLoginException) {
            subscribeRequest(
                    viewChain<EditProfileView>(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<EditProfileView> { it.hideProgress() }, ::logError)
            )
        } else {
            subscribeRequest(
                    viewChain<EditProfileView>(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<EditProfileView> { it.showSaveFailed() }, ::logError)
            )
        }
    }

    private fun handleValidationError(v: ResponseException) {
        // The cast relies on saveUser mapping errors to UpdateUserErrorResponse through apiError.
        val errorResponse = v.response as UpdateUserErrorResponse
        // Phone errors and size limits get their own view calls. The second showFieldError
        // argument is 0 for a minimum and 1 for a maximum, so INVALID_MAX_SIZE calls
        // showFieldError(field, 1). Unlisted types leave the view unchanged.
        when (errorResponse.errorType) {
            "INVALID_PHONE" -> subscribeRequest(
                    viewChain<EditProfileView>(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<EditProfileView> { it.showPhoneError() }, ::logError)
            )

            "INVALID_LOCALITY", "INVALID_EMAIL" -> subscribeRequest(
                    viewChain<EditProfileView>(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<EditProfileView> { it.showContent() }, ::logError)
            )

            "INVALID_MIN_SIZE" -> subscribeRequest(
                    viewChain<EditProfileView>(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<EditProfileView> { it.showFieldError(errorResponse.field, 0) }, ::logError)
            )

            "INVALID_MAX_SIZE" -> subscribeRequest(
                    viewChain<EditProfileView>(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<EditProfileView> { it.showFieldError(errorResponse.field, 1) }, ::logError)
            )

            else -> {
            }
        }
    }

    /**
     * Splits a view Delivery into a success half and an error half.
     */
    private class SubscribeAction : Consumer<Delivery<BaseView, ResultData>> {

        override fun accept(baseEmitter: Delivery<BaseView, ResultData>) {
            baseEmitter
                    .split(SuccessConsumer(), ErrorConsumer())
        }

        private class SuccessConsumer : BiConsumer<BaseView, ResultData> {

            override fun accept(view: BaseView?, resultData: ResultData?) {
                // When the view is null, nothing is shown.
                view?.showProgress()
            }
        }

        private class ErrorConsumer : BiConsumer<BaseView, Throwable> {

            override fun accept(view: BaseView?, throwable: Throwable) {

                throwable.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Id the follower loader is registered and restarted under.
         */
        private const val LOADER_FOLLOWER = 1
    }
}
