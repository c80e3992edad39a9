/*
 * Bottom sheet with three buttons inflated from a layout. Each button dismisses the sheet and then
 * runs its own optional callback. Listeners are bound in onStart, once the dialog's content
 * exists. The callbacks are plain properties, so after recreation they are null until the caller
 * sets them again.
 */
package app.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ThreeOptionBottomSheet : BottomSheetDialogFragment() {

    var onPrimaryAction: (() -> Unit)? = null
    var onSecondaryAction: (() -> Unit)? = null
    var onTertiaryAction: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_three_option, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.findViewById<Button>(R.id.button_primary)?.setOnClickListener(::onPrimaryClick)
        dialog?.findViewById<Button>(R.id.button_secondary)?.setOnClickListener(::onSecondaryClick)
        dialog?.findViewById<Button>(R.id.button_tertiary)?.setOnClickListener(::onTertiaryClick)
    }

    private fun onPrimaryClick(v: View) {
        // Dismisses first, allowing state loss so a click after the state is saved does not throw,
        // then runs the action.
        dismissAllowingStateLoss()
        onPrimaryAction?.invoke()
    }

    private fun onSecondaryClick(v: View) {
        dismissAllowingStateLoss()
        onSecondaryAction?.invoke()
    }

    private fun onTertiaryClick(v: View) {
        dismissAllowingStateLoss()
        onTertiaryAction?.invoke()
    }

    companion object {

        fun newInstance() = ThreeOptionBottomSheet()
    }
}
