/*
 * Shows a themed platform ProgressDialog whose message, and optional title, come from string
 * resource ids in the arguments. newInstance sets only the message id.
 */
package dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import res.Style

class ProgressDialogFragment : DialogFragment() {

    companion object ProgressDialogFactory {

        fun newInstance(messageRes: Int): ProgressDialogFragment {
            val bundle = Bundle()
            bundle.putInt("arg_message", messageRes)

            val dialog = ProgressDialogFragment()
            dialog.arguments = bundle
            return dialog
        }
    }

    // =========================================== LIFECYCLE ==============================================

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(context, Style.dialogTheme)

        val titleRes = arguments?.getInt("arg_title") ?: 0
        // An absent or non-positive id, or a null context, leaves the title null; the same rule
        // applies to the message below.
        val title = if (titleRes > 0) context?.getString(titleRes) ?: null else null
        dialog.setTitle(title)

        val messageRes = arguments?.getInt("arg_message") ?: 0
        val message = if (messageRes > 0) context?.getString(messageRes) ?: null else null
        dialog.setMessage(message)

        return dialog
    }

    // =========================================== LIFECYCLE ==============================================

    fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears viewCache along with the view so cached views are not kept past it.
        clearViews()
    }

}
