/*
 * Shows a yes/no dialog and reports the answer through ConfirmationListener: the positive button
 * calls onConfirm, while the negative button and cancelling both call onDismiss. onCreateDialog
 * builds the dialog with the theme DimenIds.dimenIdA and with the title, message and button labels
 * from StringIds2. The listener has to be set with setListener; while it is null, each answer is
 * dropped.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ids.DimenIds;
import app.ids.StringIds2;

public class ConfirmationDialogFragment extends DialogFragment {

	public interface ConfirmationListener {
		void onConfirm(DialogInterface dialog);

		void onDismiss(DialogInterface dialog);
	}

	/**
	 * Held only in this field, not in fragment arguments or saved state, so it is unset on any
	 * instance that setListener was not called on.
	 */
	private ConfirmationListener confirmationListener;

	private void onPositiveClick(DialogInterface dialog, int which) {
		// user confirmed
		if (this.confirmationListener != null) {
			this.confirmationListener.onConfirm(dialog);
		}
	}

	private void onNegativeClick(DialogInterface dialog, int which) {
		// user declined
		if (this.confirmationListener != null) {
			this.confirmationListener.onDismiss(dialog);
		}
	}

	public void onCancel(DialogInterface dialog) {
		// dialog cancelled, treated as declined
		if (this.confirmationListener != null) {
			this.confirmationListener.onDismiss(dialog);
		}
	}

	public static ConfirmationDialogFragment newInstance() {
		ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
		return fragment;
	}

	public void setListener(ConfirmationListener listener) {
		this.confirmationListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder
				= new AlertDialog.Builder(getContext(), DimenIds.dimenIdA);

		builder

				.setTitle(StringIds2.confirmTitle)
				.setMessage(StringIds2.confirmMessage)
				// for confirm button
				.setPositiveButton(StringIds2.confirmButton,
						this::onPositiveClick
				)
				// for deny button
				.setNegativeButton(StringIds2.cancelButton,
						this::onNegativeClick
				)
				.setOnCancelListener(
						this::onCancel
				);


		// build the dialog and return it
		return builder.create();
	}
}
