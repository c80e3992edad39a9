/*
 * Wraps an input field and a message line with an icon, all inflated from one layout, and shows an
 * error or warning under the field. showError and showWarning first call applyState, which tints
 * freshly loaded message and icon drawables and sets the text and tap callback. They then call
 * showMessage to make both visible. A one-shot pre-draw listener hides the message and icon before
 * the first frame unless showMessage has already run, which messageShown records.
 */
package net.zalrenia.app.feature.all.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.R
import app.util.android.getDrawableWithBounds
import net.zalrenia.app.feature.all.ui.widget.compat.EditTextCompat

class ErrorEditText(

        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0

) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Gives the two-argument constructor that layout inflation uses; the primary constructor's
     * default values alone produce no such JVM signature.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    val inputView: EditTextCompat
    val messageView: TextView
    val icon: ImageView
    /**
     * Set by showMessage and never cleared, not even by hideMessage; only the pre-draw listener
     * reads it.
     */
    private var messageShown = false

    init {
        View.inflate(context, R.layout.view_error_edittext, this)

        this.inputView = findViewById<EditTextCompat>(R.id.input)
        this.messageView = findViewById<TextView>(R.id.messageView)
        this.icon = findViewById<ImageView>(R.id.icon)

        val messageDrawable = context.getDrawableWithBounds(R.drawable.messageBackground)
        if (messageDrawable != null) messageView.background = messageDrawable
        // Animates the message and icon as their visibility switches between GONE and VISIBLE.
        layoutTransition = LayoutTransition()

        // This listener runs once. It removes itself on the first pre-draw and hides the message
        // and icon before the first frame unless a message was already shown, so a later
        // showMessage is not undone.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                if (!messageShown) hideMessage()
                return true
            }

        })

    }

    /**
     * Drawables are mutated before tinting so the tint stays on these copies and not on state
     * shared with other users of the same resources. A null callback removes the old tap listener
     * so a stale action cannot fire. Visibility is left to the caller.
     */
    private fun applyState(text: CharSequence?, colorId: Int, callback: (() -> Unit)?) {
        val messageDrawable = ContextCompat.getDrawable(context, R.drawable.messageBackground)?.mutate()
        val iconDrawable = ContextCompat.getDrawable(context, R.drawable.messageIcon)?.mutate()
        val currentColor = ContextCompat.getColor(context, colorId)
        val wrappedIconDrawable = iconDrawable?.let {
            val result = DrawableCompat.wrap(it)
            DrawableCompat.setTint(result, currentColor)
            result
        }
        val wrappedMessageDrawable = messageDrawable?.let {
            val result = DrawableCompat.wrap(it)
            DrawableCompat.setTint(result, currentColor)
            result
        }
        messageView.background = wrappedMessageDrawable
        icon.setImageDrawable(wrappedIconDrawable)
        messageView.text = text
        if (callback != null) {
            messageView.setOnClickListener { runAction(callback, it) }
        } else {
            messageView.setOnClickListener(null)
        }
    }

    private fun runAction(action: () -> Unit, view: View) {
        action.invoke()
    }

    fun showError(text: CharSequence, callback: (() -> Unit)?) {
        applyState(text, R.color.error, callback)
        showMessage()
    }

    var text: CharSequence?
        get() = inputView.text
        set(value) = inputView.setText(value)

    /**
     * getText keeps any styling spans of the string resource.
     */
    fun showWarningResource(resId: Int, callback: (() -> Unit)?) {
        showWarning(context.getText(resId), callback)
    }

    fun showWarning(text: CharSequence, callback: (() -> Unit)?) {
        applyState(text, R.color.warning, callback)
        showMessage()
    }

    fun hideMessage() {
        icon.visibility = View.GONE
        messageView.visibility = View.GONE
    }

    fun showMessage() {
        messageShown = true
        icon.visibility = View.VISIBLE
        messageView.visibility = View.VISIBLE
    }

}
