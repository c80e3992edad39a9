package net.zalrenia.core.ui.activity

import android.os.Bundle
import app.ui.activity.BaseAppActivity
import zj.b_2

abstract class PresenterActivity<P : b_2<*>> : BaseAppActivity() {

    /**
     * The holder is keyed by this activity's class. Its state is saved under KEY_PRESENTER and
     * restored in onCreate.
     */
    private val presenterHolder = bk.c_2<P>(yj.c_2.b(javaClass))

    open val presenter: P
        get() = presenterHolder.a()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { bundle ->
            presenterHolder.d(bundle.getBundle(KEY_PRESENTER))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes false while the activity is being recreated for a configuration change, and true
        // on a real destroy.
        presenterHolder.b(!isChangingConfigurations)
    }

    override fun onPause() {
        super.onPause()
        presenterHolder.c()
    }

    override fun onResume() {
        super.onResume()
        presenterHolder.e(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(KEY_PRESENTER, presenterHolder.f())
    }

    companion object {
        private const val KEY_PRESENTER = "presenter_state"
    }
}
