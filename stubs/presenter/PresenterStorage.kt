// Stand-in for the presenter library's presenter store (not served on Maven Central): keeps each
// live presenter under an id, so a view re-created after a configuration change finds the same
// presenter again through the id saved in its Bundle.
package presenter

import java.util.UUID

object PresenterStorage {

    private val idToPresenter = HashMap<String, Presenter<*>>()
    private val presenterToId = HashMap<Presenter<*>, String>()

    @Synchronized
    fun add(presenter: Presenter<*>): String {
        presenterToId[presenter]?.let { return it }
        val id = presenter.javaClass.simpleName + "/" + UUID.randomUUID().toString()
        idToPresenter[id] = presenter
        presenterToId[presenter] = id
        return id
    }

    @Synchronized
    fun getId(presenter: Presenter<*>): String? = presenterToId[presenter]

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <P : Presenter<*>> getPresenter(id: String): P? = idToPresenter[id] as P?

    @Synchronized
    fun remove(presenter: Presenter<*>) {
        presenterToId.remove(presenter)?.let { idToPresenter.remove(it) }
    }
}
