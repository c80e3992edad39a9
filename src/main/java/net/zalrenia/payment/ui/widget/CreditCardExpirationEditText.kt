/*
 * Expiry date field that keeps its text in MM/YY form. A CreditCardExpirationWatcher is attached
 * and can call back through the companion extensions to reformat, compare texts and track the
 * previous text. formatExpiry swaps the text while the watcher is detached, and isValid compares
 * the parsed month and two-digit year with the current date.
 */
package net.zalrenia.payment.ui.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import net.zalrenia.payment.ui.widget.ErrorEditText
import java.util.Calendar

class CreditCardExpirationEditText(context: Context, attributeSet: AttributeSet)
    : ErrorEditText(context, attributeSet) {

    /**
     * Only read or written through getLastText and setLastText.
     */
    private var lastText: String? = null

    private val watcher = CreditCardExpirationWatcher(this)

    init {
        init()
    }

    private fun init() {
        inputType = InputType.TYPE_CLASS_NUMBER
        addTextChangedListener(watcher)
    }

    /**
     * Rebuilds the text from its digits alone: "3" gives "03/", "1" stays "1", "13" is capped to
     * "12/", "05" gives "05/", "0525" gives "05/25".
     */
    private fun formatExpiry() {
        val expiry = text!!.toString().replace("/", "")

        if (expiry.isEmpty()) {
            return
        }

        val sb = StringBuilder()
        when {
            expiry.length == 1 -> when {
                expiry.toInt() > 1 -> sb.append('0').append(expiry).append("/")
                else -> sb.append(expiry)
            }
            expiry.length == 2 -> {
                when {
                    expiry.toInt() > 12 -> sb.append("12")
                    else -> sb.append(expiry)
                }
                sb.append("/")
            }
            else -> sb.append(expiry).insert(2, "/")
        }

        // Detaching the watcher keeps setText from firing it again and re-entering this method.
        removeTextChangedListener(watcher)
        setText(sb)
        // Caret goes to the end so typing continues after the inserted slash.
        setSelection(text!!.length)
        addTextChangedListener(watcher)
    }

    /**
     * A card stays valid through its whole expiry month; Calendar.MONTH is zero-based, hence the +
     * 1. Example: in March 2025, "03/25" passes and "02/25" fails.
     */
    override fun isValid(): Boolean {
        val calendar = Calendar.getInstance()
        // two-digit year
        val year = getYear().toInt() + 2000
        val month = getMonth().toInt()
        val calendarYear = calendar.get(Calendar.YEAR)

        return if (calendarYear == year) {
            month >= calendar.get(Calendar.MONTH) + 1
        } else {
            calendarYear < year
        }
    }

    fun getMonth(): String = splitParts().run {
        if (isNotEmpty()) this[0] else "0"
    }

    fun getYear(): String = splitParts().run {
        if (size >= 2) this[1] else "0"
    }

    /**
     * Trailing empty parts are dropped, so "05/" yields ["05"] and getYear falls back to "0".
     */
    private fun splitParts(): Array<String> = text!!.toString().split("/".toRegex()).run {
        dropLastWhile(String::isEmpty).toTypedArray()
    }

    /**
     * Returns the part of str2 past what it shares with str1: "05" and "05/2" give "/2", equal
     * texts give "", and a str2 shorter than str1 gives "".
     */
    private fun suffixAfterCommonPrefix(str1: String?, str2: String?): String? = when {
        str1 == null -> str2
        str2 == null -> str1
        else -> commonPrefixLength(str1, str2).let { index ->
            if (index == NOT_SPECIFIED) EMPTY else str2.substring(index)
        }
    }

    private fun commonPrefixLength(cs1: CharSequence?, cs2: CharSequence?): Int {
        if (cs1 === cs2) {
            return NOT_SPECIFIED
        }
        if (cs1 == null || cs2 == null) {
            return NOT_MATCH
        }

        val toIndex = Math.min(cs1.length, cs2.length)
        var index = 0

        while (index < toIndex && cs1[index] == cs2[index]) {
            index++
        }
        // Gives NOT_SPECIFIED when both sequences are equal in content.
        return if (index < cs2.length || index < cs1.length) index else NOT_SPECIFIED
    }

    companion object {
        private const val NOT_SPECIFIED = -1
        private const val NOT_MATCH = 0
        private const val EMPTY = ""

        /**
         * Extensions declared in the companion can reach the private members, so outside code can
         * use them while the companion is imported.
         */
        fun CreditCardExpirationEditText.reformat() = formatExpiry()

        fun CreditCardExpirationEditText.computeSuffix(str1: String?, str2: String?) =
                suffixAfterCommonPrefix(str1, str2)

        fun CreditCardExpirationEditText.getLastText(): String? = lastText

        fun CreditCardExpirationEditText.setLastText(value: String?) {
            lastText = value
        }
    }
}
