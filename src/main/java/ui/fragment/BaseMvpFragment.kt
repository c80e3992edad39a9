/*
 * Ties a presenter to the fragment lifecycle through a PresenterHolder, whose presenter type is
 * found by reflection on the concrete fragment class. Presenter state is saved and restored under
 * the presenter_state key. The view is attached in onResume and detached in onPause. On destroy,
 * the holder learns whether the activity is going away for good or only changing configuration.
 */
package ui.fragment

import android.os.Bundle
import delegate.PresenterHolder
import factory.ReflectionHelper
import presenter.Presenter

abstract class BaseMvpFragment<P : Presenter<*>> : BaseToastFragment() {

    private val presenterHolder = PresenterHolder<P>(ReflectionHelper.fromViewClass( this::class.java))

    open val presenter: P
        get() = presenterHolder.obtainPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            presenterHolder.restoreState(savedInstanceState.getBundle("presenter_state"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenterHolder.destroy(!activity!!.isChangingConfigurations)
    }

    override fun onPause() {
        super.onPause()
        presenterHolder.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenterHolder.attachView(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle("presenter_state", presenterHolder.saveState())
    }

    companion object {
    }
}
