/*
 * Security code field whose length rule, hint and error name follow the card type set by
 * setCardType, defaulting to 3 digits and a CVV label before one is set. It watches its own text,
 * and once a full code has been typed at the end of the field it validates and moves focus on.
 * Error messages are filled from format strings read from the InputError XML attributes.
 */
package net.zalrenia.payment.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import net.zalrenia.payment.ui.widget.ErrorEditText
import net.zalrenia.payment.model.PaymentDetailType
import res.R

class CvvEditText(context: Context, attr: AttributeSet) : ErrorEditText(context, attr), TextWatcher {

    /**
     * Null until setCardType is called; auto-advance stays off until then.
     */
    private var cardType: PaymentDetailType? = null
    private var errorFormat: String? = null
    private var emptyErrorFormat: String? = null

    init {
        initialize(context, attr)
    }

    private fun getSecurityCodeLength() = cardType?.securityCodeLength ?: 3

    @SuppressLint("CustomViewStyleable")
    private fun initialize(context: Context, attributeSet: AttributeSet?) {
        if (attributeSet != null) {
            val a = context.obtainStyledAttributes(attributeSet, R.styleable.InputError)

            errorFormat = a.getString(R.styleable.InputError_errorFormat)
            emptyErrorFormat = a.getString(R.styleable.InputError_emptyErrorFormat)

            a.recycle()
        }
        inputType = InputType.TYPE_CLASS_NUMBER
        // Matches the default length that getSecurityCodeLength uses while no card type is set.
        filters = kotlin.arrayOf(InputFilter.LengthFilter(3))

        addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence, i1: Int, i2: Int, i3: Int) {}

    override fun afterTextChanged(editable: Editable) {
        val cardTypeNonNull = cardType ?: return

        val cvvLength = cardTypeNonNull.securityCodeLength
        // The caret must be at the end, so an edit in the middle of a full code does not move
        // focus away.
        if (cvvLength == editable.length && selectionStart == editable.length) {
            validate()

            if (isValid()) {
                clearFocus()
                focusNextView()
            }
        }
    }

    /**
     * isOptional comes from ErrorEditText; when it holds, any length is accepted.
     */
    override fun isValid(): Boolean = isOptional() || text!!.toString().length == getSecurityCodeLength()

    override fun getErrorMessage(): String {
        val cardType = cardType
        val securityCodeName = if (cardType == null) {
            context.getString(R.string.cvv)
        } else {
            context.getString(cardType.securityCodeName)
        }

        // The !! throws when the matching format attribute was missing from the XML, or when there
        // were no attributes at all.
        return (if (TextUtils.isEmpty(text)) {
            String.format(emptyErrorFormat!!, securityCodeName)
        } else {
            String.format(errorFormat!!, securityCodeName)
        })
    }

    fun setCardType(cardType: PaymentDetailType) {
        this.cardType = cardType
        // Replaces the earlier length filter, so the maximum length follows the new card type.
        filters = kotlin.arrayOf(InputFilter.LengthFilter(cardType.securityCodeLength))

        contentDescription = context.getString(cardType.securityCodeName)
        setFieldHint(cardType.securityCodeName)

        invalidate()
    }

    fun setMask(isMasked: Boolean) {
        // The password variation hides the digits as they are typed.
        inputType = if (isMasked) {
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        } else {
            InputType.TYPE_CLASS_NUMBER
        }
    }

    companion object
}
