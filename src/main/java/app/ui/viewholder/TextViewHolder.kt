/*
 * Sets text and button listeners either on the root view or on a child found by id. The factory
 * inflates any layout through ViewInflater.
 */
package app.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import app.util.ViewInflater

/**
 * ViewHolder implementation providing basic operations with text view or any view containing TextView.
 */
open class TextViewHolder : BaseViewHolder {

    constructor(itemLayout: View) : super(itemLayout) {
    }

    /**
     * A null listener removes any click listener, and a missing button is ignored.
     */
    fun setButtonClickListener(@IdRes buttonId: Int, listener: View.OnClickListener?) {
        itemView.findViewById<Button>(buttonId)?.setOnClickListener(listener)
    }

    /**
     * An id of 0 targets the root view, which must be a TextView. Any other id targets that child.
     * A missing child or a root that is not a TextView is skipped silently.
     */
    fun setTextResource(@StringRes stringResId: Int, @IdRes textViewId: Int = 0) {
        if (textViewId == 0) {
            (itemView as? TextView)?.setText(stringResId)
        } else {
            itemView.findViewById<TextView>(textViewId)?.setText(stringResId)
        }
    }

    fun setTextValue(value: CharSequence?, @IdRes textViewId: Int = 0) {
        if (textViewId == 0) {
            (itemView as? TextView)?.setText(value)
        } else {
            itemView.findViewById<TextView>(textViewId)?.setText(value)
        }
    }

    companion object {
        fun create(parent: ViewGroup, @LayoutRes layout: Int): TextViewHolder {
            val view = ViewInflater.inflateLayout<View>(parent, layout)
            return TextViewHolder(view)
        }
    }
}
