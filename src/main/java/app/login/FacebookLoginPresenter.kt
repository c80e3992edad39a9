/*
 * Connects a Facebook login helper, a Facebook connector and a user store to a RetryableView.
 * onCreate binds the view right away, starts the followers load, and gives the helper four
 * callbacks. A login success sends the access token to the connector. The other three callbacks
 * each take the first view delivery, update that view and rebind it. Failures of connect or
 * disconnect go to handleError, which picks the view's reaction from the exception type and the
 * HTTP status, and every subscription is passed to addDisposable.
 */
package app.login

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.core.FacebookConnector
import app.di.component.AppComponentHolder
import app.mvp.view.BaseView
import app.presenter.BasePresenter
import app.profile.contract.RetryableView
import app.ticket.FacebookLoginHelper
import app.mvp.ViewEmitter
import app.rx.ResultData
import app.util.rx.Schedulers
import com.facebook.login.LoginResult
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import net.zalrenia.core.domain.response.FollowerResponse
import retrofit2.HttpException
import storage.UserStore
import java.net.UnknownHostException
import javax.inject.Inject

/** The first view delivery of the view stream, as the listener callbacks receive it. */
private typealias Emitter = ViewEmitter<RetryableView, ResultData>

class FacebookLoginPresenter : BasePresenter<RetryableView>() {

	@Inject
	lateinit var repository: FacebookConnector
	@Inject
	lateinit var facebookAuth: FacebookLoginHelper
	@Inject
	lateinit var userInteractor: UserStore


    // Fills the three lateinit fields while the presenter is being built; reading any of them
    // before this runs throws UninitializedPropertyAccessException.
    init {
        AppComponentHolder.get().inject(this)
    }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Binds the view at once, so the loading state comes from the connector's current
		// isConnected value before the followers request answers.
		refreshView()

		// Success and failure both end in refreshView, so the view is rebound whichever way the
		// followers request ends; only failures are also logged.
		addDisposable(
				repository.followers
						.compose(singleMain())
						.subscribe({ this.onFollowersLoaded(it) },
						           { this.onFollowersError(it) })
		)

