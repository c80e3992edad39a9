/*
 * Shows a confirm/cancel alert whose title, message and confirm label newInstance stores in the
 * arguments, so a rebuilt fragment can read them again. Callers register a ConfirmDialogListener
 * before showing it. The listener is held only in a field, so a recreated instance has none until
 * it is set again. The positive button reports true; the cancel button dismisses the dialog and
 * then reports false.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import links.ErrorKind
import res.Style

class ConfirmDialogFragment : DialogFragment() {

    companion object FACTORY {

        fun newInstance(title: CharSequence, message: CharSequence, confirmText: CharSequence): ConfirmDialogFragment {
            val bundle = Bundle()
            bundle.putCharSequence("title", title)
            bundle.putCharSequence("message", message)
            bundle.putCharSequence("confirm", confirmText)

            val dialog = ConfirmDialogFragment()
            dialog.arguments = bundle
            return dialog
        }

    }

    private var listener: ConfirmDialogListener? = null

    /**
     * Told whether the user confirmed (true) or cancelled (false).
     */
    fun interface ConfirmDialogListener {
        fun onResult(confirmed: Boolean)
    }

    // =========================================== LIFECYCLE ==============================================

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun setOnConfirmDialogListener(onConfirmDialogListener: ConfirmDialogListener) {
        listener = onConfirmDialogListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext(), Style.dialogTheme)
        val args = arguments

        // The span adds space below each message line by scaling the font descent by 1.5, so a
        // descent of 10 px becomes 15.
        val message = SpannableString(args?.getCharSequence("message"))
        message.setSpan(LineHeightSpan { _, _, _, _, _, fm ->
            fm.descent = (fm.descent * 1.5f).toInt()
        }, 0, message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.setMessage(message)
        builder.setTitle(args?.getCharSequence("title"))
        builder.setPositiveButton(args?.getCharSequence("confirm")) { _, _ ->
            listener?.onResult(true)
        }
        // Only the two buttons reach the listener; closing by back press or an outside touch
        // reports nothing.
        builder.setNegativeButton(ErrorKind.cancel) { dialog, _ ->
            dialog.dismiss()
            listener?.onResult(false)
        }

        return builder.create()
    }

    // =========================================== LIFECYCLE ==============================================

    fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties viewCache together with the view so that no cached View outlives it.
        clearViews()
    }

}
