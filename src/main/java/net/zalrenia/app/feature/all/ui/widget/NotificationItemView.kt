/*
 * Shows a description with an email and a push toggle button, and maps their selected states to
 * and from one of the strings BOTH, EMAIL, PUSH and NONE. The initial title, button margin and
 * selections come from XML attributes. setup applies a stored string and value reads the current
 * one. Each tap flips one button and reports it to onValueChangeListener.
 */
package net.zalrenia.app.feature.all.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.sale.view.ValueChangeListener

class NotificationItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var onValueChangeListener: ValueChangeListener? = null

    val text: CharSequence
        get() {
            val textView = findViewById<TextView>(R.id.notification_description)
            return textView.text
        }

    val value: String
        get() {
            val email = findViewById<ImageButton>(R.id.notification_email).isSelected
            val push = findViewById<ImageButton>(R.id.notification_push).isSelected

            // Both flags are tested first, so email and push together give BOTH and not PUSH.
            return when {
                email && push -> "BOTH"
                push -> "PUSH"
                email -> "EMAIL"
                else -> "NONE"
            }
        }

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet) {
        // The layout is inflated before any lookup, since the buttons and the description live in
        // it.
        View.inflate(context, R.layout.view_notification_item, this)

        orientation = LinearLayout.HORIZONTAL

        val array = context.obtainStyledAttributes(attrs, R.styleable.NotificationItemView)

        val titleResId = array.getResourceId(R.styleable.NotificationItemView_title, 0)

        // A resource id of 0 means the attribute is absent, and the description is then left as
        // the layout defines it.
        if (titleResId > 0) {
            setupDescriptionText(context.getText(titleResId))
        }

        // button right margin
        setButtonMargin(array.getDimensionPixelSize(R.styleable.NotificationItemView_buttonMargin, 0))
        setEmailSelected(array.getBoolean(R.styleable.NotificationItemView_emailSelected, false))
        setPushSelected(array.getBoolean(R.styleable.NotificationItemView_pushSelected, false))

        array.recycle()

        findViewById<ImageButton>(R.id.notification_email).setOnClickListener { onEmailClick(it) }
        findViewById<ImageButton>(R.id.notification_push).setOnClickListener { onPushClick(it) }
    }

    /**
     * Inverse of value: each known string sets both buttons, and any other string, including NONE,
     * clears both. The listener is not called.
     */
    fun setup(ordinal: String) {
        when (ordinal) {
            "BOTH" -> {
                findViewById<ImageButton>(R.id.notification_email).isSelected = true
                findViewById<ImageButton>(R.id.notification_push).isSelected = true
            }
            "EMAIL" -> {
                findViewById<ImageButton>(R.id.notification_email).isSelected = true
                findViewById<ImageButton>(R.id.notification_push).isSelected = false
            }
            "PUSH" -> {
                findViewById<ImageButton>(R.id.notification_email).isSelected = false
                findViewById<ImageButton>(R.id.notification_push).isSelected = true
            }
            else -> {
                findViewById<ImageButton>(R.id.notification_email).isSelected = false
                findViewById<ImageButton>(R.id.notification_push).isSelected = false
            }

        }
    }

    /**
     * @param dp - in pixels
     */
    fun setButtonSpace(dp: Int) {
        setButtonMargin(dp)
    }

    /**
     * Set button space as resource.
     */
    fun setButtonSpaceResource(resource: Int) {
        // Resolves the dimension resource to a pixel size first.
        val value = context.resources.getDimensionPixelSize(resource)
        setButtonMargin(value)
    }

    fun setText(text: CharSequence?) {
        setupDescriptionText(text)
    }

    /**
     * The new state is set before the listener runs, so the listener can read it through value.
     */
    private fun onEmailClick(view: View) {
        view.isSelected = !view.isSelected
        onValueChangeListener?.onItemClick(view)
    }

    private fun onPushClick(view: View) {
        view.isSelected = !view.isSelected
        onValueChangeListener?.onItemClick(view)
    }

    private fun setEmailSelected(value: Boolean) {
        findViewById<ImageButton>(R.id.notification_email).isSelected = value
    }

    private fun setPushSelected(value: Boolean) {
        findViewById<ImageButton>(R.id.notification_push).isSelected = value
    }

    /**
     * Only the email button's right margin changes; reassigning layoutParams makes the view apply
     * it. The cast needs the button's parent to supply margin layout params.
     */
    private fun setButtonMargin(margin: Int) {
        val buttonEmail = findViewById<ImageButton>(R.id.notification_email)
        val emailParams: ViewGroup.MarginLayoutParams = buttonEmail.layoutParams as ViewGroup.MarginLayoutParams
        emailParams.rightMargin = margin
        buttonEmail.layoutParams = emailParams
    }

    /**
     * A null text clears the description.
     */
    private fun setupDescriptionText(text: CharSequence?) {
        val titleTextView = findViewById<TextView>(R.id.notification_description)
        titleTextView.text = text
    }

    companion object

}
