/*
 * Sets or clears error messages on Material text fields, treating a null field as a no-op. The Res
 * variants resolve a string resource through the view's own context and then delegate to the
 * String variants.
 */
package app.util

import android.text.TextUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

object InputErrors
{
    fun setEditTextErrorRes(editText: TextInputEditText?, stringRes: Int)
    {
        if (editText != null)
        {
            val error = editText.context.getString(stringRes)
            setEditTextError(editText, error)
        }
    }

    fun setEditTextError(editText: TextInputEditText?, error: String?)
    {
        if (editText != null)
        {
            editText.error = error
        }
    }

    fun setLayoutErrorRes(layout: TextInputLayout?, stringRes: Int)
    {
        if (layout != null)
        {
            val error = layout.context.getString(stringRes)
            setLayoutError(layout, error)
        }
    }

    fun setLayoutError(layout: TextInputLayout?, error: String?)
    {
        if (layout != null)
        {
            // A null or empty message disables the layout's error state, so passing null clears
            // it.
            layout.isErrorEnabled = !TextUtils.isEmpty(error)
            layout.error = error
        }
    }
}
