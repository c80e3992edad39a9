/*
 * Gives each card field a validity check and an error to show. validate ties the two together by
 * setting the EditText error from isValid and getErrorMessage. Subclasses override those two
 * methods and isOptional.
 */
package net.zalrenia.payment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * Base of the card entry fields (card number, expiration, CVV): an EditText that can check its own
 * content, show the subclass's error message and move focus to the next field.
 */
open class ErrorEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * A required field is valid once it holds any text; subclasses narrow this down.
     */
    open fun isValid(): Boolean = isOptional() || !text.isNullOrEmpty()

    /**
     * Shown by validate when the content is invalid.
     */
    open fun getErrorMessage(): String? = null

    /**
     * The card fields are all required.
     */
    open fun isOptional(): Boolean = false

    /**
     * Shows the error message while the content is invalid and clears it once it is valid.
     */
    fun validate() {
        // Setting error to null removes the indicator; with the base getErrorMessage, which
        // returns null, an invalid field shows nothing either.
        error = if (isValid()) null else getErrorMessage()
    }

    /**
     * Gives focus to the next field in forward order, if there is one.
     */
    fun focusNextView() {
        // focusSearch returns null when no view follows, and then nothing happens.
        focusSearch(View.FOCUS_FORWARD)?.requestFocus()
    }

    fun setFieldHint(resId: Int) {
        // resId must name a string resource; an unknown id makes getString throw
        // Resources.NotFoundException.
        hint = context.getString(resId)
    }

    /**
     * Public so that subclasses implementing TextWatcher take this as their onTextChanged.
     */
    public override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }
}
