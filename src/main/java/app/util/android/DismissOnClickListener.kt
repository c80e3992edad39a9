/*
 * Dialog button listener that only dismisses the dialog.
 */
package app.util.android

import android.content.DialogInterface

class DismissOnClickListener : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		dialog.dismiss()
	}

	companion object {
		/**
		 * The listener holds no state, so one shared instance serves every dialog.
		 */
		val dismissListener = DismissOnClickListener()
	}
}
