/*
 * Shows a list of performers filtered by one tag string. The tag arrives in the fragment arguments
 * under "arg_tag", which newInstance writes from a Tag's enumString. loadArguments reads it into
 * the tag field. The local list comes from db.searchPerformers(tag), and each remote page comes
 * from api.searchPerformers(tag, page). buildRequest stores each page with db.updatePerformer and
 * then starts a separate lookup of like states for that page's items.
 */
package app.performer

import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Tag
import net.zalrenia.core.domain.response.LikeResponse
import net.zalrenia.core.domain.response.PerformerModelResponse
import performer.di.PerformerComponentProvider
import ui.performer.PerformerEventsFragment

class PerformerEventsPresenter : PerformerListPresenter() {

    /**
     * Read by loadItems, fetchPage and buildRequest; it is only assigned in loadArguments, and it
     * is null when the argument was stored from a null Tag or a null enumString.
     */
    private var tag: String? = null

    init {
        PerformerComponentProvider.getInstance().inject(this)
    }

    override val analyticsKey: Pair<String, Long> get() {
        return Pair("TagPerformerList", 0L)
    }

    override fun loadItems(): Observable<List<Performer>> {
        return db.searchPerformers(tag)
    }

    override fun loadArguments(savedInstanceState: Bundle?, arguments: Bundle) {
        if (shouldSkipRestore(savedInstanceState)) {
            return
        }

        tag = arguments.getString("arg_tag")

        // The tag is assigned before refreshAll so that the reload already filters by it.
        refreshAll()
    }

    // data

    override fun fetchPage(page: Int): Single<PerformerModelResponse> {
        return api.searchPerformers(tag, page)
    }

    override fun buildRequest(response: PerformerModelResponse): Single<PerformerModelResponse> {
        return db.updatePerformer(response, tag, page)
            .doOnSuccess { onResponseSaved(this@PerformerEventsPresenter, it) }
    }

    companion object {

        /**
         * Stores the tag's enumString rather than its name, so the filter value is the machine
         * string, such as "local", and not the translated label.
         */
        fun newInstance(tag: Tag?): PerformerEventsFragment {
            val result = PerformerEventsFragment()

            val arguments = Bundle()
            arguments.putString("arg_tag", tag?.enumString)

            result.arguments = arguments

            return result
        }

        private fun onResponseSaved(presenter: PerformerEventsPresenter, response: PerformerModelResponse) {
            presenter.reloadResponseLikes(response)
        }

        private fun onLikeResponse(response: LikeResponse?) {

        }
    }

    /**
     * Requests like states for the stored page's items and saves them with db.saveLike. Errors are
     * only logged, so a failed like lookup leaves the already saved page untouched.
     */
    private fun reloadResponseLikes(response: PerformerModelResponse) {
        addDisposable(
            api.likePerformers(response.items)
                .flatMap(db::saveLike)
                .compose(singleMain())
                .subscribe({ PerformerEventsPresenter.onLikeResponse(it) }, { Logger.d(it) })
        )
    }
}
