/*
 * Builds an AlertDialog from the contact_name argument and two optional callbacks that the host
 * sets before showing it. newInstance stores the name, and onCreateDialog picks the message. It
 * then wires the positive and neutral buttons to whichever listener is set when the button is
 * clicked.
 */
package app.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.R

/**
 * Explains the marketing consent. Agreeing reports through the agree listener; the second button
 * asks for more information (the terms) through the info listener. Either button closes the
 * dialog. The listeners are not kept across recreation.
 */
class MarketingInfoDialogFragment : DialogFragment() {

    /**
     * Both stay null until a setter runs; a click with no listener set only closes the dialog.
     */
    private var onAgree: (() -> Unit)? = null
    private var onInfoClick: (() -> Unit)? = null

    fun setOnAgreeListener(listener: () -> Unit) {
        onAgree = listener
    }

    fun setOnInfoClickListener(listener: () -> Unit) {
        onInfoClick = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a contact name the message names no one.
        val contactName = arguments?.getString(ARG_CONTACT_NAME)
        // A blank name counts as missing, so "  " also gives the default message.
        val message = if (contactName.isNullOrBlank()) {
            getString(R.string.marketing_info_message_default)
        } else {
            getString(R.string.marketing_info_message, contactName)
        }
        // Each button lambda reads its listener when clicked, so a listener set after the dialog
        // is built still fires.
        return AlertDialog.Builder(requireContext(), R.style.DialogTheme)
            .setTitle(R.string.marketing_info_title)
            .setMessage(message)
            .setPositiveButton(R.string.marketing_info_agree) { _, _ -> onAgree?.invoke() }
            .setNeutralButton(R.string.terms_and_conditions) { _, _ -> onInfoClick?.invoke() }
            .create()
    }

    companion object {
        private const val ARG_CONTACT_NAME = "contact_name"

        fun newInstance(contactName: String? = null): MarketingInfoDialogFragment {
            val fragment = MarketingInfoDialogFragment()
            fragment.arguments = Bundle().apply { putString(ARG_CONTACT_NAME, contactName) }
            return fragment
        }
    }
}
