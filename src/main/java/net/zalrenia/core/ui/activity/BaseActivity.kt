/*
 * Base activity that wraps its context with Lokalise by default and asks Play services to update
 * the security provider on create. It keeps a list of the snackbars it builds so that onPause can
 * dismiss them, and it hides the soft keyboard on finish and on back. When the provider install
 * fails, a Play services dialog can be shown. A result for that dialog sets needsReload, and
 * onPostResume uses that flag to retry the install once.
 */
package net.zalrenia.core.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.mvp.view.BaseView
import app.util.CollectionUtils
import app.util.android.hasClearTaskFlags
import co.lokalise.android.sdk.core.LokaliseContextWrapper
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.google.android.material.snackbar.Snackbar

abstract class BaseActivity : AppCompatActivity(), BaseView,
    ProviderInstaller.ProviderInstallListener {

    /**
     * Set only by onActivityResult and cleared at the end of every onPostResume, so it stays true
     * for at most one resume.
     */
    private var needsReload: Boolean = false

    private var currentSnackbar : Snackbar? = null

    /**
     * Snackbars built by showSnackbar that have not been dismissed yet. Entries leave through the
     * onDismissed callback or when onPause empties the list.
     */
    private val snackbars = ArrayList<Snackbar>()

    protected fun showSnackbar(view: View, @StringRes msg: Int, duration: Int) : Snackbar {
        // make does not show the snackbar, so the caller must still call show() on the returned
        // one. It is tracked from this point, whether shown or not.
        val snackbar = Snackbar.make(view, msg, duration)
        // Hack to make multi line snackbar (R.id.snackbar_text is the snackbar's text view id)
        val textView = snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        textView.maxLines = 4
        textView.setLineSpacing(0f, 1.5f)

        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(dismissed: Snackbar?, event: Int) {
                super.onDismissed(dismissed, event)
                snackbars.remove(dismissed)
            }

        })
        snackbars.add(snackbar)
        return snackbar
    }

    protected fun isIntentResolvable(intent: Intent?): Boolean {
        // A null intent gives false. Otherwise the inner return leaves the whole method with
        // whether any activity can handle the intent.
        return intent?.let {
            val list = packageManager.queryIntentActivities(intent, 0)
            return list != null && list.isNotEmpty()
        } ?: false
    }

    override fun attachBaseContext(newBase: Context) {
        // isLokaliseEnabled runs here, before onCreate, so an override must not depend on state
        // set up in onCreate.
        val context = if (isLokaliseEnabled()) (LokaliseContextWrapper.wrap(newBase)) else newBase
        super.attachBaseContext(context)
    }

    override fun onProviderInstallFailed(errorCode: Int, resultReceiver: Intent?) {
        val googleAPI = GoogleApiAvailability.getInstance()

        // When isUserResolvableError accepts the code, a dialog is shown with request code 1. A result for that code
        // sets needsReload in onActivityResult. Any other code goes straight to onDeclined.
        if (googleAPI.isUserResolvableError(errorCode)) {
            // The lambda is the dialog's cancel listener, so backing out of the dialog also ends
            // in onDeclined.
            googleAPI.showErrorDialogFragment(this, errorCode, 1) {
                onDeclined()
            }
        } else {
            onDeclined()
        }
    }

    private fun onDeclined() {
        // Do nothing
    }

    override fun onProviderInstalled() {
        // no impl
    }

    fun dismissKeyboard() {
        currentFocus?.let {
            hideKeyboard(it)
        }
    }

    override fun finish() {
        // The keyboard is hidden while the window and its focused view still exist.
        dismissKeyboard()
        super.finish()
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 matches the dialog started in onProviderInstallFailed. The reload itself runs later, in
        // onPostResume.
        if (requestCode == 1) {
            needsReload = true
        }
    }

    override fun onBackPressed() {
        dismissKeyboard()

        val fragmentManager = supportFragmentManager
        // Only the first visible fragment with child back-stack entries pops one entry and
        // consumes the press. If no such fragment exists, the press falls through to the default
        // handling.
        for (fragment in fragmentManager.fragments) {
            // A visible fragment with its own back stack handles back first
            if (fragment.isVisible) {
                val childFragmentManager = fragment.childFragmentManager
                if (childFragmentManager.backStackEntryCount > 0) {
                    childFragmentManager.popBackStack()
                    return
                }
            }
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The outcome arrives later on this activity through onProviderInstalled or
        // onProviderInstallFailed.
        ProviderInstaller.installIfNeededAsync(this, this)
    }

    /**
     * Subclasses return false to get the unwrapped base context in attachBaseContext.
     */
    protected open fun isLokaliseEnabled() : Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()

        if (!CollectionUtils.isEmpty(snackbars)) {
            // Entries are removed through the iterator so the loop stays valid while the list
            // shrinks. A later onDismissed callback then finds nothing left to remove.
            val iterator = snackbars.iterator()

            while (iterator.hasNext()) {
                val snackbar = iterator.next()
                if (snackbar.isShown) {
                    snackbar.dismiss()
                }
                iterator.remove()
            }
        }

        currentSnackbar = null
    }

    override fun onPostResume() {
        super.onPostResume()
        // Repeats the installIfNeededAsync call from onCreate. The flag is cleared afterwards, so it runs once
        // per result.
        if (needsReload) {
            ProviderInstaller.installIfNeededAsync(this, this)
        }
        needsReload = false
    }

    protected fun isLaunchedFromIntent(activity: AppCompatActivity) : Boolean {
        // Reads the launch intent of the activity passed in, which need not be this one, and
        // returns the hasClearTaskFlags extension's answer for it.
        val intent = activity.intent
        return intent.hasClearTaskFlags
    }

    open fun allowsBack(): Boolean {
        return true
    }

    companion object
}
