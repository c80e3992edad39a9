/*
 * Builds a fixed list of four performer tags with translated names and delivers it to the attached
 * tags view. The list is built once, inside init, right after injection, because buildTags needs
 * the injected Context for its strings. Errors from that build are only printed.
 */
package app.performer

import android.content.Context
import android.content.Intent
import app.deeplink.IntentFactory
import logging.Logger
import app.presenter.BasePresenter
import app.performer2.PerformerTagsView
import io.reactivex.Observable
import nucleus5.presenter.delivery.Delivery
import javax.inject.Inject
import net.zalrenia.core.domain.model.Tag
import performer.di.PerformerComponentProvider
import app.resources.StringRes
import java.util.LinkedList

class TagFilterPresenter : BasePresenter<PerformerTagsView>() {

    @Inject lateinit var context: Context

    init {
        PerformerComponentProvider.getInstance().inject(this)

        // Built once, when the presenter is constructed; inject must run first, since buildTags
        // reads the context field.
        addDisposable(
            Observable.fromCallable<List<Tag>> { buildTags(this@TagFilterPresenter) }
                .compose(observableMain())
                .compose(deliverLatestCache())
                .subscribe({ subscribeTags(this@TagFilterPresenter, it) }, { Logger.d(it) })
        )
    }

    // intents

    fun createSearchIntent(context: Context): Intent {
        return IntentFactory.dataIntent(context, 4)
    }

    // view

    private fun showTagsError(view: PerformerTagsView, error: Throwable) {
        error.printStackTrace()
    }

    private fun showTags(view: PerformerTagsView, tags: List<Tag>) {
        view.showTags(tags)
    }

    // loaders

    companion object {

        /**
         * Four tags in fixed order. The first, "all", has only a name and its enumString is left
         * as Tag() sets it. The other three carry "local", "foreign" and "performing", which
         * PerformerEventsPresenter.newInstance passes on as the arg_tag filter.
         */
        private fun buildTags(presenter: TagFilterPresenter): List<Tag> {
            val tags = LinkedList<Tag>()

            var item = Tag()
            item.name = presenter.context.getString(StringRes.all)
            tags.add(item)

            item = Tag()
            item.name = presenter.context.getString(StringRes.local)
            item.enumString = "local"
            tags.add(item)

            item = Tag()
            item.name = presenter.context.getString(StringRes.foreign)
            item.enumString = "foreign"
            tags.add(item)

            item = Tag()
            item.name = presenter.context.getString(StringRes.performing)
            item.enumString = "performing"
            tags.add(item)

            return tags
        }

        /**
         * Results go to showTags; errors are only printed and the view is left unchanged.
         */
        private fun subscribeTags(presenter: TagFilterPresenter, emitter: Delivery<PerformerTagsView, List<Tag>>) {
            emitter.split({ view, result -> presenter.showTags(view, result) }) { view, error ->
                presenter.showTagsError(view, error)
            }
        }
    }
}