		// The helper receives four callbacks in this order: the success method reference, a
		// callback that shows cancel, the error callback, and one that clears data. Only the first
		// one leads to a network call.
		facebookAuth.setListeners(this::facebookLoginSuccess,
		                          {
			                          // firstElement makes this react to one view delivery only.
			                          // That emitter then hands over the view with its result, and
			                          // a null view is skipped.
			                          addDisposable(
									          view()
											          .subscribeOn(Schedulers.main())
											          .compose(bindToLifecycle())
											          .firstElement()
											          .subscribe(object : Consumer<Emitter> {
												          @Throws(Exception::class)
												          override fun accept(emitter: Emitter) {
													          emitter.subscribe(object : BiConsumer<BaseView?, ResultData?> {
														          @Throws(Exception::class)
														          override fun accept(baseView: BaseView?, resultData: ResultData?) {
															          if (baseView != null) {
																          // The nullable cast and the !! cannot fail on null
																          // here, because of the check above. A view that is
																          // not a RetryableView throws ClassCastException.
																          val view = baseView as RetryableView?
																          view!!.onFacebookCancel()
																          bindProfile(view)
															          }
														          }
													          }, object : BiConsumer<BaseView?, Throwable?> {
														          @Throws(Exception::class)
														          override fun accept(baseView: BaseView?, e: Throwable?) {
															          // Errors that come through the emitter are only
															          // printed, not passed to logError.
															          e?.printStackTrace()
														          }
													          })
												          }
											          }, Consumer { this.logError(it) })
					          )
		                          },
		                          //on error
		                          { error ->
			                          facebookAuth.logOut2()
			                          // The helper is logged out before the error reaches the
			                          // view.
			                          addDisposable(view()
							                                .subscribeOn(Schedulers.main())
							                                .compose(bindToLifecycle())
							                                .firstElement()
							                                .subscribe(object : Consumer<Emitter> {
								                                @Throws(Exception::class)
								                                override fun accept(emitter: Emitter) {
									                                emitter.subscribe(object : BiConsumer<BaseView?, ResultData?> {
										                                @Throws(Exception::class)
										                                override fun accept(baseView: BaseView?, t: ResultData?) {
											                                if (baseView != null) {
												                                val view = baseView as RetryableView?
												                                view!!.onFacebookError(error)
												                                bindProfile(view)
											                                }
										                                }
									                                }, object : BiConsumer<BaseView?, Throwable?> {
										                                @Throws(Exception::class)
										                                override fun accept(baseView: BaseView?, e: Throwable?) {
											                                e?.printStackTrace()
										                                }
									                                })
								                                }
							                                }, Consumer { this.logError(it) })
			                          )
		                          },
		                          {
			                          // This callback also logs out through the helper, but it
			                          // clears the view's data and shows no error.
			                          facebookAuth.logOut2()
			                          addDisposable(view()
					                                        .subscribeOn(Schedulers.main())
					                                        .compose(bindToLifecycle())
					                                        .firstElement()
					                                        .subscribe(object : Consumer<Emitter> {
						                                        @Throws(Exception::class)
						                                        override fun accept(emitter: Emitter) {
							                                        emitter.subscribe(object : BiConsumer<BaseView?, ResultData?> {
								                                        @Throws(Exception::class)
								                                        override fun accept(baseView: BaseView?, resultData: ResultData?) {
									                                        if (baseView != null) {
										                                        val view = baseView as RetryableView?
										                                        view!!.clearData()
										                                        bindProfile(view)
									                                        }
								                                        }
							                                        }, object : BiConsumer<BaseView?, Throwable?> {
								                                        @Throws(Exception::class)
								                                        override fun accept(baseView: BaseView?, e: Throwable?) {
									                                        e?.printStackTrace()
								                                        }
							                                        })
						                                        }
					                                        }, Consumer { this.logError(it) })
			                          )
		                          })
	}

	// Returns the connector's auto-follow flag and does no other check.
	fun hasSession(): Boolean {
		return repository.isAutoFollowEnabled
	}

	// True only when the stored count is above zero, so a count of 0 gives false.
	val hasFollowers: Boolean
		get() = userInteractor.getFbAutoFollowUsers() > 0

	// Calls disconnectFacebook on the connector. When that completes, logOutFromFacebook runs and
	// the view gets onFacebookSuccess; a failure goes through handleError.
	fun loginWithFacebook() {
		addDisposable(repository.disconnectFacebook()
				              .compose(completableMain())
				              .subscribe({ this.logOutFromFacebook() },
				                         { this.handleError(it) })
		)
	}

	fun registerFragment(fragment: Fragment) {
		facebookAuth.logInWithFragment(fragment)
	}

	// Passes the result to the helper without changing it.
	fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		facebookAuth.handleActivityResult(requestCode, resultCode, data)
	}

	// Sends the access token from the login result to the connector. On completion the view's data
	// is cleared, and a failure goes through handleError.
	private fun facebookLoginSuccess(result: LoginResult) {
		addDisposable(repository.connectFacebook(result.accessToken)
				              .compose(completableMain())
				              .subscribe({ this.onFacebookLoggedIn() },
				                         { this.handleError(it) })
		)
	}

	// Every error is logged first, then one view reaction is chosen: UnknownHostException shows
	// progress, and HTTP 403 hides progress. A status of 500 or more shows retry, and any other
	// status shows content. Every other exception logs the helper out and shows the error. For
	// example, 404 fails the 403 and 500 checks and reaches RetryHandler.
	private fun handleError(e: Throwable) {
		logError(e)

		if (e is UnknownHostException) {
			addDisposable(view()
					              .subscribeOn(Schedulers.main())
					              .compose(bindToLifecycle())
					              .firstElement()
					              .subscribe(ViewLoader(),
					                         Consumer { this.logError(it) })
			)
		} else if (e is HttpException) {
			val code = e.code()
			// 403 is tested before the range checks, because it would otherwise match the
			// below-500 branch and show content.
			if (code == 403) {
				addDisposable(viewChain(this)
						              .observeOn(Schedulers.main())
						              .subscribe(LoginRequiredHandler(),
						                         Consumer { this.logError(it) }))
			} else if (code >= 500) {
				addDisposable(viewChain(this)
						              .observeOn(Schedulers.main())
						              .subscribe(SessionExpiredHandler(),
						                         Consumer { this.logError(it) }))
			} else if (code < 500) {
				val error = e.code()
				addDisposable(viewChain(this)
						              .observeOn(Schedulers.main())
						              .subscribe(RetryHandler(),
						                         Consumer { this.logError(it) }))
			}
		} else {
			// Only this branch logs the helper out before reporting the error.
			facebookAuth.logOut2()
			addDisposable(viewChain(this)
					              .observeOn(Schedulers.main())
					              .subscribe(ErrorBinder(e, this),
					                         Consumer { this.logError(it) }))
		}
	}

	// Each view that viewChain delivers on the main thread is cast to RetryableView and rebound.
	private fun refreshView() {
		addDisposable(viewChain(this)
				              .observeOn(Schedulers.main())
				              .subscribe(Consumer { bindProfile(it as RetryableView) },
				                         Consumer { this.logError(it) }))
	}

	// The response body is not read; its arrival only triggers a rebind.
	private fun onFollowersLoaded(response: FollowerResponse) {
		refreshView()
	}

	private fun onFollowersError(e: Throwable) {
		refreshView()
		logError(e)
	}

	// Runs after the disconnect completes: it logs the helper out, then reports onFacebookSuccess
	// to the view.
	private fun logOutFromFacebook() {
		facebookAuth.logOut2()
		addDisposable(viewChain(this)
				              .observeOn(Schedulers.main())
				              .subscribe(Consumer { (it as RetryableView).onFacebookSuccess() },
				                         Consumer { this.logError(it) }))
	}

	private fun onFacebookLoggedIn() {
		addDisposable(viewChain(this)
				              .observeOn(Schedulers.main())
				              .subscribe(Consumer { (it as RetryableView).clearData() },
				                         Consumer { this.logError(it) }))
	}

	// Loading is enabled exactly when the connector reports isConnected.
	private fun bindProfile(view: RetryableView) {
		view.setLoadingEnabled(repository.isConnected)
	}

	// Used for UnknownHostException: it subscribes to the first view emitter, shows progress on a
	// non-null view and prints emitter errors.
	private class ViewLoader : Consumer<Emitter> {
		@Throws(Exception::class)
		override fun accept(emitter: Emitter) {
			emitter.subscribe(ViewCompleteAction(), ErrorPrinter.PRINTER)
		}

		private class ViewCompleteAction : BiConsumer<BaseView?, ResultData?> {
			@Throws(Exception::class)
			override fun accept(baseView: BaseView?, resultData: ResultData?) {
				baseView?.showProgress()
			}
		}

		private class ErrorPrinter : BiConsumer<BaseView?, Throwable?> {
			@Throws(Exception::class)
			override fun accept(baseView: BaseView?, throwable: Throwable?) {
				throwable?.printStackTrace()
			}

			companion object {
				/**
				 * ErrorPrinter has no fields, so this one instance can be shared by every
				 * ViewLoader.
				 */
				val PRINTER = ErrorPrinter()
			}
		}
	}

	// Used for HTTP 403; it only hides progress.
	private class LoginRequiredHandler : Consumer<BaseView> {
		@Throws(Exception::class)
		override fun accept(view: BaseView) {
			view.hideProgress()
		}
	}

	// Used for HTTP 500 and above; it shows the view's retry state.
	private class SessionExpiredHandler : Consumer<BaseView> {
		@Throws(Exception::class)
		override fun accept(view: BaseView) {
			view.showRetry()
		}
	}

	// Used for HTTP codes below 500 other than 403. The cast throws ClassCastException if the view
	// is not a RetryableView.
	private class RetryHandler : Consumer<BaseView> {
		@Throws(Exception::class)
		override fun accept(baseView: BaseView) {
			val view = baseView as RetryableView
			view.showContent()
		}
	}

	// Keeps the error and the presenter so it can show the error and then rebind the loading state
	// through the presenter's private bindProfile.
	private class ErrorBinder(private val error: Throwable, private val presenter: FacebookLoginPresenter) : Consumer<BaseView> {
		@Throws(Exception::class)
		override fun accept(baseView: BaseView) {
			val view = baseView as RetryableView?
			view!!.showError(error)
			presenter.bindProfile(view)
		}

	}
}
