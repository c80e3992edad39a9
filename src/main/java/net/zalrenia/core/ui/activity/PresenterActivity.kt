/*
 * Activity base that ties a presenter to the activity lifecycle through a PresenterHolder built
 * from this class by ReflectionHelper. The view is attached on resume and detached on pause.
 * Presenter state is saved into a nested bundle and restored from it, and the holder is destroyed
 * on destroy.
 */
package net.zalrenia.core.ui.activity

import android.os.Bundle
import app.ui.activity.BaseAppActivity
import factory.ReflectionHelper
import presenter.Presenter
import delegate.PresenterHolder

abstract class PresenterActivity<P : Presenter<*>> : BaseAppActivity() {

    private val presenterHolder = PresenterHolder<P>(ReflectionHelper.fromViewClass(javaClass))

    open val presenter: P
        get() = presenterHolder.obtainPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated activity has saved state, so on first launch the holder is left as
        // built.
        savedInstanceState?.let { bundle ->
            presenterHolder.restoreState(bundle.getBundle(KEY_PRESENTER))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes true unless the activity is being destroyed for a configuration change.
        presenterHolder.destroy(!isChangingConfigurations)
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
        outState.putBundle(KEY_PRESENTER, presenterHolder.saveState())
    }

    companion object {
        private const val KEY_PRESENTER = "presenter_state"
    }
}
