/*
 * Builds a custom-view alert dialog that shows a name formatted into a confirmation message and a
 * pluralised count, both read from the arguments set by newInstance. Confirming or cancelling
 * first sets the user store's auto-follow users value to 0. The confirm button then runs
 * onClickAction with the dialog, or only dismisses it when no action was assigned.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import app.R
import app.di.component.AppComponentHolder as Injector
import javax.inject.Inject
import storage.UserStore

/**
 * Confirmation dialog showing a name and a count; its button runs the given action.
 */
class UserConfirmDialog : DialogFragment() {

    lateinit var onClickAction: (DialogInterface) -> Unit

    @Inject
    lateinit var user: UserStore

    init {
        // Injection runs in the constructor, so user is ready before any lifecycle callback.
        Injector.component().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val builder = AlertDialog.Builder(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.user_confirm_dialog, null, false)
        val textView = dialogView.findViewById<TextView>(R.id.text_message)
        textView.text = getString(R.string.confirm_message, arguments!!.getCharSequence(ARG_NAME))
        val count = arguments!!.getInt(ARG_COUNT)
        // The count is passed twice: once to pick the plural form and once as the format argument,
        // so 1 and 3 can pick different forms.
        dialogView.findViewById<TextView>(R.id.text_count).text = context.resources.getQuantityString(R.plurals.count_label, count, count)
        dialogView.findViewById<AppCompatButton>(R.id.button_confirm).text = getString(R.string.confirm)
        builder.setView(dialogView)
        val dialog = builder.create()
        // Attached after create() so that the handler gets the built dialog.
        dialogView.findViewById<AppCompatButton>(R.id.button_confirm).setOnClickListener { onConfirmClick(dialog, it) }
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    private fun onConfirmClick(dialog: AlertDialog, v: View) {
        recordDismissal()
        // The isInitialized check avoids a lateinit failure when no action was set, for example
        // after recreation.
        if (this::onClickAction.isInitialized) onClickAction(dialog) else dialog.dismiss()
    }

    private fun recordDismissal() {
        user.setFbAutoFollowUsers(0)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        recordDismissal()
    }

    companion object {

        private const val ARG_COUNT = "arg_count"
        private const val ARG_NAME = "arg_name"

        fun newInstance(name: CharSequence?, count: Int, onClickAction: (DialogInterface) -> Unit): UserConfirmDialog {
            val d = UserConfirmDialog()
            d.onClickAction = onClickAction
            d.arguments = Bundle().apply {
                putInt(ARG_COUNT, count)
                putCharSequence(ARG_NAME, name)
            }
            return d
        }
    }
}
