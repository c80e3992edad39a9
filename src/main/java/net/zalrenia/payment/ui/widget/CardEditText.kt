/*
 * Works out the card type again from the whole text after every edit, and refreshes the end icon
 * and tells the listener only when the type changes. isValid then relies on that stored type.
 */
package net.zalrenia.payment.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import net.zalrenia.payment.model.PaymentDetailType

/**
 * Card number field: recognises the card type from the number typed so far, shows its icon at the
 * end of the field and tells the listener whenever the type changes.
 */
class CardEditText(context: Context, attrs: AttributeSet) : ErrorEditText(context, attrs) {

    interface OnCardTypeChangedListener {
        fun setCardType2(type: PaymentDetailType)
    }

    private var listener: OnCardTypeChangedListener? = null

    private var cardType: PaymentDetailType = PaymentDetailType.UNKNOWN

    /**
     * This runs after cardType is initialised, because property initialisers and init blocks run
     * in declaration order, so the first icon shown is the UNKNOWN one.
     */
    init {
        showCardIcon()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                updateCardType(editable.toString())
            }
        })
    }

    /**
     * Setting a listener does not report the current type; the listener hears only of later
     * changes.
     */
    fun setOnCardTypeChangedListener(listener: OnCardTypeChangedListener?) {
        this.listener = listener
    }

    private fun updateCardType(cardNumber: String) {
        val type = PaymentDetailType.forCardNumber(cardNumber)
        // Typing more digits of the same type changes nothing here, so the icon and listener are
        // not touched on every keystroke.
        if (type != cardType) {
            cardType = type
            showCardIcon()
            listener?.setCardType2(type)
        }
    }

    private fun showCardIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, cardType.drawableResource, 0)
    }

    /**
     * Length, prefix and Luhn check of the card type the number belongs to.
     */
    override fun isValid(): Boolean = isOptional() || cardType.validate(text.toString())
}
