/*
 * Rating prompt that forwards each of its three buttons to an action supplied by the caller.
 * Cancelling, by back or a touch outside, is treated like the neutral choice. The fragment is its
 * own click listener, so onClick maps the button id to an action. showRatingDialog adds the dialog
 * under a fixed tag.
 */
package ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import links.ErrorKind
import links.Themes

/**
 * The defaults give the no-argument constructor that the system uses to restore the dialog; the
 * restored dialog's buttons only close it.
 */
class RatingDialogFragment(
    private val successAction: (DialogInterface?) -> Unit = {},
    private val neutralAction: (DialogInterface?) -> Unit = {},
    private val negativeAction: (DialogInterface?) -> Unit = {}
): DialogFragment(), DialogInterface.OnClickListener {
    fun showRatingDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "RatingDialogFragment")
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling counts as the neutral answer, so callers see one outcome for both paths.
        neutralAction.invoke(dialog)
    }

    override fun onClick(di: DialogInterface?, i: Int) {
        when (i) {
            DialogInterface.BUTTON_POSITIVE -> successAction(di)
            DialogInterface.BUTTON_NEGATIVE -> negativeAction(di)
            DialogInterface.BUTTON_NEUTRAL -> neutralAction(di)
            else -> di?.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext(), Themes.alertDialog)
            .setMessage(ErrorKind.ratingMessage)
            .setPositiveButton(ErrorKind.ratingPositive, this)
            .setNeutralButton(ErrorKind.ratingNeutral, this)
            .setNegativeButton(ErrorKind.ratingNegative, this)
            .create()

        // A touch outside cancels, which runs onCancel and so the neutral action.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    companion object
}
