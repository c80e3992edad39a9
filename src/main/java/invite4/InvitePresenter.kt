/*
 * Drives the invite screen: it reads a content type and item id from the launching intent, loads
 * invite counts and invitees through repository, runs a debounced user search, and pushes every
 * outcome to the bound InviteFollowersView on the main thread. Search input arrives on two relays,
 * queryRelay for text and pageRelay for page numbers, which init combines into Search values,
 * debounces and turns into repository.searchUsers calls. handleIntent must run before bindView or
 * loadData, because both read contentType, a lateinit property that throws until it is set.
 * Results and errors reach the view through view chains and small Consumer classes, each calling
 * one view method.
 */
package invite4

import android.content.Intent
import android.os.Bundle
import app.R
import invite7.InviteComponentHolder
import app.invite.InviteFollowersView
import invite3.InviteFollowerViewModel
import invite2.InviteResponse
import invite2.InviteTab
import app.invite.view.TabsPagerAdapter
import app.mvp.ViewEmitter
import app.rx.ResultData
import app.mvp.view.BaseView
import app.presenter.BasePresenter
import app.ui.activity.BaseAppActivity as BaseActivity
import storage.UserStore
import app.text.StringUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import net.zalrenia.core.domain.model.InviteFollower
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Search
import net.zalrenia.core.domain.response.BaseResponse
import net.zalrenia.core.domain.response.InviteFollowersResponse
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class InvitePresenter : BasePresenter<InviteFollowersView>() {

    /**
     * Injected in init; every load, search and invite toggle goes through it.
     */
    lateinit var repository: InviteFollowerViewModel

    private var searchDisposable: Disposable? = null
    private var page: Int = 1
    /**
     * pageRelay delivers only to current subscribers, while queryRelay keeps its last query, so a
     * page change alone recombines with the latest text.
     */
    private val pageRelay: PublishSubject<Int> = PublishSubject.create()
    private val queryRelay: BehaviorSubject<CharSequence> = BehaviorSubject.create()

    private lateinit var contentType: ObjectType
    private var itemId: Long = 0

    lateinit var userInteractor: UserStore

    init {
        // Injection runs before the search chain is built, so repository is set by the time any
        // search executes.
        InviteComponentHolder.inviteComponent.injectInviteDialog(this)

        addSubscription(
            Observable
                .combineLatest(queryRelay, pageRelay, BiFunction { query: CharSequence, page: Int -> combineQuery(query, page)})
                .debounce(800, TimeUnit.MILLISECONDS)
                .doOnNext { handleSearch(it) }
                .switchMapSingle { searchInvites(it) }
                .compose(observableMain())
                .compose(bindToLifecycle())
                .subscribe(
                    { subscribeSearchResults(it) },
                    { ex -> logError(ex)})
        )
    }

    private fun loadContent() {
        addSubscription(repository.observeInviteCount()
                .compose(bindToLifecycle<Int>())
                .subscribe(
                        Consumer<ViewEmitter<InviteFollowersView, Int>> { subscribeContent(it) },
                        Consumer<Throwable> { ex -> logError(ex) }))
    }

    fun createTabAdapter(activity: BaseActivity): TabsPagerAdapter {
        // The numbers 2, 1 and 3 given to the tabs are the values FollowingListViewModel,
        // FollowersListViewModel and InvitedListViewModel return from resolveMode; the adapter
        // receives the tabs in this array order.
        val tabInvited = InviteTab(activity.getString(R.string.invite_tab_following), 2)
        val tabFollowers = InviteTab(activity.getString(R.string.invite_tab_followers), 1)
        val tabFinished = InviteTab(activity.getString(R.string.invite_tab_invited), 3)

        return TabsPagerAdapter(activity.supportFragmentManager,
                arrayOf(tabInvited, tabFollowers, tabFinished)
        )
    }

    fun handleIntent(intent: Intent, savedInstanceState: Bundle?) {
        // The repository is reset only on a fresh start; after recreation with saved state its
        // data is kept.
        if (savedInstanceState == null) {
            repository.reset()
        }

        // The intent must carry a data URI whose contentType is a numeric, in-range ObjectType
        // ordinal, or this throws. itemId is optional and defaults to 0, also for a non-numeric
        // value.
        intent.data!!.let {
            contentType = ObjectType.values()[it.getQueryParameter("contentType")!!.toInt()]
            itemId = it.getQueryParameter("itemId")
                    ?.toLongOrNull() ?: 0
        }

        // The count subscription starts only after contentType and itemId are set.
        loadContent()
    }

    fun loadData() {
        // The Single emits 1; refreshCount first shows the empty state, then fetchInvites requests
        // invites for itemId and contentType, and the outcome goes to handleResult or handleError
        // on the main thread.
        addSubscription(Single.fromCallable { 1 }
                .doOnSuccess { refreshCount(it) }
                .flatMap { fetchInvites(it) }
                .compose(singleMain<InviteResponse>())
                .subscribe(
                        Consumer<InviteResponse> { handleResult(it) },
                        Consumer<Throwable> { ex -> handleError(ex) }))
    }

    fun canInvite(): Boolean {
        return userInteractor.isLogged()
    }

    private fun subscribeContent(emitter: ViewEmitter<InviteFollowersView, Int>) {
        // Each count reaches the view as updateCounts(3, count); 3 is the same number given to the
        // invited tab.
        emitter.subscribe(BiConsumer { view, i -> showCount(view, i) }, BiConsumer { view, ex -> logViewError(view, ex) })
    }

    private fun subscribeSearchResults(emitter: ViewEmitter<InviteFollowersView, InviteFollowersResponse>) {
        emitter.subscribe(BiConsumer { view, response -> showFollowers(view, response) }, BiConsumer { view, ex -> showError(view, ex) })
    }

    private fun showError(view: InviteFollowersView, ex: Throwable) {
        logError(ex)
        view.showError(ex)
    }

    private fun refreshCount(page: Int) {
        addSubscription(BasePresenter.viewChain(this)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<BaseView> { (it as InviteFollowersView).showEmptyState() },
                        Consumer<Throwable> { ex -> logError(ex) }))
    }

    private fun fetchInvites(page: Int): Single<InviteResponse> {
        return repository.inviteFollowers(itemId, contentType)
    }

    private fun handleError(ex: Throwable) {
        ex.printStackTrace()

        logError(ex)
        // After printing and logging, errors split three ways: a host lookup failure resubscribes
        // to retryViewSource and calls showProgress on its first emission, an HTTP error calls
        // showRetry, and anything else calls showContent.
        if (ex is UnknownHostException) {
            addSubscription(retryViewSource().subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle<ResultData>())
                    .firstOrError()
                    .subscribe(
                            SubscribeConsumer(),
                            Consumer<Throwable> { error -> logError(error) }))
        } else if (ex is HttpException) {
            val httpException = ex

            addSubscription(BasePresenter.viewChain(this)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            ShowEmptyStateConsumer(),
                            Consumer<Throwable> { error -> logError(error) }))
        } else {
            addSubscription(BasePresenter.viewChain(this)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            ShowErrorStateConsumer(),
                            Consumer<Throwable> { error -> logError(error) }))
        }
    }

    private fun handleResult(response: InviteResponse) {
        // An error response goes to showUser and a normal one to showUsers, each with the whole
        // response.
        if (response.isError) {
            addSubscription(BasePresenter.viewChain(this)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            ShowInvitedConsumer(response),
                            Consumer<Throwable> { ex -> logError(ex) }))
        } else {
            addSubscription(BasePresenter.viewChain(this)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            ShowResultConsumer(response),
                            Consumer<Throwable> { ex -> logError(ex) }))
        }
    }

    private fun showCount(view: InviteFollowersView, it: Int) {
        view.updateCounts(3, it)
    }

    private fun onResponse(response: BaseResponse) {}

    private fun showFollowers(view: InviteFollowersView, response: InviteFollowersResponse) {
        view.showInviteResult(response)
    }

    override fun bindView(view: InviteFollowersView) {
        super.bindView(view)

        val inviteLimit = repository.loadInviteLimit()

        val invitees = repository.loadInvitees(contentType, itemId)

        // concat subscribes to the invitees request only after the invite-limit request succeeds;
        // an error in the first skips the second and is only logged, and each response is handed
        // to onResponse, which leaves it unused.
        addSubscription(Single.concat<BaseResponse>(inviteLimit, invitees)
                        .compose(flowableMain())
                        .subscribe(
                                { onResponse(it) },
                                { ex -> logError(ex) }))
    }

    fun onQueryChanged(it: CharSequence?) {
        if (it == null) return

        // Resetting to 0 and then incrementing emits page 1, so a new query always starts at page
        // 1; later incrementPage calls emit 2, 3 and so on with the same query.
        page = 0
        incrementPage()

        queryRelay.onNext(it)
    }

    fun incrementPage() {
        // Pre-increment: page becomes the emitted value, so page always holds the last page sent.
        pageRelay.onNext(++page)
    }

    private fun handleSearch(it: Search) {
        // Runs as each debounced Search passes, before its request starts, and calls hideProgress
        // on the view.
        addSubscription(
            BasePresenter.viewChain(this)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    ShowLoadedConsumer(),
                    { ex -> logError(ex)}
                ))
    }

    private fun searchInvites(it: Search): Single<InviteFollowersResponse> {
        // An empty query yields an empty response without a repository call, and that response is
        // still passed to showInviteResult.
        if (StringUtils.isEmpty(it.query)) {
            return Single.just(InviteFollowersResponse())
        } else {
            return repository.searchUsers(it)
        }
    }
    private fun disposeSearch() {
        // Disposes only a subscription that is still active; a null or already disposed one is
        // left alone.
        searchDisposable?.
            takeIf { !it.isDisposed }?.
            dispose()
    }

    private fun combineQuery(query: CharSequence, page: Int): Search {
        return Search(query, page)
    }

    class SubscribeConsumer : Consumer<ViewEmitter<BaseView?, ResultData?>> {
        override fun accept(t: ViewEmitter<BaseView?, ResultData?>) {
            // Both callbacks take a nullable view: on success showProgress is called only when a
            // view is present, and errors are only printed.
            t.subscribe(HideLoadingConsumer(), PrintErrorConsumer)
        }

        class HideLoadingConsumer : BiConsumer<BaseView?, ResultData?> {
            override fun accept(baseView: BaseView?, newsItemAdapterData: ResultData?) {
                baseView?.showProgress()
            }
        }
    }

    class ShowErrorStateConsumer : Consumer<BaseView> {
        override fun accept(baseView: BaseView) {
            (baseView as InviteFollowersView).showContent()
        }
    }

    class ShowEmptyStateConsumer : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as InviteFollowersView).showRetry()
        }
    }

    class ShowInvitedConsumer(private val s: InviteResponse) : Consumer<BaseView> {
        override fun accept(baseView: BaseView) {
            (baseView as InviteFollowersView).showUser(s)
        }
    }

    class ShowResultConsumer(private val s: InviteResponse) : Consumer<BaseView> {
        override fun accept(baseView: BaseView) {
            (baseView as InviteFollowersView).showUsers(s)
        }
    }

    class ShowLoadedConsumer : Consumer<BaseView> {
        override fun accept(baseView: BaseView) {
            (baseView as InviteFollowersView).hideProgress()
        }
    }

    object PrintErrorConsumer : BiConsumer<BaseView?, Throwable> {
        override fun accept(baseView: BaseView?, throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun inviteUser(user: InviteFollower, isInvited: Boolean): Boolean {
        // origin is set on the follower before toggling; the returned flag is whatever
        // toggleFollower returns.
        user.origin = 8
        return repository.toggleFollower(user, isInvited)
    }

    override fun onDestroy() {
        // The search subscription is disposed before the base cleanup in super.onDestroy.
        disposeSearch()
        super.onDestroy()
    }

}
