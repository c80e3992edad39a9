/*
 * Dialog button listener that runs the given action, whichever button was pressed.
 */
package app.util.android

import android.content.DialogInterface

class InvokeOnClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		action.invoke()
	}
}
