package net.zalrenia.core.ui.activity

import android.os.Bundle
import app.ui.activity.BaseAppActivity
import nucleus5.factory.ReflectionPresenterFactory
import nucleus5.presenter.Presenter
import nucleus5.view.PresenterLifecycleDelegate

abstract class PresenterActivity<P : Presenter<*>> : BaseAppActivity() {

    /**
     * The holder is keyed by this activity's class. Its state is saved under KEY_PRESENTER and
     * restored in onCreate.
     */
    private val presenterHolder = PresenterLifecycleDelegate<P>(ReflectionPresenterFactory.fromViewClass(javaClass))

    open val presenter: P
        get() = presenterHolder.getPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { bundle ->
            presenterHolder.onRestoreInstanceState(bundle.getBundle(KEY_PRESENTER))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes false while the activity is being recreated for a configuration change, and true
        // on a real destroy.
        presenterHolder.onDestroy(!isChangingConfigurations)
    }

    override fun onPause() {
        super.onPause()
        presenterHolder.onDropView()
    }

    override fun onResume() {
        super.onResume()
        presenterHolder.onResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(KEY_PRESENTER, presenterHolder.onSaveInstanceState())
    }

    companion object {
        private const val KEY_PRESENTER = "presenter_state"
    }
}
