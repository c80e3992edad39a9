/*
 * Shows one page of search results in a RecyclerView. With a blank query it loads the stored
 * recent searches; otherwise it runs the search picked by category and fills SearchAdapter.
 * onCreate injects the fields and reads the query and category from the arguments. onViewCreated
 * wires the adapter and calls load, and setQuery reloads only while a view exists. The current
 * load lives in loading and is replaced on every load, while the history clear and recent-item
 * saves stay in disposables until onDestroy.
 */
package app.state

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.GooutApi as ApiClient
import app.R
import app.adapter.SearchAdapter
import app.core.SearchRepository
import app.deeplink.IntentFactory
import app.di.component.AppComponent
import app.presenter.BaseDataPresenter.LoadState
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import net.zalrenia.core.domain.model.SearchItem
import storage.UserStore

/**
 * One page of the search screen. The category is 15 for everything (results grouped by kind) or
 * one of 1 events, 2 venues, 4 performers, 8 users. Without a query the page lists the recently
 * opened results, with a button that clears them.
 *
 * The injected fields are set directly (see StateSetters and the component).
 */
class SearchFragment : Fragment() {

    lateinit var analytics: ApiClient
    lateinit var repository: SearchRepository
    lateinit var userInteractor: UserStore

    private val adapter = SearchAdapter()
    private val disposables = CompositeDisposable()
    /**
     * Holds the current load's subscription; disposing it before a new load keeps an older, slower
     * answer from overwriting newer results.
     */
    private var loading: Disposable? = null

    private var query: String? = null
    /**
     * 15 is 1 + 2 + 4 + 8, so the default asks for every category; it is also the fallback when no
     * arguments exist.
     */
    private var category: Int = 15

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.holder.get().inject(this)
        query = arguments?.getString(ARG_QUERY)
        // The trailing 15 covers a fragment created without arguments, since getInt's default
        // applies only when the bundle exists.
        category = arguments?.getInt(ARG_CATEGORY, 15) ?: 15
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.emptyText = getString(R.string.emptySearchTitle)
        adapter.setOnItemClick { openItem(it) }
        adapter.setOnMoreClick { clearHistory() }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SearchFragment.adapter
        }
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the load ends with the view; the history and recent-item tasks in disposables keep
        // running until onDestroy.
        loading?.dispose()
        loading = null
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * A new query replaces the shown results; before the view exists it is only kept for
     * onViewCreated.
     */
    fun setQuery(query: String?) {
        // An unchanged query is ignored, so repeated calls with the same text do not restart the
        // search.
        if (query == this.query) return
        this.query = query
        // The query is also written into the arguments, so a recreated fragment reads it back in
        // onCreate.
        arguments = (arguments ?: Bundle()).apply { putString(ARG_QUERY, query) }
        // Without a view the adapter is not attached yet; onViewCreated will later call load with
        // the stored query.
        if (view != null) {
            load()
        }
    }

    private fun load() {
        loading?.dispose()
        val text = query
        // Blank covers null, empty and whitespace-only text, so a query of "  " shows the recent
        // list instead of searching.
        loading = if (text.isNullOrBlank()) {
            // setLimit gets RECENT_LIMIT (30) for recent searches but the category number for a
            // search, for example 4 for a performer search.
            adapter.setLimit(RECENT_LIMIT)
            repository.recentSearches()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    adapter.state = LoadState.NONE
                    adapter.setItems(it)
                }, { Logger.e(it, "recent searches") })
        } else {
            adapter.setLimit(category)
            search(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    adapter.setItems(it)
                    adapter.showLoaded()
                }, {
                    Logger.e(it, "search")
                    adapter.setItems(emptyList())
                })
        }
    }

    /**
     * Any category other than 1, 2, 4 or 8, including the default 15, runs searchAll.
     */
    private fun search(text: String): Single<List<SearchItem>> = when (category) {
        1 -> repository.searchEvents(text)
        2 -> repository.searchVenues(text)
        4 -> repository.searchPerformers(text)
        8 -> repository.searchUsers(text)
        else -> repository.searchAll(text)
    }

    private fun clearHistory() {
        disposables.add(repository.clearSearchHistory()
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.e(it, "clear search history") }))
    }

    /**
     * The item is stored as a recent result, then its screen is opened (a user's profile asks
     * for login first when nobody is logged in).
     */
    private fun openItem(item: SearchItem) {
        // The save runs on io alongside opening the screen, so the new activity may start before
        // the item is stored.
        disposables.add(Completable.fromAction { repository.saveRecentItem(item) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.e(it, "save recent search") }))
        val context = requireContext()
        // item.type uses the same numbers as category; an unknown type yields null, and the tap
        // then does nothing.
        val intent: Intent? = when (item.type) {
            1 -> IntentFactory.itemViewIntent(context, item.id)
            2 -> IntentFactory.venueItemIntent(context, item.id)
            4 -> IntentFactory.itemActionIntent(context, item.id)
            8 -> IntentFactory.likeIntent(context, item.id, userInteractor.isLogged())
            else -> null
        }
        if (intent != null) {
            startActivity(intent)
        }
    }

    companion object {
        private const val ARG_QUERY = "query"
        private const val ARG_CATEGORY = "category"

        /** SearchAdapter's flat list: a header, the items and the button. */
        private const val RECENT_LIMIT = 30

        /**
         * Stores the query and category as arguments, which onCreate reads; a null query shows the
         * recent list.
         */
        fun newInstance(query: String?, category: Int): SearchFragment {
            return SearchFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_QUERY, query)
                    putInt(ARG_CATEGORY, category)
                }
            }
        }
    }
}
