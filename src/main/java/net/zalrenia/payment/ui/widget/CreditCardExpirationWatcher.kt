package net.zalrenia.payment.ui.widget

import android.text.Editable
import android.text.TextWatcher

class CreditCardExpirationWatcher(private val editText: CreditCardExpirationEditText) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        val text = charSequence.toString()
        val lastText = CreditCardExpirationEditText.getLastText(editText)
        val suffix = CreditCardExpirationEditText.computeSuffix(editText, text, lastText)
        // Reformatting is skipped only when the computed suffix is "/"; any other result rewrites
        // the field.
        if (suffix != "/") CreditCardExpirationEditText.reformat(editText)
        // Recorded last so the next change is compared against this text.
        CreditCardExpirationEditText.setLastText(editText, text)
    }

    override fun afterTextChanged(editable: Editable) {}
}
