/*
 * Loads image lists for an item named in the launching intent's URI. handleIntent reads itemId,
 * contentType and custom from the query string and picks a repository stream by object type. It
 * starts that stream under LOAD_REMOTE unless shouldSkipRestore says otherwise. Each item is split
 * into a view and either a list, shown with customValue, or an error, shown through
 * showImagesError.
 */
package app.presenter

import android.content.Intent
import android.os.Bundle
import app.core.ImagesRepository
import app.mvp.view.ImageListView
import logging.Logger
import io.reactivex.Observable
import javax.inject.Inject
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.ObjectType

class ImagePresenter : BasePresenter<ImageListView>() {

    @Inject lateinit var repository: ImagesRepository
    /**
     * Taken from the custom query parameter; it is 0 when the parameter is missing or not a
     * number.
     */
    private var customValue: Int = 0

    init {
        // Fills repository during construction, before any method can use it.
        CoreApp.getComponent().inject(this)
    }

    private fun showImages(view: ImageListView, it: List<Image>) {
        view.showImageList(it, customValue)
    }

    private fun showError(view: ImageListView, e: Throwable) {
        Logger.error(e)
        view.showImagesError(e)
    }

    private fun loadImagesFor(type: ObjectType?, itemId: Long): Boolean {
        // SCHEDULE, PERFORMER and VENUE each pick a repository stream; any other type, or null,
        // returns false and nothing is requested.
        when (type) {
            ObjectType.SCHEDULE -> {
                val images = repository.eventImages(itemId)
                subscribeImages(images)
                return true
            }
            ObjectType.PERFORMER -> {
                val images = repository.performerImages(itemId)
                subscribeImages(images)
                return true
            }
            ObjectType.VENUE -> {
                val images = repository.venueImages(itemId)
                subscribeImages(images)
                return true
            }
            else -> return false
        }
    }

    private fun subscribeImages(images: Observable<List<Image>>) {
        // The stream is wrapped in a factory and passed to request under LOAD_REMOTE; handleIntent
        // then calls retry with the same id.
        val triggerLoad = { buildImagesRequest(images) }
        request(LOAD_REMOTE, triggerLoad)
    }

    private fun buildImagesRequest(images: Observable<List<Image>>) =
            images.compose(observableMain())
            .compose(deliverLatestCache())
            .subscribe({
                // Lists are routed to showImages and errors to showError, each with the view they
                // are paired with.
                it.split({ view, list -> showImages(view, list) },
                        { view, e -> showError(view, e) })
            }, { logError(it) })

    fun handleIntent(intent: Intent, savedInstanceState: Bundle?) {
        if (intent.data == null) {
            throw IllegalArgumentException("You have to call via IntentFactory")
        }
        // Parsing and loading are skipped only when shouldSkipRestore returns true.
        if (!shouldSkipRestore(savedInstanceState)) {
            val data = intent.data!!
            // A missing contentType throws NullPointerException, and a non-numeric one throws
            // NumberFormatException. A missing or non-numeric itemId gives 0.
            val itemId = data.getQueryParameter("itemId")?.toLongOrNull() ?: 0
            val contentType = data.getQueryParameter("contentType")!!.toInt()
            // contentType is used as an index into ObjectType.values(), so a value outside the
            // enum's range throws ArrayIndexOutOfBoundsException.
            val type = ObjectType.values()[contentType]
            val custom = data.getQueryParameter("custom")
            customValue = custom?.toIntOrNull() ?: 0
            if (loadImagesFor(type, itemId)) {
                // retry runs only when one of the three types matched.
                retry(LOAD_REMOTE)
            }
        }
    }

    companion object {
        private const val LOAD_REMOTE = 1
    }
}
