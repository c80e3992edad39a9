/*
 * Shows an alert dialog whose message is a string resource id that the factory places in the
 * arguments. The positive button sets the confirmed flag and runs the optional onConfirm callback.
 * Declining or cancelling instead calls syncFollowerCount on the injected ApiService through the
 * computation scheduler transformer and ignores the count. Injection happens in onCreateDialog, so
 * db can be used only after the dialog has been created.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.R
import app.config.ApiService
import app.di.component.AppComponentHolder as Injector
import app.util.RxSchedulers
import javax.inject.Inject

/**
 * Dialog showing a message from its arguments. Declining or cancelling queries the db again.
 */
class LoginLikeDialog : DialogFragment() {

    var onConfirm: (() -> Unit)? = null
    private var confirmed: Boolean = false

    @Inject
    lateinit var db: ApiService

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Injector.component().inject(this)
        val builder = AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
        builder.setTitle(R.string.login_like_title)
        // Reads the resource id stored by newInstance; if the arguments were never set, this
        // throws.
        builder.setMessage(arguments!!.getInt(ARG_MESSAGE))
        builder.setPositiveButton(R.string.login_like_confirm, ::onPositiveClick)
        builder.setNegativeButton(R.string.login_like_decline, ::onNegativeClick)
        return builder.create()
    }

    private fun onPositiveClick(dialog: DialogInterface, which: Int) {
        confirmed = true
        onConfirm?.invoke()
    }

    private fun onNegativeClick(dialog: DialogInterface, which: Int) {
        observeDbResult()
    }

    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, "LoginLikeDialogFragment")
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling, for example with back, runs the same sync as declining.
        observeDbResult()
    }

    private fun observeDbResult() {
        db.syncFollowerCount()
                .compose(RxSchedulers.singleComputationTransformer())
                .subscribe(::onDbResult, Throwable::printStackTrace)
    }

    // The result is not used.
    private fun onDbResult(count: Int?) {
    }

    companion object {

        private const val ARG_MESSAGE = "arg_message"

        /**
         * Stores the message id in the arguments, so it is still there when the fragment is
         * recreated.
         */
        fun newInstance(message: Int): LoginLikeDialog {
            return LoginLikeDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_MESSAGE, message)
                }
            }
        }
    }
}
