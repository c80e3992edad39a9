/*
 * Drives an avatar upload screen by fetching the current user's profile once through a restartable
 * task, uploading a chosen image file through the repository, and forwarding each progress event
 * or error to the attached UploadProgressView on the main thread. Rendering goes through small
 * consumer classes that cast the value they receive to the view type; on the unknown-host path
 * that value is a Delivery split into view and error branches. Subscriptions are registered with
 * addDisposable. The companion builds the intent that opens the avatar activity with the image
 * path.
 */
package app.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.File
import java.net.UnknownHostException
import javax.inject.Inject
import app.core.FollowerRepository
import app.di.component.AppComponent
import net.zalrenia.app.feature.all.ui.activity.profile.ChangeUserAvatarActivity
import app.mvp.view.BaseView
import app.mvp.views.UploadProgressView
import app.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import net.zalrenia.core.domain.model.UploadProgress
import nucleus5.presenter.delivery.Delivery
import retrofit2.HttpException

class AvatarUploadPresenter : BasePresenter<UploadProgressView>() {
    /**
     * Filled by the injector call in init; because it is lateinit, reading it before that call
     * throws.
     */
    @Inject lateinit var repository: FollowerRepository

    init {
        AppComponent.get().inject(this)
    }

    /**
     * When shouldSkipRestore returns true nothing is registered; otherwise restartable task 1 is
     * registered to fetch the current profile.
     */
    fun loadAvatarOnce(savedInstanceState: Bundle?) {
        if (shouldSkipRestore(savedInstanceState)) return

        restartable(1) { fetchCurrentAvatar(this) }
    }

    /**
     * Uses the same id 1 as loadAvatarOnce, so it acts on the profile fetch task registered there.
     */
    fun cancelRequest() {
        start(1)
    }

    /**
     * Each emitted UploadProgress is pushed to the view as it arrives, and a failure goes to
     * handleUploadError; the subscription is tracked through addDisposable.
     */
    fun uploadAvatar(image: File) {
        addDisposable(repository.uploadImage(image)
                                  .compose(applyProgressSchedulers())
                                  .subscribe({ progress -> publishProgress(progress) }, { error -> handleUploadError(error) }))
    }

    /**
     * Every error is logged first. UnknownHostException shows progress, HttpException shows retry, and
     * anything else restores content.
     */
    private fun handleUploadError(error: Throwable) {
        logError(error)
        if (error is UnknownHostException) {
          // firstOrError takes only the first delivery after the error, so the view is touched
          // once per failure.
          addDisposable(viewObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(deliverToView())
                    .firstOrError()
                    .subscribe(RetryOnErrorConsumer(), { this.logError(it) }))
        } else if (error is HttpException) {
          addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(ShowErrorViewConsumer(), { this.logError(it) }))
        } else {
          addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(ShowGenericErrorConsumer(), { this.logError(it) }))
        }
    }

    private fun publishProgress(progress: UploadProgress) {
        addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(ProgressConsumer(progress), { this.logError(it) }))
    }

    companion object {

        /**
         * Takes the presenter as a parameter; the loaded profile is discarded by the empty success
         * handler, so only a failure has an effect, and it is logged.
         */
        private fun fetchCurrentAvatar(presenter: AvatarUploadPresenter): Disposable {
            return presenter.repository
                    .loadCurrentUserProfile()
                    .compose(presenter.applySingleSchedulers())
                    .subscribe({}, Consumer<Throwable> { presenter.logError(it) })
        }

        /**
         * The image travels as its absolute path string under the x_image extra, not as the File
         * itself.
         */
        fun newIntent(context: Context, image: File): Intent {
            val start = Intent(context, ChangeUserAvatarActivity::class.java)
            start.putExtra("x_image", image.absolutePath)
            return start
        }
    }

    private class ShowErrorViewConsumer<T> : Consumer<T> {
        override fun accept(t: T) {
            (t as UploadProgressView).showRetry()
        }
    }

    private class ShowGenericErrorConsumer<T> : Consumer<T> {
        override fun accept(t: T) {
            (t as UploadProgressView).showContent()
        }
    }

    private class ProgressConsumer<T>(private val progress: UploadProgress) : Consumer<T> {
        override fun accept(t: T) {
            (t as UploadProgressView).showUploadProgress(progress)
        }
    }

    /**
     * Receives the whole Delivery rather than the view; split hands the view to
     * DismissLoadingConsumer and an error to ErrorLogger.
     */
    private class RetryOnErrorConsumer<T> : Consumer<T> {
        @Suppress("UNCHECKED_CAST")
        override fun accept(t: T) {
            (t as Delivery<Any?, Any?>).split(DismissLoadingConsumer<Any?, Any?>(), ErrorLogger.INSTANCE)
        }

        private class DismissLoadingConsumer<T1, T2> : BiConsumer<T1, T2> {
            override fun accept(t: T1, t2: T2) {
                // Returns without effect when the delivered view value is null.
                if (t == null) return
                (t as BaseView).showProgress()
            }
        }

        private class ErrorLogger<T1, T2> : BiConsumer<T1, T2> {
            override fun accept(t1: T1, t2: T2) {
                (t2 as Throwable).printStackTrace()
            }

            companion object {
                /**
                 * One shared instance serves every split call, since the logger holds no state.
                 */
                val INSTANCE = ErrorLogger<Any?, Throwable>()
            }
        }
    }
}
