package net.zalrenia.app.feature.all.ui.widget.compat

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The plain edit text the layouts (view_error_edittext, fragment_sale_form) inflate for their
 * inputs.
 */
class EditTextCompat @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : AppCompatEditText(context, attributeSet)
