/*
 * Shows a single-button error alert with an optional title. Its message comes either from a string
 * resource id or from text, and the three factories store these values in the arguments.
 * onCreateDialog picks the message source, widens the line spacing and wires OK to dismiss. The
 * dismiss listener is reached from the OK button, from onCancel and from the dialog's own dismiss
 * callback. showDialog and show add the fragment under a tag with a commit that tolerates state
 * loss.
 */
package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import links.ErrorKind
import res.Style

class ErrorDialogFragment : DialogFragment() {

    companion object FACTORY {

        fun newInstance(messageRes: Int): ErrorDialogFragment {
            val bundle = Bundle()
            bundle.putInt("arg_message", messageRes)

            val dialog = ErrorDialogFragment()
            dialog.arguments = bundle
            return dialog
        }

        fun newInstanceWithTitle(titleRes: Int, messageRes: Int): ErrorDialogFragment {
            val bundle = Bundle()
            bundle.putInt("arg_title", titleRes)
            bundle.putInt("arg_message", messageRes)

            val dialog = ErrorDialogFragment()
            dialog.arguments = bundle
            return dialog
        }

        fun newInstanceWithString(stringRes: CharSequence): ErrorDialogFragment {
            val bundle = Bundle()
            bundle.putCharSequence("arg_message_string", stringRes)

            val dialog = ErrorDialogFragment()
            dialog.arguments = bundle
            return dialog
        }
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null

    // =========================================== LIFECYCLE ==============================================

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private fun notifyDismiss(di: DialogInterface) {
        dismissListener?.onDismiss(di)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    fun showDialog(manager: FragmentManager?) {
        // A null manager makes this call a silent no-op.
        val ft: FragmentManager = manager ?: return
        show(ft, "ErrorDialogFragment")
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
        notifyDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext(), Style.dialogTheme)

        val titleRes: Int = arguments?.getInt("arg_title") ?: 0
        val messageRes: Int = arguments?.getInt("arg_message") ?: 0
        // getInt returns 0 for an absent key, so newInstanceWithString leaves messageRes at 0 and
        // the text argument is used. newInstance(id) with a positive id loads that resource
        // instead.
        val message: Spannable = if (messageRes <= 0) SpannableString(arguments?.getCharSequence("arg_message_string")) else SpannableString(getString(messageRes))

        // A title appears only for newInstanceWithTitle; the other factories leave arg_title
        // absent, which reads as 0.
        if (titleRes > 0) {
            builder.setTitle(titleRes)
        }
        // The descent is set from fm.bottom times 1.5, so a bottom of 12 gives a descent of 18,
        // which widens the gap below each line.
        message.setSpan(LineHeightSpan { _, _, _, _, _, fm -> fm.descent = (fm.bottom * 1.5f).toInt() }, 0, message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(message)
        builder.setPositiveButton(ErrorKind.ok) { dialog, _ ->
            dialog.dismiss()
            notifyDismiss(dialog)
        }
        builder.setOnDismissListener { dialog ->
            notifyDismiss(dialog)
        }

        return builder.create()
    }

    /**
     * Overrides the standard show: adds this fragment under tag in a new transaction finished by
     * commitAllowingStateLoss.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, instead of throwing. The add can be lost if that saved state is later restored.
        ft.commitAllowingStateLoss()
    }

    // =========================================== LIFECYCLE ==============================================

    fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
