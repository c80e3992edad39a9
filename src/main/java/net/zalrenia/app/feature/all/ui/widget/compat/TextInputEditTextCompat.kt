package net.zalrenia.app.feature.all.ui.widget.compat

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * The TextInputEditText the layouts (fragment_edit_profile, activity_reset_password) inflate for
 * their e-mail, password and bio inputs.
 */
class TextInputEditTextCompat @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : TextInputEditText(context, attributeSet)
