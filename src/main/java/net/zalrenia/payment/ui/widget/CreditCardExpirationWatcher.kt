/*
 * Watches an expiration-date field and reformats it after each edit, unless the suffix computed
 * from the new and previous text is "/". The new text is then stored on the edit text, so the next
 * change compares against this one.
 */
package net.zalrenia.payment.ui.widget

import android.text.Editable
import android.text.TextWatcher

class CreditCardExpirationWatcher(private val editText: CreditCardExpirationEditText) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        val text = charSequence.toString()
        val lastText = with(CreditCardExpirationEditText) { editText.getLastText() }
        val suffix = with(CreditCardExpirationEditText) { editText.computeSuffix(text, lastText) }
        if (suffix != "/") with(CreditCardExpirationEditText) { editText.reformat() }
        with(CreditCardExpirationEditText) { editText.setLastText(text) }
    }

    override fun afterTextChanged(editable: Editable) {}
}
