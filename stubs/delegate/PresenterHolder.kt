// Stand-in for the presenter library's lifecycle delegate (not served on Maven Central). A view
// (activity or fragment) forwards its lifecycle here: the presenter is made on first use (or found
// again after a configuration change through the id saved in the Bundle), gets the view between
// resume and pause, and is destroyed only on a final destroy.
package delegate

import android.os.Bundle
import presenter.Presenter
import presenter.PresenterFactory
import presenter.PresenterStorage

class PresenterHolder<P : Presenter<*>>(private val factory: PresenterFactory<P>?) {

    private var presenter: P? = null
    private var savedState: Bundle? = null
    private var viewAttached = false

    fun obtainPresenter(): P {
        presenter?.let { return it }
        val state = savedState
        val id = state?.getString(KEY_ID)
        var found: P? = if (id != null) PresenterStorage.getPresenter<P>(id) else null
        if (found == null) {
            val madeByFactory = checkNotNull(factory) { "No PresenterBinding on this view class" }
                    .createPresenter()
            PresenterStorage.add(madeByFactory)
            madeByFactory.create(state?.getBundle(KEY_STATE))
            found = madeByFactory
        }
        savedState = null
        presenter = found
        return found
    }

    fun saveState(): Bundle {
        val bundle = Bundle()
        val current = obtainPresenter()
        val presenterState = Bundle()
        current.save(presenterState)
        bundle.putBundle(KEY_STATE, presenterState)
        bundle.putString(KEY_ID, PresenterStorage.getId(current))
        return bundle
    }

    fun restoreState(state: Bundle?) {
        check(presenter == null) { "restoreState() must be called before the presenter is obtained" }
        savedState = state
    }

    @Suppress("UNCHECKED_CAST")
    fun attachView(view: Any) {
        val current = obtainPresenter() as Presenter<Any>
        if (!viewAttached) {
            current.takeView(view)
            viewAttached = true
        }
    }

    fun detachView() {
        val current = presenter
        if (current != null && viewAttached) {
            current.dropView()
            viewAttached = false
        }
    }

    fun destroy(isFinal: Boolean) {
        val current = presenter
        if (current != null && isFinal) {
            PresenterStorage.remove(current)
            current.destroy()
            presenter = null
        }
    }

    companion object {
        private const val KEY_STATE = "presenter"
        private const val KEY_ID = "presenter_id"
    }
}
