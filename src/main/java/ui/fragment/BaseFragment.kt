/*
 * Shared base for fragments: it turns on the options menu and tracks whether the view exists. On
 * resume it pushes toolbarTitle and subtitle into the action bar when the activity is a
 * BaseActivity that allows back. Every snackbar made through makeSnackbar goes into a list so that
 * onPause can dismiss and forget them all. Delayed work runs on one Handler, and onStop clears any
 * callbacks still pending on it. Subclasses must supply toolbarTitle and may override subtitle and
 * onActionBarReady.
 */
package ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.mvp.view.BaseView
import app.resources.ResIds
import app.util.CollectionUtils
import app.util.android.statusBarHeight
import app.util.android.setSubtitleText
import app.util.android.setTitleText
import com.google.android.material.snackbar.Snackbar
import links.ErrorKind
import net.zalrenia.core.ui.activity.BaseActivity

abstract class BaseFragment : Fragment(), BaseView {

    /**
     * True only between onViewCreated and onDestroyView; onCreate also resets it for a fresh
     * instance.
     */
    private var viewCreated: Boolean = false
    /**
     * The single indefinite error snackbar reused by showSnackbar; onPause clears it.
     */
    private var snackbar: Snackbar? = null
    /**
     * Every snackbar built by makeSnackbar that has not yet been dismissed.
     */
    private val snackbars: MutableList<Snackbar> = ArrayList()

    private val handler = Handler()

    protected val isViewCreated: Boolean
        get() = viewCreated

    abstract val toolbarTitle: CharSequence?

    protected open val subtitle: String?
        get() = null

    protected val appCompatActionBar: ActionBar?
        get() {
            val activity = activity
            return if (activity is AppCompatActivity) {
                activity.supportActionBar
            } else null
        }

    private fun clearHandlerCallbacks() {
        // A null token removes all pending callbacks and messages on this handler, including those
        // posted through postDelayed2.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewCreated = false
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button is routed to the activity's back handling and always reported as consumed.
        if (item.itemId == android.R.id.home) {

            if (activity != null) {
                activity!!.onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        if (!CollectionUtils.isEmpty(snackbars)) {
            val snackbarIterator = snackbars.iterator()
            while (snackbarIterator.hasNext()) {
                val snackbar = snackbarIterator.next()
                if (snackbar.isShown) {
                    snackbar.dismiss()
                }
                // Each entry is removed whether or not it was showing, so the list is empty after
                // a pause.
                snackbarIterator.remove()
            }
        }
        // Dropping the reference makes the next showSnackbar build a new snackbar.
        this.snackbar = null
    }

    override fun onResume() {
        super.onResume()
        val activity = activity
        // Rebuilds the menu because onCreate declared that this fragment has one.
        activity?.invalidateOptionsMenu()

        val baseActivity = activity as? BaseActivity
        // Title, subtitle and the onActionBarReady hook apply only under a BaseActivity whose
        // allowsBack returns true and which has a support action bar.
        if (baseActivity != null && baseActivity.allowsBack()) {
            val supportActionBar = (activity as? AppCompatActivity)?.supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setTitleText(toolbarTitle)
                supportActionBar.setSubtitleText(subtitle)
                onActionBarReady(supportActionBar)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Actions posted through postDelayed2 do not run once the fragment is stopped.
        clearHandlerCallbacks()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
    }

    protected fun applyToolbarPadding(toolbar: Toolbar) {
        val activity = activity
        // Adds the status bar height to the existing top padding, e.g. 8 px plus a 24 px bar gives
        // 32 px; each call adds it again.
        toolbar.setPadding(
            toolbar.paddingLeft,
            toolbar.paddingTop + if (activity != null) activity.statusBarHeight else 0,
            toolbar.paddingRight,
            toolbar.paddingBottom
        )
    }

    protected fun hideKeyboard(view: View?) {
        if (view != null) {
            val manager = context
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    protected fun dismissSnackbar() {
        if (snackbar != null) {
            snackbar!!.dismiss()
        }
    }

    protected fun postDelayed2(action: Runnable, delayMillis: Long) {
        handler.postDelayed(action, delayMillis)
    }

    protected fun runWithContext(action: (Context) -> Unit) {
        val context = context
        if (context != null) {
            action(context)
        }
    }

    protected fun setupToolbar(toolbar: Toolbar) {
        val activity = activity
        if (activity is AppCompatActivity) {
            activity
                .setSupportActionBar(toolbar)
        }
    }

    protected fun showSnackbar() {
        val view = view
        // Builds the snackbar once per pause cycle; later calls show the same instance again.
        if (snackbar == null && view != null) {
            snackbar = makeSnackbar(view, ErrorKind.errorMessage, Snackbar.LENGTH_INDEFINITE)
        }
        snackbar!!.show()
    }

    open fun onActionBarReady(ab: ActionBar) {

    }

    protected fun makeSnackbar(view: View, message: Int, lenght: Int): Snackbar {
        val snackbar = Snackbar.make(view, message, lenght)
        val snackbarView = snackbar.view
        val textView = snackbarView.findViewById<TextView>(ResIds.snackbarText)
        // Allows up to four lines of message text at 1.5 times line spacing.
        textView.maxLines = 4
        textView.setLineSpacing(0f, 1.5f)
        // However it is dismissed, the snackbar then leaves the tracking list.
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(bar: Snackbar?, event: Int) {
                super.onDismissed(bar, event)
                snackbars.remove(snackbar)
            }
        })

        // Registered before returning, so onPause can dismiss it even if the caller never shows
        // it.
        snackbars.add(snackbar)
        return snackbar
    }

    open fun shouldShowBackButton(): Boolean {
        return true
    }
}
