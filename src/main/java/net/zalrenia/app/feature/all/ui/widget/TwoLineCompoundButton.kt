/*
 * Shows a title and an optional subtitle beside one of four controls, chosen by the type
 * attribute: a switch, a checkbox-style image button, a plain indicator or a button. The switch
 * and the checkbox carry the same checked state. Switch changes are mirrored to the checkbox and
 * reported, while checkbox taps set both silently and report once. Root taps toggle through the
 * switch, except for BUTTON, where clicks go to the inner button. Listeners are attached only
 * after the XML state is applied, so inflation reports nothing.
 */
package net.zalrenia.app.feature.all.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.util.android.getThemeDrawable

class TwoLineCompoundButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var onChangeListener: OnChangeListener? = null

    private var type: Type = Type.SWITCH

    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { button: CompoundButton, checked ->
        onSwitchChecked(button, checked)
    }

    private val checkClickListener = OnClickListener { onCheckClick(it) }

    /**
     * Fires for any switch change while this listener is attached, including changes made by
     * applyChecked with notification on.
     */
    private fun onSwitchChecked(button: CompoundButton, checked: Boolean) {
        findViewById<ImageButton>(R.id.checkbox).isSelected = checked
        notifyChange(checked)
    }

    init {
        initialize(context, attrs, 0, 0)
    }

    private fun initialize(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {

        View.inflate(context, R.layout.view_twoline_compound_button, this)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.TwoLineCompoundButton)

            val titleId = a.getResourceId(R.styleable.TwoLineCompoundButton_title, 0)
            val subtitleId = a.getResourceId(R.styleable.TwoLineCompoundButton_subtitle, 0)
            val buttonTextId = a.getResourceId(R.styleable.TwoLineCompoundButton_buttonText, 0)
            val checked = a.getBoolean(R.styleable.TwoLineCompoundButton_checked, false)

            // The attribute index follows the enum order: 0 SWITCH, 1 CHECKBOX, 2 SIMPLE, 3
            // BUTTON; any other index throws.
            val typeIndex = a.getInt(R.styleable.TwoLineCompoundButton_type, 0)

            type = Type.values()[typeIndex]

            updateVisibility()

            when (type) {
                Type.SWITCH, Type.CHECKBOX -> {
                    // Both are set because root taps read the checkbox and notifications come from
                    // the switch. No listener is attached yet, so nothing is reported.
                    findViewById<Switch>(R.id.switchButton).isChecked = checked
                    findViewById<ImageButton>(R.id.checkbox).isSelected = checked
                }
                Type.BUTTON -> if (buttonTextId > 0) findViewById<Button>(R.id.button).setText(buttonTextId)
                Type.SIMPLE -> background = context.getThemeDrawable(android.R.attr.selectableItemBackground)
            }

            if (titleId > 0) setTitle(context.getText(titleId))
            if (subtitleId > 0) setSubtitle(context.getText(subtitleId))

            a.recycle()
        }

        findViewById<ImageButton>(R.id.checkbox).setOnClickListener(checkClickListener)
        findViewById<Switch>(R.id.switchButton).setOnCheckedChangeListener(checkedChangeListener)
        // This goes through the override below, and type is already known, so for BUTTON the
        // toggle handler lands on the inner button instead of the root.
        setOnClickListener { onRootClick(it) }
    }

    /**
     * Notification comes from the switch listener. For example, an unselected checkbox gives
     * applyChecked(true), the switch turns on, and onSwitchChecked reselects the checkbox and
     * reports true.
     */
    private fun onRootClick(view: View) {
        val checked = findViewById<ImageButton>(R.id.checkbox).isSelected
        applyChecked(!checked)
    }

    private fun updateVisibility() {
        when (type) {
            Type.BUTTON -> {
                findViewById<ImageButton>(R.id.checkbox).visibility = View.GONE
                findViewById<Switch>(R.id.switchButton).visibility = View.GONE
                findViewById<ImageView>(R.id.simpleIndicator).visibility = View.GONE
                findViewById<Button>(R.id.button).visibility = View.VISIBLE
            }
            Type.SIMPLE -> {
                findViewById<ImageButton>(R.id.checkbox).visibility = View.GONE
                findViewById<Switch>(R.id.switchButton).visibility = View.GONE
                findViewById<ImageView>(R.id.simpleIndicator).visibility = View.VISIBLE
                findViewById<Button>(R.id.button).visibility = View.GONE
            }
            Type.CHECKBOX -> {
                findViewById<ImageButton>(R.id.checkbox).visibility = View.VISIBLE
                findViewById<Switch>(R.id.switchButton).visibility = View.GONE
                findViewById<ImageView>(R.id.simpleIndicator).visibility = View.GONE
                findViewById<Button>(R.id.button).visibility = View.GONE
            }
            Type.SWITCH -> {
                findViewById<ImageButton>(R.id.checkbox).visibility = View.GONE
                findViewById<Switch>(R.id.switchButton).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.simpleIndicator).visibility = View.GONE
                findViewById<Button>(R.id.button).visibility = View.GONE
            }
            else -> {
            }
        }
    }

    private fun notifyChange(checked: Boolean) {
        onChangeListener?.onChanged(this, checked)
    }

    /**
     * With notifyListeners false, both listeners are removed around the change and put back, so
     * nothing is reported. With true, only a real change of the switch reports, and it reports
     * once.
     */
    private fun applyChecked(value: Boolean, notifyListeners: Boolean = true) {
        // detach the listeners so that the change is applied silently
        if (!notifyListeners) {
            findViewById<ImageButton>(R.id.checkbox).setOnClickListener(null)
            findViewById<Switch>(R.id.switchButton).setOnCheckedChangeListener(null)
        }

        findViewById<Switch>(R.id.switchButton).isChecked = value
        findViewById<ImageButton>(R.id.checkbox).isSelected = value

        if (!notifyListeners) {
            findViewById<ImageButton>(R.id.checkbox).setOnClickListener(checkClickListener)
            findViewById<Switch>(R.id.switchButton).setOnCheckedChangeListener(checkedChangeListener)
        }
    }

    fun setChecked(checked: Boolean, notifyListeners: Boolean) {
        applyChecked(checked, notifyListeners)
    }

    /**
     * Only the switch and checkbox follow the enabled state; the inner button and the indicator
     * are left as they are.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<ImageButton>(R.id.checkbox).isEnabled = enabled
        findViewById<Switch>(R.id.switchButton).isEnabled = enabled
    }

    /**
     * A later listener replaces the one set in initialize, on the inner button for BUTTON and on
     * the root otherwise, so root taps then no longer toggle the checked state.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        if (type == Type.BUTTON) {
            findViewById<Button>(R.id.button).setOnClickListener(listener)
        } else {
            super.setOnClickListener(listener)
        }
    }

    /**
     * Only null hides the subtitle; an empty text keeps it visible.
     */
    fun setSubtitle(text: CharSequence?) {
        findViewById<TextView>(R.id.subtitle).text = text
        findViewById<TextView>(R.id.subtitle).visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun setTitle(text: CharSequence?) {
        findViewById<TextView>(R.id.title).text = text
    }

    /**
     * Sets both controls silently and then reports once, so the switch listener cannot report the
     * same change a second time; for example, an unselected checkbox gives true.
     */
    private fun onCheckClick(view: View) {
        val flag = !view.isSelected
        applyChecked(flag, false)
        notifyChange(flag)
    }

    interface OnChangeListener {
        fun onChanged(button: TwoLineCompoundButton, checked: Boolean)
    }

    /**
     * Declaration order is what maps the type attribute's integer to a value in initialize.
     */
    enum class Type {
        SWITCH, CHECKBOX, SIMPLE, BUTTON
    }

}
