/*
 * A button that keeps its label itself and always hands it to the superclass as a SpannableString,
 * with letter spacing taken from the LetterSpacing attribute. setText and setSpacing both update
 * the stored state and then call applySpacedText. getText returns the stored label.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import links.StyleableIds

open class LetterSpacingButton(context: Context, attrs: AttributeSet)
    : AppCompatButton(context, attrs) {

    private var text: CharSequence = ""
    private var letterSpacing = 0f

    init {
        loadAttributes(context, attrs, 0)
    }

    private fun applySpacedText() {
        // Empty text is passed straight to super.setText, so the displayed label is cleared too.
        if (text.isEmpty()) {
            super.setText(text, BufferType.SPANNABLE)
            return
        }

        val targetText = if (letterSpacing > 0) {
            // The attribute value is divided by 10 before use, so 1 gives 0.1 em. When the value
            // is 0 or less, setLetterSpacing is not called and the spacing already set stays.
            setLetterSpacing(letterSpacing / 10)
            SpannableString(text)
        } else {
            SpannableString(text)
        }

        super.setText(targetText, BufferType.SPANNABLE)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        if (attrs == null) return
        val a = context.obtainStyledAttributes(attrs, StyleableIds.LetterSpacing)
        // Property initializers run after the superclass constructor and reset text to empty, so
        // the label TextView already holds is read back through super.getText().
        setText(super.getText())
        setSpacing(a.getFloat(StyleableIds.LetterSpacing_spacing, 0f))
        a.recycle()
    }

    private fun setSpacing(spacing: Float) {
        text = getText()
        letterSpacing = spacing
        applySpacedText()
    }

    override fun getText(): CharSequence {
        return text
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        this.text = text ?: ""
        applySpacedText()
    }
}
