/*
 * Runs a search screen. Queries passed to submitQuery go through a PublishSubject that drops empty
 * strings and waits 300 ms, so only the last query in a burst reaches onSearchQuery. That query is
 * logged to analytics and shown on the view. start stores the search type and menu flags.
 */
package app.account

import android.app.Activity
import android.os.Bundle
import analytics.AnalyticsTracker
import app.di.component.AppComponent
import app.mvp.view.BaseView
import app.mvp.views.MessageView
import app.presenter.BasePresenter
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import net.zalrenia.app.feature.all.ui.activity.SearchActivity
import java.util.concurrent.TimeUnit

class SearchPresenter: BasePresenter<MessageView>() {

    /**
     * Readable from outside but written only by start.
     */
    var searchType: Int = 0
        private set
    private var menuFlags: Int = 0
    lateinit var analytics: AnalyticsTracker

    private val querySubject = PublishSubject.create<String>()

    /**
     * Injection runs before the subscription because onSearchQuery uses analytics. Submitting "a"
     * and then "ab" within 300 ms delivers only "ab".
     */
    init {
        AppComponent.holder.get().inject(this)
        addDisposable(querySubject
                .filter { it.length >= 1 }
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribe({ onSearchQuery(it) }, { Logger.d(it) }))
    }

    private fun onSearchQuery(query: String) {
        analytics.trackSearch(query, searchType)
        addDisposable(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchQueryConsumer(query), this::logError))
    }

    fun start(type: Int, menuFlags: Int, savedInstanceState: Bundle?, activity: Activity) {
        this.searchType = type
        this.menuFlags = menuFlags
        // Only a fresh start logs, so recreation with saved state is not counted twice.
        if (savedInstanceState == null) {
            analytics.trackScreenView(SearchActivity::class.java)
            analytics.trackUserVisit(activity, "Search", "Search", type.toLong())
        }
    }

    fun submitQuery(query: String) {
        querySubject.onNext(query)
    }

    class SearchQueryConsumer(private val query: String) : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as MessageView).showMessage(query)
        }
    }

    // enabled when the lowest bit of the menu flags is set
    fun isOptionEnabled(): Boolean = (menuFlags and 1) != 0

    companion object
}
